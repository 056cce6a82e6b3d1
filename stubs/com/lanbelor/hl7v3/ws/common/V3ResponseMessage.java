// Stand-in for the HL7 v3 library: an HL7 v3 message that carries acknowledgements.
package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;

import java.util.List;

import org.w3c.dom.Element;

public class V3ResponseMessage extends V3Message implements ResponseMessage
{
  public V3ResponseMessage(Element element)
  {
    super(element);
  }

  @Override
  public List<MCCIMT000200UV01Acknowledgement> getAcknowledgement()
  {
    return V3Xml.acknowledgements(element());
  }
}

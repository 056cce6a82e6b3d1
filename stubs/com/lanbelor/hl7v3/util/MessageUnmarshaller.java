// Stand-in for the HL7 v3 library: turns an HL7 v3 XML element into a message.
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.common.V3Message;
import com.lanbelor.hl7v3.ws.common.V3ResponseMessage;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.xml.Dom;

import org.w3c.dom.Element;

public class MessageUnmarshaller
{
  public static Message unmarshall(Element elem) throws Exception
  {
    if (elem == null || !V3Xml.NS.equals(elem.getNamespaceURI()))
    {
      throw new Exception("Not an HL7 v3 message: " + (elem == null ? null : "{" + elem.getNamespaceURI() + "}" + elem.getLocalName()));
    }
    if ("PRPA_IN201304UV02".equals(elem.getLocalName()))
    {
      return new PRPAIN201304UV02(elem);
    }
    return Dom.children(elem, "acknowledgement").isEmpty() ? new V3Message(elem) : new V3ResponseMessage(elem);
  }
}

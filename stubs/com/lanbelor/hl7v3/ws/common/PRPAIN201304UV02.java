// Stand-in for the HL7 v3 library: the patient registry merge message.
package com.lanbelor.hl7v3.ws.common;

import org.w3c.dom.Element;

public class PRPAIN201304UV02 extends V3Message
{
  public PRPAIN201304UV02(Element element)
  {
    super(element);
  }
}

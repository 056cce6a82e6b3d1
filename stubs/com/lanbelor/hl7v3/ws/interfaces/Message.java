// Stand-in for the HL7 v3 library: an HL7 v3 message.
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.TS;

import org.w3c.dom.Element;

public interface Message
{
  Element element();

  II getId();

  II getInteractionId();

  TS getCreationTime();
}

// Stand-in for the HL7 v3 library: a patient.
package com.lanbelor.hl7v3.ws.interfaces;

import org.w3c.dom.Element;

public interface Patient
{
  Element element();
}

// Stand-in for the HL7 v3 library: a patient of an HL7 v3 message, with the home community of its registration event.
package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.XCPDPatient;
import com.lanbelor.xml.Dom;

import org.w3c.dom.Element;

public class V3Patient implements Patient, XCPDPatient
{
  private final Element element;

  public V3Patient(Element element)
  {
    this.element = element;
  }

  @Override
  public Element element()
  {
    return element;
  }

  @Override
  public Patient getPatient()
  {
    return this;
  }

  /** The custodian's id of the registration event that holds the patient. */
  @Override
  public String getHomeCommunityID()
  {
    Element event = (Element) element.getParentNode().getParentNode();
    return Dom.attr(Dom.path(event, "custodian", "assignedEntity", "id"), "root");
  }
}

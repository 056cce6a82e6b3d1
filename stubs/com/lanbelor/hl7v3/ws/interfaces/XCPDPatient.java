// Stand-in for the HL7 v3 library: a patient found by cross-gateway patient discovery.
package com.lanbelor.hl7v3.ws.interfaces;

public interface XCPDPatient
{
  Patient getPatient();

  String getHomeCommunityID();
}

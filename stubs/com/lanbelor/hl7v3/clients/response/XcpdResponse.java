// Stand-in for the HL7 v3 library: the patients a cross-gateway patient discovery found, with their home communities.
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.ws.common.V3Patient;
import com.lanbelor.hl7v3.ws.interfaces.XCPDPatient;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XcpdResponse extends V3Response<XCPDPatient>
{
  public XcpdResponse()
  {
    super(new ArrayList<>(), null);
  }

  @Override
  protected void addPatient(Element patient)
  {
    getPatients().add(new V3Patient(patient));
  }
}

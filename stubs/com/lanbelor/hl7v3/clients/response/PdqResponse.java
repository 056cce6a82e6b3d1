// Stand-in for the HL7 v3 library: the patients a PDQ query found.
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.ws.common.V3Patient;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class PdqResponse extends V3Response<Patient>
{
  public PdqResponse()
  {
    super(new ArrayList<>(), null);
  }

  @Override
  protected void addPatient(Element patient)
  {
    getPatients().add(new V3Patient(patient));
  }
}

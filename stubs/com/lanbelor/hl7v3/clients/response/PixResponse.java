// Stand-in for the HL7 v3 library: the ids a PIX query returned: the patient's ids and its other ids.
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.V3Patient;
import com.lanbelor.xml.Dom;

import java.util.List;

import org.w3c.dom.Element;

public class PixResponse extends V3Response<II>
{
  private final List<II> otherIds;

  public PixResponse(List<II> patientIds, List<II> otherIds, CS queryResponseCode)
  {
    super(patientIds, queryResponseCode);
    this.otherIds = otherIds;
  }

  @Override
  protected void addPatient(Element patient)
  {
    List<II> ids = V3Xml.iis(Dom.children(patient, "id"));
    getPatientIds().addAll(ids);
    List<II> grouped = PatientExtractor.extractGroupedIDs(new V3Patient(patient));
    otherIds.addAll(grouped.subList(ids.size(), grouped.size()));
  }

  public List<II> getPatientIds()
  {
    return getPatients();
  }

  public List<II> getOtherIds()
  {
    return otherIds;
  }
}

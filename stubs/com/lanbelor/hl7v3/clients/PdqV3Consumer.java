// Stand-in for the HL7 v3 library: the PDQ consumer (patient demographics query).
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.clients.response.PdqResponse;
import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import org.w3c.dom.Element;

public class PdqV3Consumer extends PatientQueryConsumer<PdqResponse, Patient>
{
  private String matchAlgorithm;
  private String duplicateQueryStartDate;
  private String duplicateQueryEndDate;
  private RoleStatusNormal duplicateStatus;

  public String getMatchAlgorithm()
  {
    return matchAlgorithm;
  }

  public void setMatchAlgorithm(String matchAlgorithm)
  {
    this.matchAlgorithm = matchAlgorithm;
  }

  public void setDuplicateQueryStartDate(String date)
  {
    duplicateQueryStartDate = date;
  }

  public void setDuplicateQueryEndDate(String date)
  {
    duplicateQueryEndDate = date;
  }

  public void setDuplicateStatus(RoleStatusNormal status)
  {
    duplicateStatus = status;
  }

  public PdqResponse findCandidatesQuery()
  {
    return query("PRPA_IN201305UV02", "PRPA_TE201305UV02", "urn:hl7-org:v3:PRPA_IN201305UV02");
  }

  @Override
  protected PdqResponse newResponse()
  {
    return new PdqResponse();
  }

  @Override
  protected void writeParameters(Element list)
  {
    if (matchAlgorithm != null)
    {
      parameter(list, "matchAlgorithm", "MatchAlgorithm").setTextContent(matchAlgorithm);
    }
    super.writeParameters(list);
    if (duplicateStatus != null)
    {
      parameter(list, "patientStatusCode", "Patient.statusCode", "code", duplicateStatus.name().toLowerCase());
    }
    if (duplicateQueryStartDate != null || duplicateQueryEndDate != null)
    {
      Element range = parameter(list, "patientStatusTime", "Patient.statusTime");
      if (duplicateQueryStartDate != null)
      {
        V3Xml.add(range, "low", "value", duplicateQueryStartDate);
      }
      if (duplicateQueryEndDate != null)
      {
        V3Xml.add(range, "high", "value", duplicateQueryEndDate);
      }
    }
  }
}

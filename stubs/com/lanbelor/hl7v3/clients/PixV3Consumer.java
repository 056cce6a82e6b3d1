// Stand-in for the HL7 v3 library: the PIX consumer (patient identifier cross-reference query).
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.clients.response.PixResponse;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class PixV3Consumer extends V3Client<PixResponse, II>
{
  private II patientIdentifier;
  private List<II> dataSources;

  public void setPatientIdentifier(II patientIdentifier)
  {
    this.patientIdentifier = patientIdentifier;
  }

  public void setDataSources(List<II> dataSources)
  {
    this.dataSources = dataSources;
  }

  public PixResponse getCorrespondingIdentifiers()
  {
    return query("PRPA_IN201309UV02", "PRPA_TE201309UV02", "urn:hl7-org:v3:PRPA_IN201309UV02");
  }

  @Override
  protected PixResponse newResponse()
  {
    return new PixResponse(new ArrayList<>(), new ArrayList<>(), null);
  }

  @Override
  protected void writeParameters(Element list)
  {
    if (dataSources != null)
    {
      for (II source : dataSources)
      {
        parameter(list, "dataSource", "DataSource.id", "root", source.getRoot());
      }
    }
    idParameter(list, "patientIdentifier", "Patient.id", patientIdentifier);
  }
}

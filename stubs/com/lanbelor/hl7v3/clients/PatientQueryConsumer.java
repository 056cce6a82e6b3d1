// Stand-in for the HL7 v3 library: the PRPA_IN201305UV02 query shared by PDQ and XCPD, by
// patient ids or by the demographics of a patient filter.
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.clients.response.V3Response;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public abstract class PatientQueryConsumer<R extends V3Response<P>, P> extends V3Client<R, P>
{
  private final List<II> ids = new ArrayList<>();
  private List<II> otherIDsScopingOrganization;
  private Patient patientFilter;
  private String birthTime;

  public void addId(II id)
  {
    ids.add(id);
  }

  public void setOtherIDsScopingOrganization(List<II> organizations)
  {
    otherIDsScopingOrganization = organizations;
  }

  public void setPatientFilter(Patient patientFilter)
  {
    this.patientFilter = patientFilter;
  }

  public void setBirthTime(String birthTime)
  {
    this.birthTime = birthTime;
  }

  @Override
  protected void writeParameters(Element list)
  {
    String given = PatientExtractor.extractPatientGivenName(patientFilter);
    String family = PatientExtractor.extractPatientFamilyName(patientFilter);
    String gender = PatientExtractor.extractAdministrativeGenderCode(patientFilter);
    String birth = birthTime != null ? birthTime : PatientExtractor.extractHL7BirthTime(patientFilter);
    if (gender != null)
    {
      parameter(list, "livingSubjectAdministrativeGender", "LivingSubject.administrativeGender", "code", gender);
    }
    if (birth != null)
    {
      parameter(list, "livingSubjectBirthTime", "LivingSubject.birthTime", "value", birth);
    }
    for (II id : ids)
    {
      idParameter(list, "livingSubjectId", "LivingSubject.id", id);
    }
    if (given != null || family != null)
    {
      Element name = parameter(list, "livingSubjectName", "LivingSubject.name");
      if (family != null)
      {
        V3Xml.add(name, "family").setTextContent(family);
      }
      if (given != null)
      {
        V3Xml.add(name, "given").setTextContent(given);
      }
    }
    if (otherIDsScopingOrganization != null)
    {
      for (II org : otherIDsScopingOrganization)
      {
        parameter(list, "otherIDsScopingOrganization", "OtherIDs.scopingOrganization.id", "root", org.getRoot());
      }
    }
  }
}

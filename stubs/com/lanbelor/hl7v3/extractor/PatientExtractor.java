// Stand-in for the HL7 v3 library: reads the subject patient of a message and its demographics.
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.V3Patient;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.xml.Dom;

import java.util.List;

import org.w3c.dom.Element;

public class PatientExtractor
{
  public static Patient extractPatient(Message msg)
  {
    Element e = Dom.path(msg.element(), "controlActProcess", "subject", "registrationEvent", "subject1", "patient");
    return e == null ? null : new V3Patient(e);
  }

  /** The patient's ids followed by the ids of its other ids. */
  public static List<II> extractGroupedIDs(Patient patient)
  {
    if (patient == null)
    {
      return null;
    }
    List<II> ids = V3Xml.iis(Dom.children(patient.element(), "id"));
    for (Element other : Dom.children(Dom.path(patient.element(), "patientPerson"), "asOtherIDs"))
    {
      ids.addAll(V3Xml.iis(Dom.children(other, "id")));
    }
    return ids;
  }

  private static Element person(Patient patient, String... path)
  {
    return patient == null ? null : Dom.path(Dom.path(patient.element(), "patientPerson"), path);
  }

  private static String text(Element e)
  {
    return e == null ? null : e.getTextContent().trim();
  }

  private static String code(Patient patient, String... path)
  {
    return Dom.attr(person(patient, path), "code");
  }

  public static String extractPatientGivenName(Patient patient)
  {
    return text(person(patient, "name", "given"));
  }

  public static String extractPatientFamilyName(Patient patient)
  {
    return text(person(patient, "name", "family"));
  }

  public static String extractAdministrativeGenderCode(Patient patient)
  {
    return code(patient, "administrativeGenderCode");
  }

  public static String extractHL7BirthTime(Patient patient)
  {
    return Dom.attr(person(patient, "birthTime"), "value");
  }

  public static String extractReligiousAffiliationCode(Patient patient)
  {
    return code(patient, "religiousAffiliationCode");
  }

  public static String extractEducationLevelCode(Patient patient)
  {
    return code(patient, "educationLevelCode");
  }

  public static String extractMaritalStatusCode(Patient patient)
  {
    return code(patient, "maritalStatusCode");
  }

  public static String extractRaceCode(Patient patient)
  {
    return code(patient, "raceCode");
  }

  public static String extractDisabilityCode(Patient patient)
  {
    return code(patient, "disabilityCode");
  }

  public static String extractCitizenship(Patient patient)
  {
    return code(patient, "asCitizen", "politicalNation", "code");
  }

  public static String extractLanguageCommunication(Patient patient)
  {
    return code(patient, "languageCommunication", "languageCode");
  }

  public static String extractLivingArrangementCode(Patient patient)
  {
    return code(patient, "livingArrangementCode");
  }
}

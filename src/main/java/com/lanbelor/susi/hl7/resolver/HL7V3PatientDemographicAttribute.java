/*
 * Maps each supported patient demographic field to a PatientExtractor function that reads that
 * field from a Patient as a String. HL7V3PatientDemographicValueResolver binds a configured name
 * to a constant through forName and then applies the constant's extractor.
 */
package com.lanbelor.susi.hl7.resolver;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.interfaces.Patient;

import java.util.function.Function;
import java.util.stream.Stream;

/**
 * <p>
 * PatientDemographicAttribute
 * </p>
 */
public enum HL7V3PatientDemographicAttribute {

    GIVEN_NAME(PatientExtractor::extractPatientGivenName),
    FAMILY_NAME(PatientExtractor::extractPatientFamilyName),
    GENDER(PatientExtractor::extractAdministrativeGenderCode),
    BIRTH_TIME(PatientExtractor::extractHL7BirthTime),
    RELIGIOUS_AFF(PatientExtractor::extractReligiousAffiliationCode),
    EDUCATION_LEVEL(PatientExtractor::extractEducationLevelCode),
    MARITAL_STATUS(PatientExtractor::extractMaritalStatusCode),
    RACE_CODE(PatientExtractor::extractRaceCode),
    DISABILITY_CODE(PatientExtractor::extractDisabilityCode),
    CITIZENSHIP(PatientExtractor::extractCitizenship),
    LANGUAGE_CODE(PatientExtractor::extractLanguageCommunication),
    LIVING_ARR(PatientExtractor::extractLivingArrangementCode);

    /** extractor */
    public Function<Patient, String> extractor = null;

    /**
     * Ctor.
     *
     * @param extractor
     */
    HL7V3PatientDemographicAttribute(Function<Patient, String> extractor) {
        this.extractor = extractor;
    }

    /**
     * @param value
     * @return The encapsulated enum value
     */
    public static HL7V3PatientDemographicAttribute forName(String value) {
        // Matching ignores case, so birth_time returns BIRTH_TIME. Constant names are unique, so
        // at most one constant matches; an unknown or null name returns null.
        return Stream.of(HL7V3PatientDemographicAttribute.values()).filter(x -> x.name().equalsIgnoreCase(value))
            .findAny().orElse(null);
    }
}

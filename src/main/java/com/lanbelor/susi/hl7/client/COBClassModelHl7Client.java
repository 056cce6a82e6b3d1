/*
 * Registers element names and their implementing classes with the COBClassModel singleton. The
 * static block does this once, when this class is first initialized; init() is empty and exists
 * only to force that initialization. Code that relies on these names being registered must first
 * trigger initialization, for example by calling init(). Reading the Elem_ constants does not
 * trigger it, because by Java rules they are compile-time constants.
 */
package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.susi.hl7.resolver.HL7V3MergePatientIdentifierValueResolver;
import com.lanbelor.susi.hl7.resolver.HL7V3MessageValueResolver;
import com.lanbelor.susi.hl7.resolver.HL7V3PatientDemographicValueResolver;
import com.lanbelor.susi.hl7.resolver.HL7V3PatientIdentifierValueResolver;

/**
 *
 * This class is only used to register the elements that are used in SUSIHL7Client, 
 * when this class is initialized.
 * 
 */
public class COBClassModelHl7Client
{

  /**
   * These three names are registered below for the PIX, PDQ and XCPD client resources; the other
   * registrations use string literals directly.
   */
  public static final String Elem_PixV3Client="PixClient";
  public static final String Elem_PdqV3Client="PdqClient";
  public static final String Elem_XcpdV3Client="XcpdClient";
  
  
  /**
   * Each addClassDef call pairs a name with a class and a description.
   */
  static
  {
    COBClassModel.instance().addClassDef(Elem_PdqV3Client, PdqV3ClientResource.class,"configuration for a V3 PDQ client");
    COBClassModel.instance().addClassDef(Elem_PixV3Client, PixV3ClientResource.class,"configuration for a V3 PIX client");
    COBClassModel.instance().addClassDef(Elem_XcpdV3Client, XcpdV3ClientResource.class, "configuration for a V3 XCPD client");
    
    COBClassModel.instance().addClassDef("IIResource", IIResource.class, "provides a mapping from the configuration to the V3 II Object");
    
    COBClassModel.instance().addClassDef("HL7V3MessageResolver", HL7V3MessageValueResolver.class, "provides a Resolver from common HL7v3 Attributes");
    COBClassModel.instance().addClassDef("HL7V3PatientIdentifierResolver", HL7V3PatientIdentifierValueResolver.class, "provides a resolver for patient Identifiers");
    // HL7V3PatientIdentifierResolver and HL7V3PIDResolver are registered for the same class, so
    // configuration may use either name.
    COBClassModel.instance().addClassDef("HL7V3PIDResolver", HL7V3PatientIdentifierValueResolver.class, "provides a resolver for patient Identifiers");
    COBClassModel.instance().addClassDef("HL7V3MergePatientIdentifierResolver", HL7V3MergePatientIdentifierValueResolver.class, "provides a resolver for patient Identifiers");
    // Likewise, HL7V3MergePIDResolver is an alias for HL7V3MergePatientIdentifierResolver, since
    // both map to the merge resolver.
    COBClassModel.instance().addClassDef("HL7V3MergePIDResolver", HL7V3MergePatientIdentifierValueResolver.class, "provides a resolver for patient Identifiers");
    COBClassModel.instance().addClassDef("HL7V3PatientDemographicResolver", HL7V3PatientDemographicValueResolver.class, "provides a resolver for patient demographics");
  }
  
  /** Does nothing, is used here so we can use the "static" method to register our elements */
  public static void init()
  {
  }
  
  
}

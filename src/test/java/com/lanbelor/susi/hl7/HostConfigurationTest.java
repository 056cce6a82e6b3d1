/*
 * Loads the example configuration and checks that each registered element becomes its client or
 * resolver class, with its attributes and nested lookups set. It also checks that a bad
 * configuration fails while loading, with a CodeSystemException whose message names the cause.
 */
package com.lanbelor.susi.hl7;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.susi.hl7.client.IIResource;
import com.lanbelor.susi.hl7.client.PdqV3ClientResource;
import com.lanbelor.susi.hl7.client.PixV3ClientResource;
import com.lanbelor.susi.hl7.client.XcpdV3ClientResource;
import com.lanbelor.susi.hl7.resolver.HL7V3MergePatientIdentifierValueResolver;
import com.lanbelor.susi.hl7.resolver.HL7V3PatientIdentifierValueResolver;

import java.io.File;

import org.junit.jupiter.api.Test;

class HostConfigurationTest
{
  @Test
  void registeredElementsBecomeTheProjectsClassesWithTheirConfiguration() throws Exception
  {
    CodeObject root = Fixture.load(new File("example/config.xml"));
    PdqV3ClientResource pdq = Fixture.find(root, "pdq");
    // The sending device is read from the nested element of the "pdq" client.
    assertEquals("1.2.40.0.34.99.1.1", pdq.sendingDevice().getRoot());
    assertFalse(pdq.sendingDevice().getDisplayable());
    assertEquals("http://localhost:8089/registry", pdq.wse().address());
    assertTrue(pdq.useAddressing());
    assertTrue(Fixture.<Object>find(root, "xcpd") instanceof XcpdV3ClientResource);
    assertTrue(Fixture.<Object>find(root, "pixMockClient") instanceof PixV3ClientResource);
    assertTrue(Fixture.<Object>find(root, "patientIdsOfDomains") instanceof HL7V3PatientIdentifierValueResolver);
    assertTrue(Fixture.<Object>find(root, "replacedIds") instanceof HL7V3MergePatientIdentifierValueResolver);
    // The hierarchy info joins the keys from the root down: the root "example", then "pdq", then
    // the sending device.
    assertEquals("example/pdq/sendingDevice", ((IIResource) pdq.sendingDevice()).buildCfgHierarchyInfo());
  }

  @Test
  void anUnknownElementFailsNamingIt()
  {
    // Fixture.config wraps the content in a root with key "test"; an unregistered element name
    // fails the load and appears quoted in the message.
    Exception e = assertThrows(CodeSystemException.class, () -> Fixture.config("<PdqKlient/>"));
    assertTrue(e.getMessage().contains("'PdqKlient'"), e.getMessage());
  }

  @Test
  void aMissingMandatoryLookUpFails()
  {
    Exception e = assertThrows(CodeSystemException.class, () -> Fixture.config("<PdqClient key=\"pdq\"/>"));
    // A PdqClient without a WSE child fails the load, and the message gives the path below which
    // the WSE was looked up.
    assertTrue(e.getMessage().contains("No WSE 'WSE' below test/pdq"), e.getMessage());
  }
}

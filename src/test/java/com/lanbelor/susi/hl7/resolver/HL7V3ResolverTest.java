/*
 * Checks the HL7 v3 value resolvers and the response parser against one configuration that is
 * loaded once from example/config.xml. Each resolver test builds a transaction from a named
 * request and an optional response. It then looks up the resolver by its configuration key and
 * compares the list it resolves. The failure tests check the exception's type, its cause or its
 * info. Tests that need other settings build their own configuration from an XML snippet with
 * Fixture.config.
 */
package com.lanbelor.susi.hl7.resolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.hl7.Fixture;
import com.lanbelor.susi.hl7.client.ResponseParser;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HL7V3ResolverTest
{
  /**
   * Loaded once before all tests and shared by them.
   */
  private static CodeObject root;

  @BeforeAll
  static void load() throws Exception
  {
    // A relative path, so it is resolved against the JVM's working directory.
    root = Fixture.load(new File("example/config.xml"));
  }

  /**
   * Builds a transaction from the named request and response through Fixture and finds the
   * resolver configured under key in config. It then resolves the values from the transaction's
   * data, with the transaction's stl passed as the log and null as the second argument.
   */
  private static List<String> resolve(CodeObject config, String key, String request, String response) throws Exception
  {
    SusiSoapTransactionInstance trans = Fixture.transaction(config, request, response);
    ValueResolverBase<Object> resolver = Fixture.find(config, key);
    return resolver.resolveValueList(trans.data(), null, trans.stl());
  }

  @Test
  void messageResolverReadsTheRequestOrTheResponse() throws Exception
  {
    // The first three values come from the "add" request alone. The response message id needs the
    // "ack-ae" response as well.
    assertEquals(List.of("MSG-0001"), resolve(root, "messageId", "add", null));
    assertEquals(List.of("PRPA_IN201301UV02"), resolve(root, "messageType", "add", null));
    assertEquals(List.of("1.2.40.0.34.99.1.1"), resolve(root, "sendingDeviceRoot", "add", null));
    assertEquals(List.of("ACK-0001"), resolve(root, "responseMessageId", "add", "ack-ae"));
  }

  @Test
  void patientIdentifierResolverKeepsOnlyConfiguredDomainsWithCxOutputOnAndOff() throws Exception
  {
    // The same "add" request gives different results for the two keys: one value in the
    // id^^^&domain&ISO form against two bare ids.
    assertEquals(List.of("4711^^^&1.2.40.0.34.99.4.1&ISO"), resolve(root, "patientIds", "add", null));
    assertEquals(List.of("4711", "1001"), resolve(root, "patientIdsOfDomains", "add", null));
  }

  @Test
  void mergeResolverGivesTheReplacedIdsAndRejectsOtherMessages() throws Exception
  {
    // A "merge" request yields the replaced id in CX form. Resolving replaced ids from an "add"
    // request must instead fail with an SException whose cause is an IllegalArgumentException.
    assertEquals(List.of("4799^^^&1.2.40.0.34.99.4.1&ISO"), resolve(root, "replacedIds", "merge", null));
    SException e = assertThrows(SException.class, () -> resolve(root, "replacedIdsOfDomains", "add", null));
    assertTrue(e.getCause() instanceof IllegalArgumentException);
  }

  @Test
  void demographicResolverReadsThePatient() throws Exception
  {
    assertEquals(List.of("Muster"), resolve(root, "familyName", "add", null));
    assertEquals(List.of("F"), resolve(root, "gender", "add", null));
  }

  @Test
  void aMissingMandatoryValueFails() throws Exception
  {
    // A configuration holding only this resolver, with gender marked mandatory. The "merge"
    // request has no gender, so resolving must raise the mandatory-value error.
    CodeObject config = Fixture.config("<HL7V3PatientDemographicResolver key=\"g\" attribute=\"GENDER\" mandatory=\"true\"/>");
    SException e = assertThrows(SException.class, () -> resolve(config, "g", "merge", null));
    assertSame(SExceptionInfo.MandatoryValueToResolveIsNull, e.getInfo());
  }

  @Test
  void anUnknownAttributeNameFailsAtAfterInitCS()
  {
    // This fails while the configuration is being built, before any transaction exists. The
    // message is also passed as the assertion message, so a mismatch shows what was thrown.
    Exception e = assertThrows(CodeSystemException.class, () -> Fixture.config("<HL7V3MessageResolver attribute=\"PATIENT_NAME\"/>"));
    assertTrue(e.getMessage().contains("could not be bound"), e.getMessage());
  }

  @Test
  void responseParserReportsErrorDetailsButNotWarnings() throws Exception
  {
    SusiSoapTransactionInstance trans = Fixture.transaction(root, "add", "ack-ae");
    // An "ack-ae" response makes parseResponse return false and record exactly one exception on
    // the transaction.
    assertFalse(ResponseParser.parseResponse(trans));
    assertEquals(1, trans.exceptions().size());
    SException e = trans.exceptions().get(0);
    // The code is the prefix and the number joined by a dash, and the location comes back through
    // getLocation.
    assertEquals("UNKNOWN-204", e.getInfo().getCode());
    assertEquals("Unknown key identifier", e.getInfo().getText());
    assertEquals("patient.id", e.getLocation());
  }
}

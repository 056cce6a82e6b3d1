/*
 * Runs PDQ and XCPD queries from the example configuration against a local registry server over
 * HTTP, which every test shares. The server is started and registry.url is set before the
 * configuration loads, so the configured addresses resolve to it. The tests cover queries by id,
 * by birth date and by demographics, the patient-exists helpers with and without domain filters, a
 * configured match algorithm, and HTTPS failures. Transport failures show up as the response's
 * throwable rather than as a thrown exception.
 */
package com.lanbelor.susi.hl7.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.hl7v3.clients.response.PdqResponse;
import com.lanbelor.hl7v3.clients.response.XcpdResponse;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.registry.RegistryServer;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.susi.hl7.Fixture;
import com.lanbelor.susi.hl7.client.PdqV3ClientResource.PDQAlgorithm;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.Timeout.ThreadMode;

class PdqXcpdClientTest
{
  /**
   * Three assigning-authority roots that the registry data and the expected CX strings use.
   */
  private static final String A = "1.2.40.0.34.99.4.1";
  private static final String B = "1.2.40.0.34.99.4.2";
  private static final String C = "1.2.40.0.34.99.4.3";

  private static RegistryServer registry;
  private static CodeObject root;
  private static PdqV3ClientResource pdq;
  private static XcpdV3ClientResource xcpd;

  @BeforeAll
  static void start() throws Exception
  {
    registry = Fixture.registry(false);
    root = Fixture.load(new File("example/config.xml"));
    pdq = Fixture.find(root, "pdq");
    xcpd = Fixture.find(root, "xcpd");
  }

  @AfterAll
  static void stop()
  {
    registry.stop();
  }

  private static PatID id(String extension, String domain)
  {
    return new PatIdImpl(extension, domain, null);
  }

  /**
   * The demographics come from the patient in the body of the sample "add" request.
   */
  private static Patient patientOfAddMessage() throws Exception
  {
    return PatientExtractor.extractPatient(MessageUnmarshaller.unmarshall(Fixture.transaction(root, "add", null).data().soapRqBodyRootElem()));
  }

  /**
   * Maps each grouped id of a patient to its CX string, for example "4711^^^&" + A + "&ISO".
   */
  private static List<String> cx(Patient patient)
  {
    return new Hl7IIUtil().toXC(PatientExtractor.extractGroupedIDs(patient)).stream().map(PatID::getXdsCX).collect(Collectors.toList());
  }

  @Test
  void pdqById() throws Exception
  {
    PdqResponse rsp = pdq.queryPdq(id("4711", A), null, Fixture.stl(), null, PDQAlgorithm.IHE);
    assertEquals(1, rsp.getPatients().size());
    assertEquals("Muster", PatientExtractor.extractPatientFamilyName(rsp.getPatients().get(0)));
    assertEquals(List.of("4711^^^&" + A + "&ISO", "1001^^^&" + B + "&ISO"), cx(rsp.getPatients().get(0)));
    // A data-source id with a null extension and root B restricts the returned ids to domain B,
    // leaving only 1001.
    rsp = pdq.queryPdq(id("4711", A), List.of(id(null, B)), Fixture.stl(), null, PDQAlgorithm.IHE);
    assertEquals(List.of("1001^^^&" + B + "&ISO"), cx(rsp.getPatients().get(0)));
  }

  @Test
  void pdqByIdAndBirthDate() throws Exception
  {
    // Birth date 19800101 matches the one patient; 19000101 leaves the result empty.
    PdqResponse rsp = pdq.queryPdq(id("4711", A), null, "19800101", Fixture.stl(), null, PDQAlgorithm.IHE);
    assertEquals(List.of("Muster"), rsp.getPatients().stream().map(PatientExtractor::extractPatientFamilyName).collect(Collectors.toList()));
    assertTrue(pdq.queryPdq(id("4711", A), null, "19000101", Fixture.stl(), null, PDQAlgorithm.IHE).getPatients().isEmpty());
  }

  @Test
  void pdqByDemographics() throws Exception
  {
    PdqResponse rsp = pdq.query(patientOfAddMessage(), null, Fixture.stl(), null, PDQAlgorithm.IHE);
    // The demographic query finds two patients; the first CX of each is compared, in the order the
    // registry returns them.
    assertEquals(List.of("4711^^^&" + A + "&ISO", "9001^^^&" + C + "&ISO"),
      rsp.getPatients().stream().map(p -> cx(p).get(0)).collect(Collectors.toList()));
  }

  @Test
  void xcpdById() throws Exception
  {
    // Each XCPD result carries, besides the patient, the home community it came from.
    XcpdResponse rsp = xcpd.queryXcp(id("4712", A), null, Fixture.stl(), null);
    assertEquals(1, rsp.getPatients().size());
    assertEquals("Max", PatientExtractor.extractPatientGivenName(rsp.getPatients().get(0).getPatient()));
    assertEquals("1.2.40.0.34.99.10.1", rsp.getPatients().get(0).getHomeCommunityID());
  }

  @Test
  void xcpdByDemographics() throws Exception
  {
    XcpdResponse rsp = xcpd.queryXcpd(patientOfAddMessage(), null, null, Fixture.stl(), null);
    assertEquals(List.of("1.2.40.0.34.99.10.1", "1.2.40.0.34.99.10.2"), rsp.getPatients().stream().map(p -> p.getHomeCommunityID()).collect(Collectors.toList()));
  }

  @Test
  void queryPdqPatientExistsWithNoneAndWithSeveralPatients() throws Exception
  {
    // No match gives null when the last flag is false and PatientNotFoundInPIXUsingPDQ when it is
    // true; 1001 in B matches several patients and fails even with false.
    assertNull(pdq.queryPdqPatientExists(id("1", A), null, Fixture.stl(), null, PDQAlgorithm.IHE, null, false));
    SException e = assertThrows(SException.class, () -> pdq.queryPdqPatientExists(id("1", A), null, Fixture.stl(), null, PDQAlgorithm.IHE, null, true));
    assertSame(SExceptionInfoHl7V3Client.PatientNotFoundInPIXUsingPDQ, e.getInfo());
    e = assertThrows(SException.class, () -> pdq.queryPdqPatientExists(id("1001", B), null, Fixture.stl(), null, PDQAlgorithm.IHE, null, false));
    assertSame(SExceptionInfoHl7V3Client.MultiplePatientsFoundInPIXUsingPDQ, e.getInfo());
  }

  @Test
  void domainsFilterThatMatchesOneThatDoesNotAndNone() throws Exception
  {
    CodeObject filters = Fixture.config("<Domains key=\"b\"><Domain domain=\"" + B + "\"/></Domains><Domains key=\"c\"><Domain domain=\"" + C + "\"/></Domains>");
    Domains b = Fixture.find(filters, "b");
    Domains c = Fixture.find(filters, "c");
    // With filter b the answer is the patient's id in domain B, 1001; the patient has no id in C,
    // so filter c gives null or PatientNotFoundInPIXUsingPDQ depending on the flag; with no filter
    // the result is 4711 in A.
    assertEquals(id("1001", B), pdq.queryPdqPatientExistsPID(id("4711", A), null, Fixture.stl(), null, PDQAlgorithm.IHE, b, true));
    assertNull(pdq.queryPdqPatientExistsPID(id("4711", A), null, Fixture.stl(), null, PDQAlgorithm.IHE, c, false));
    SException e = assertThrows(SException.class, () -> pdq.queryPdqPatientExistsPID(id("4711", A), null, Fixture.stl(), null, PDQAlgorithm.IHE, c, true));
    assertSame(SExceptionInfoHl7V3Client.PatientNotFoundInPIXUsingPDQ, e.getInfo());
    assertEquals(id("4711", A), pdq.queryPdqPatientExistsPID(id("4711", A), null, Fixture.stl(), null, PDQAlgorithm.IHE, null, true));
  }

  @Test
  void aConfiguredMatchAlgorithmWinsOverTheArgument() throws Exception
  {
    // The client's configured matchAlgorithm "qard" is sent even though IHE is passed in; the
    // DEBUG log with an overridden debug collects the logged lines, and the first "SOAP request"
    // line must carry QARD and not IHE.
    PdqV3ClientResource qard = Fixture.find(Fixture.config("<PdqClient key=\"q\" matchAlgorithm=\"qard\"><WSE address=\"${registry.url}\"/></PdqClient>"), "q");
    List<String> log = new ArrayList<>();
    STL stl = new STL("test", STLLevel.DEBUG)
    {
      @Override
      public void debug(String text)
      {
        log.add(text);
      }
    };
    assertEquals(1, qard.queryPdq(id("4711", A), null, stl, null, PDQAlgorithm.IHE).getPatients().size());
    String request = log.stream().filter(l -> l.startsWith("SOAP request")).findFirst().orElseThrow();
    assertTrue(request.contains(">QARD<"), request);
    assertFalse(request.contains(">IHE<"), request);
  }

  @Test
  void queryXcpdPatientExistsPIDsStampsHomeCommunitiesAndDropsDuplicates() throws Exception
  {
    List<PatID> ids = xcpd.queryXcpdPatientExistsPIDs(id("1001", B), null, Fixture.stl(), null, true);
    // toString adds the home community in parentheses; 1001 in B is kept once for each of the two
    // communities, giving five entries.
    assertEquals(List.of("4711^^^&" + A + "&ISO (1.2.40.0.34.99.10.1)", "1001^^^&" + B + "&ISO (1.2.40.0.34.99.10.1)",
      "9001^^^&" + C + "&ISO (1.2.40.0.34.99.10.2)", "1001^^^&" + B + "&ISO (1.2.40.0.34.99.10.2)", "9002^^^&" + C + "&ISO (1.2.40.0.34.99.10.2)"),
      ids.stream().map(PatID::toString).collect(Collectors.toList()));
  }

  @Test
  @Timeout(value = 60, threadMode = ThreadMode.SEPARATE_THREAD)
  void httpsWithTheHostnameVerifierAHostItRefusesAndARevokedCertificate() throws Exception
  {
    // The HTTP url is saved because starting the HTTPS server overwrites registry.url; finally
    // restores it after stopping the server.
    String http = System.getProperty("registry.url");
    RegistryServer https = Fixture.registry(true);
    try
    {
      // The configuration is reloaded after the HTTPS server starts, so ${registry.url} now
      // resolves to HTTPS; the shared clients still point at HTTP.
      CodeObject config = Fixture.load(new File("example/config.xml"));
      PdqV3ClientResource revoking = Fixture.find(config, "pdqWithCrl");
      // The CRL-checking client gets no exception; its response carries an
      // SSLPeerUnverifiedException as the throwable.
      assertInstanceOf(SSLPeerUnverifiedException.class, revoking.queryPdq(id("4711", A), null, Fixture.stl(), null, PDQAlgorithm.IHE).getThrowable());
      PdqV3ClientResource client = Fixture.find(config, "pdq");
      assertEquals(1, client.queryPdq(id("4711", A), null, Fixture.stl(), null, PDQAlgorithm.IHE).getPatients().size());
      // Addressing the server by IP, even with a trust store, fails the host name check, and the
      // throwable's message mentions "hostname".
      PdqV3ClientResource byAddress = Fixture.find(Fixture.config("<PdqClient key=\"ip\"><WSE address=\"https://127.0.0.1:" + https.port()
        + "/registry\"><SSLConfig trustStore=\"stubs/registry-trust.p12\" trustStorePassword=\"changeit\"/></WSE></PdqClient>"), "ip");
      PdqResponse rsp = byAddress.queryPdq(id("4711", A), null, Fixture.stl(), null, PDQAlgorithm.IHE);
      assertNotNull(rsp.getThrowable());
      assertTrue(rsp.getThrowable().getMessage().contains("hostname"), rsp.getThrowable().getMessage());
    }
    finally
    {
      https.stop();
      System.setProperty("registry.url", http);
    }
  }
}

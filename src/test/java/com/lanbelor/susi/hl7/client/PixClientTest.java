/*
 * Tests PIX queries through PixV3ClientResource and the PixQueryRspImpl answers built from them.
 * The same known and unknown id checks run against the local registry server ("pix") and against a
 * client configured with a PIX mock ("pixMockClient"), so both must answer alike. The last tests
 * build PixResponse objects by hand to check failures found while the answer is turned into a
 * PixQueryRsp.
 */
package com.lanbelor.susi.hl7.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.hl7v3.clients.response.PixResponse;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.registry.RegistryServer;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.susi.hl7.Fixture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PixClientTest
{
  private static final String A = "1.2.40.0.34.99.4.1";
  private static final String B = "1.2.40.0.34.99.4.2";
  private static final PatID MARIA = new PatIdImpl("4711", A, null);

  private static RegistryServer registry;
  private static CodeObject root;

  @BeforeAll
  static void start() throws Exception
  {
    registry = Fixture.registry(false);
    root = Fixture.load(new File("example/config.xml"));
  }

  @AfterAll
  static void stop()
  {
    registry.stop();
  }

  private static PixQueryRsp query(String client, PatID id, List<PatID> dataSources) throws Exception
  {
    // Looks up the client by key and queries with no assertion; dataSources null asks for ids of
    // all domains.
    return Fixture.<PixV3ClientResource>find(root, client).queryPix(id, dataSources, Fixture.stl(), null);
  }

  private static void assertKnownAndUnknownIds(String client) throws Exception
  {
    PixQueryRsp rsp = query(client, MARIA, null);
    assertTrue(rsp.isSuccess() && rsp.patientExists() && rsp.hasCrossReferences());
    // The known id yields its B id first and the queried A id second.
    assertEquals(List.of("1001^^^&" + B + "&ISO", "4711^^^&" + A + "&ISO"), rsp.stream().map(PatID::getXdsCX).collect(Collectors.toList()));

    // An unknown id still counts as success; the not-found case is recorded in getErrors, not
    // thrown, and the answer is empty.
    rsp = query(client, new PatIdImpl("1", A, null), null);
    assertTrue(rsp.isSuccess());
    assertFalse(rsp.patientExists());
    assertEquals(0, rsp.size());
    assertSame(SExceptionInfoHl7V3Client.PatientNotFoundInPIX, rsp.getErrors().get(0).getInfo());
  }

  @Test
  void pixQueryAgainstTheRegistry() throws Exception
  {
    assertKnownAndUnknownIds("pix");
  }

  @Test
  void pixQueryAnsweredByTheConfiguredMock() throws Exception
  {
    assertKnownAndUnknownIds("pixMockClient");
  }

  @Test
  void theQueryIdIsAddedWhenTheAnswerLacksIt() throws Exception
  {
    // Restricted to domain B, the answer lacks the queried id, so it is appended last: 1001 in B,
    // then MARIA.
    PixQueryRsp rsp = query("pix", MARIA, List.of(new PatIdImpl(null, B, null)));
    assertEquals(List.of(new PatIdImpl("1001", B, null), MARIA), new ArrayList<>(rsp));
    assertTrue(rsp.hasCrossReferences());
  }

  @Test
  void answersWithoutTypeCodeOrWithAThrowableFail()
  {
    PixResponse noTypeCode = new PixResponse(new ArrayList<>(), new ArrayList<>(), null);
    // A null acknowledgment type code makes the constructor throw
    // PixQueryAcknowledgmentTypeCodeNotFound.
    SException e = assertThrows(SException.class, () -> new PixQueryRspImpl(noTypeCode, MARIA, Fixture.stl()));
    assertSame(SExceptionInfoHl7V3Client.PixQueryAcknowledgmentTypeCodeNotFound, e.getInfo());

    // This response has no type code either, yet the throwable is reported, so the throwable is
    // checked first.
    PixResponse failed = new PixResponse(new ArrayList<>(), new ArrayList<>(), null);
    failed.setThrowable(new IOException("connection refused"));
    e = assertThrows(SException.class, () -> new PixQueryRspImpl(failed, MARIA, Fixture.stl()));
    assertSame(SExceptionInfoHl7V3Client.ReceivedThrowableFromPixCLientInResponse, e.getInfo());
  }

  @Test
  void anErrorWithoutDetailIsNotSuccess() throws Exception
  {
    // The answer contains only the queried id with type AE and no details: the patient exists,
    // there are no cross references, and the missing detail is the recorded error.
    List<II> ids = new ArrayList<>(List.of(IdentifierCreator.createIdentifier(A, "4711")));
    PixResponse rsp = new PixResponse(ids, new ArrayList<>(), null);
    rsp.setAcknowledgmentTypeCode(AcknowledgementType.AE);
    PixQueryRsp pix = new PixQueryRspImpl(rsp, MARIA, Fixture.stl());
    assertFalse(pix.isSuccess());
    assertTrue(pix.patientExists());
    assertFalse(pix.hasCrossReferences());
    assertSame(SExceptionInfoHl7V3Client.PixQueryAcknowledgmentTypeCodeIsNotSuccesButNoAcknowledgementDetailFound, pix.getErrors().get(0).getInfo());
  }
}

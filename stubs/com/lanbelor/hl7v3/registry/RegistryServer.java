// Stand-in for the remote PIX manager, PDQ supplier and XCPD responding gateway: keeps the
// patients of an HL7 v3 data file and answers each query by matching it against them.
// Usage: RegistryServer <port> <data file> [<PKCS12 key store> <password>] (https with a key store).
package com.lanbelor.hl7v3.registry;

import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.V3Patient;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.translog.soap.STLSoapUtil;
import com.lanbelor.ws.soap.ContentCoding;
import com.lanbelor.xml.Dom;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Unlike a remote PIX manager, PDQ supplier or XCPD responding gateway, this stub binds only to
 * the loopback address, so only clients on the same host can reach it, and it only answers queries
 * from its data file: it takes no patient identity feeds or merges.
 */
public class RegistryServer
{
  private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

  private final List<Element> events;
  private final HttpServer server;

  private RegistryServer(List<Element> events, HttpServer server)
  {
    this.events = events;
    this.server = server;
  }

  public static void main(String[] args) throws Exception
  {
    RegistryServer s = start(Integer.parseInt(args[0]), args[1], args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
    System.err.println("registry: listening on " + (args.length > 3 ? "https" : "http") + "://localhost:" + s.port() + "/registry");
  }

  /** Starts the stand-in on loopback; port 0 takes a free port. */
  public static RegistryServer start(int port, String dataFile, String keyStore, String password) throws Exception
  {
    List<Element> events = Dom.children(Dom.parse(new File(dataFile)).getDocumentElement(), "registrationEvent");
    InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    HttpServer server;
    if (keyStore != null)
    {
      KeyStore ks = KeyStore.getInstance("PKCS12");
      try (InputStream in = new FileInputStream(keyStore))
      {
        ks.load(in, password.toCharArray());
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(ks, password.toCharArray());
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(kmf.getKeyManagers(), null, null);
      HttpsServer https = HttpsServer.create(address, 0);
      https.setHttpsConfigurator(new HttpsConfigurator(ctx));
      server = https;
    }
    else
    {
      server = HttpServer.create(address, 0);
    }
    RegistryServer registry = new RegistryServer(events, server);
    server.createContext("/", registry::handle);
    server.start();
    return registry;
  }

  public int port()
  {
    return server.getAddress().getPort();
  }

  public void stop()
  {
    server.stop(0);
  }

  private void handle(HttpExchange ex)
  {
    try (ex)
    {
      ex.getRequestHeaders().forEach((name, values) -> System.err.println("registry: HTTP header " + name + ": " + values));
      byte[] request = ex.getRequestBody().readAllBytes();
      ContentCoding coding = ContentCoding.find(ex.getRequestHeaders().getFirst("Content-Encoding"));
      if (coding != null)
      {
        request = coding.decode(request);
      }
      Element envelope = Dom.parse(new ByteArrayInputStream(request)).getDocumentElement();
      Dom.children(Dom.path(envelope, "Header"), null).forEach(h -> System.err.println("registry: SOAP header {" + h.getNamespaceURI() + "}" + h.getLocalName()));
      Element answer = answer(STLSoapUtil.getSingleBodyRootElem(envelope, true));

      // The answer envelope has no SOAP header, so it carries none of the WS-Addressing headers,
      // such as Action and RelatesTo, that IHE web service responders send with each response.
      Document doc = Dom.newDocument();
      Element env = doc.createElementNS(SOAP12, "env:Envelope");
      doc.appendChild(env);
      env.appendChild(doc.createElementNS(SOAP12, "env:Body")).appendChild(doc.importNode(answer, true));
      byte[] body = Dom.toString(doc).getBytes(StandardCharsets.UTF_8);
      ContentCoding accepted = ContentCoding.find(ex.getRequestHeaders().getFirst("Accept-Encoding"));
      if (accepted != null)
      {
        body = accepted.encode(body);
        ex.getResponseHeaders().set("Content-Encoding", accepted.token());
      }
      ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=UTF-8");
      ex.sendResponseHeaders(200, body.length);
      try (OutputStream out = ex.getResponseBody())
      {
        out.write(body);
      }
    }
    catch (Exception e)
    {
      // A request that cannot be read or answered gets only this log line in the stub; a SOAP 1.2
      // service answers such a request with a SOAP Fault.
      System.err.println("registry: unable to answer: " + e);
    }
  }

  /** The PRPA_IN201306UV02 or PRPA_IN201310UV02 answer to a PDQ, XCPD or PIX query. */
  private Element answer(Element query) throws Exception
  {
    boolean pix = "PRPA_IN201309UV02".equals(query.getLocalName());
    // The answer built here has no sender or receiver device, which the HL7 v3 transmission
    // wrapper of a real responder's answer carries.
    Element msg = V3Xml.newMessage(pix ? "PRPA_IN201310UV02" : "PRPA_IN201306UV02");
    Element ack = V3Xml.add(msg, "acknowledgement");
    Element control = V3Xml.add(msg, "controlActProcess", "classCode", "CACT", "moodCode", "EVN");
    Element params = Dom.path(query, "controlActProcess", "queryByParameter", "parameterList");
    List<II> ids = V3Xml.iis(values(params, pix ? "patientIdentifier" : "livingSubjectId"));
    List<String> roots = values(params, pix ? "dataSource" : "otherIDsScopingOrganization").stream().map(v -> v.getAttribute("root")).collect(Collectors.toList());
    Element name = values(params, "livingSubjectName").stream().findFirst().orElse(null);
    String family = text(Dom.path(name, "family"));
    String given = text(Dom.path(name, "given"));
    String gender = values(params, "livingSubjectAdministrativeGender").stream().map(v -> v.getAttribute("code")).findFirst().orElse(null);
    String birth = values(params, "livingSubjectBirthTime").stream().map(v -> v.getAttribute("value")).findFirst().orElse(null);

    String error = null;
    String errorCode = "SYN";
    List<Element> found = new ArrayList<>();
    if (!pix && !"PRPA_IN201305UV02".equals(query.getLocalName()) || ids.isEmpty() && (pix || family == null && given == null && gender == null && birth == null))
    {
      error = "Unable to read the query " + query.getLocalName();
    }
    else
    {
      for (Element event : events)
      {
        Patient p = new V3Patient(Dom.path(event, "subject1", "patient"));
        boolean match = matches(family, PatientExtractor.extractPatientFamilyName(p)) && matches(given, PatientExtractor.extractPatientGivenName(p))
          && matches(gender, PatientExtractor.extractAdministrativeGenderCode(p)) && matches(birth, PatientExtractor.extractHL7BirthTime(p))
          && (ids.isEmpty() || PatientExtractor.extractGroupedIDs(p).stream().anyMatch(i -> ids.stream().anyMatch(q -> Objects.equals(q.getRoot(), i.getRoot()) && Objects.equals(q.getExtension(), i.getExtension()))));
        if (match)
        {
          found.add(event);
        }
      }
      if (pix && found.isEmpty())
      {
        error = "Unknown patient identifier " + ids.get(0).getExtension() + "^^^&" + ids.get(0).getRoot() + "&ISO";
        errorCode = "204";
      }
    }

    V3Xml.add(ack, "typeCode", "code", error == null ? "AA" : "AE");
    Element queryId = Dom.path(query, "id");
    if (queryId != null)
    {
      V3Xml.addII(V3Xml.add(ack, "targetMessage"), "id", V3Xml.ii(queryId));
    }
    if (error != null)
    {
      System.err.println("registry: " + error);
      Element detail = V3Xml.add(ack, "acknowledgementDetail", "typeCode", "E");
      V3Xml.add(detail, "code", "code", errorCode, "codeSystem", "2.16.840.1.113883.5.1100");
      V3Xml.add(detail, "text").setTextContent(error);
    }
    for (Element event : found)
    {
      Element copy = (Element) V3Xml.add(control, "subject", "typeCode", "SUBJ").appendChild(msg.getOwnerDocument().importNode(event, true));
      Element patient = Dom.path(copy, "subject1", "patient");
      List<Element> idElems = new ArrayList<>(Dom.children(patient, "id"));
      Dom.children(Dom.path(patient, "patientPerson"), "asOtherIDs").forEach(o -> idElems.addAll(Dom.children(o, "id")));
      idElems.stream().filter(i -> !roots.isEmpty() && !roots.contains(i.getAttribute("root"))).forEach(i -> i.getParentNode().removeChild(i));
    }
    Element queryAck = V3Xml.add(control, "queryAck");
    Element qid = Dom.path(query, "controlActProcess", "queryByParameter", "queryId");
    if (qid != null)
    {
      V3Xml.addII(queryAck, "queryId", V3Xml.ii(qid));
    }
    V3Xml.add(queryAck, "queryResponseCode", "code", error != null ? "AE" : found.isEmpty() ? "NF" : "OK");
    return msg;
  }

  private static List<Element> values(Element params, String name)
  {
    return Dom.children(params, name).stream().map(p -> Dom.path(p, "value")).filter(Objects::nonNull).collect(Collectors.toList());
  }

  private static String text(Element e)
  {
    return e == null ? null : e.getTextContent().trim();
  }

  private static boolean matches(String query, String value)
  {
    return query == null || query.equalsIgnoreCase(value);
  }
}

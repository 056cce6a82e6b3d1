// Stand-in for the HL7 v3 library: the base of the SOAP 1.2 consumers. It builds the query
// message, sends it over HTTP or HTTPS and reads the answer into the response R.
package com.lanbelor.hl7v3.clients;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.hl7v3.clients.response.V3Response;
import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.translog.soap.STLSoapUtil;
import com.lanbelor.ws.soap.ContentCoding;
import com.lanbelor.xml.Dom;
import com.sun.xml.ws.api.message.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;

public abstract class V3Client<R extends V3Response<P>, P>
{
  private static final String WSA = "http://www.w3.org/2005/08/addressing";
  private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

  private final SoapLoggingHandler soapLoggingHandler = new SoapLoggingHandler();
  private boolean addressing;
  private boolean attachAssertion;
  private boolean usePooledPort;
  private WSE endpoint;
  private ContentCoding acceptEncoding;
  private ContentCoding contentEncoding;
  private Map<String, List<String>> httpHeaders;
  private Header outboundHeader;
  private II receiverDevice;
  private II senderDevice;
  private II senderOrganization;
  private II receiverOrganization;
  private II authorOrPerformer;
  private boolean authorIsDevice;
  private Element[] assertion;
  private SSLSocketFactory sslSocketFactory;
  private HostnameVerifier hostnameVerifier;

  /** A new, empty response. */
  protected abstract R newResponse();

  /** Writes the consumer's query parameters into the parameter list. */
  protected abstract void writeParameters(Element parameterList);

  /**
   * Builds the query message of that interaction, sends it with the SOAP action and reads the
   * answer. A failure comes back as the response's throwable.
   */
  protected R query(String interaction, String controlActCode, String action)
  {
    R rsp = newResponse();
    try
    {
      Element msg = V3Xml.newMessage(interaction);
      device(msg, "receiver", receiverDevice, receiverOrganization);
      device(msg, "sender", senderDevice, senderOrganization);
      Element control = V3Xml.add(msg, "controlActProcess", "classCode", "CACT", "moodCode", "EVN");
      V3Xml.add(control, "code", "code", controlActCode, "codeSystem", "2.16.840.1.113883.1.6");
      if (authorOrPerformer != null)
      {
        Element assigned = V3Xml.add(V3Xml.add(control, "authorOrPerformer", "typeCode", "AUT"), authorIsDevice ? "assignedDevice" : "assignedPerson", "classCode", "ASSIGNED");
        V3Xml.addII(assigned, "id", authorOrPerformer);
      }
      Element query = V3Xml.add(control, "queryByParameter");
      V3Xml.add(query, "queryId", "root", UUID.randomUUID().toString());
      V3Xml.add(query, "statusCode", "code", "new");
      V3Xml.add(query, "responseModalityCode", "code", "R");
      V3Xml.add(query, "responsePriorityCode", "code", "I");
      writeParameters(V3Xml.add(query, "parameterList"));
      rsp.read(send(msg, action));
    }
    catch (Exception e)
    {
      rsp.setThrowable(e);
    }
    return rsp;
  }

  private void device(Element msg, String role, II device, II organization)
  {
    Element dev = V3Xml.add(V3Xml.add(msg, role, "typeCode", role.equals("sender") ? "SND" : "RCV"), "device", "classCode", "DEV", "determinerCode", "INSTANCE");
    if (device != null)
    {
      V3Xml.addII(dev, "id", device);
    }
    if (organization != null)
    {
      Element org = V3Xml.add(V3Xml.add(dev, "asAgent", "classCode", "AGNT"), "representedOrganization", "classCode", "ORG", "determinerCode", "INSTANCE");
      V3Xml.addII(org, "id", organization);
    }
  }

  /** Adds a query parameter with its value element and semantics text; returns the value element. */
  protected static Element parameter(Element parameterList, String name, String semanticsText, String... valueAttrs)
  {
    Element param = V3Xml.add(parameterList, name);
    Element value = V3Xml.add(param, "value", valueAttrs);
    V3Xml.add(param, "semanticsText").setTextContent(semanticsText);
    return value;
  }

  protected static void idParameter(Element parameterList, String name, String semanticsText, II id)
  {
    parameter(parameterList, name, semanticsText, "root", id.getRoot(), "extension", id.getExtension(), "assigningAuthorityName", id.getAssigningAuthorityName());
  }

  private Element send(Element message, String action) throws Exception
  {
    SOAPMessage soap = MessageFactory.newInstance(SOAPConstants.SOAP_1_2_PROTOCOL).createMessage();
    SOAPHeader header = soap.getSOAPHeader();
    if (outboundHeader != null)
    {
      outboundHeader.writeTo(soap);
    }
    if (addressing)
    {
      header.addChildElement("Action", "wsa", WSA).addTextNode(action);
      header.addChildElement("MessageID", "wsa", WSA).addTextNode("urn:uuid:" + UUID.randomUUID());
      header.addChildElement("ReplyTo", "wsa", WSA).addChildElement("Address", "wsa", WSA).addTextNode(WSA + "/anonymous");
      header.addChildElement("To", "wsa", WSA).addTextNode(endpoint.address());
    }
    if (attachAssertion && assertion != null)
    {
      SOAPElement security = header.addChildElement("Security", "wsse", WSSE);
      for (Element a : assertion)
      {
        security.appendChild(security.getOwnerDocument().importNode(a, true));
      }
    }
    soap.getSOAPBody().addDocument(message.getOwnerDocument());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    soap.writeTo(out);
    byte[] request = out.toByteArray();
    soapLoggingHandler.log("SOAP request to " + endpoint.address(), new String(request, StandardCharsets.UTF_8));

    HttpURLConnection con = (HttpURLConnection) new URL(endpoint.address()).openConnection();
    if (con instanceof HttpsURLConnection)
    {
      if (sslSocketFactory != null)
      {
        ((HttpsURLConnection) con).setSSLSocketFactory(sslSocketFactory);
      }
      if (hostnameVerifier != null)
      {
        ((HttpsURLConnection) con).setHostnameVerifier(hostnameVerifier);
      }
    }
    con.setRequestMethod("POST");
    con.setDoOutput(true);
    con.setRequestProperty("Content-Type", "application/soap+xml; charset=UTF-8; action=\"" + action + "\"");
    if (httpHeaders != null)
    {
      httpHeaders.forEach((name, values) -> values.forEach(v -> con.addRequestProperty(name, v)));
    }
    if (contentEncoding != null)
    {
      con.setRequestProperty("Content-Encoding", contentEncoding.token());
      request = contentEncoding.encode(request);
    }
    if (acceptEncoding != null)
    {
      con.setRequestProperty("Accept-Encoding", acceptEncoding.token());
    }
    // The JDK asks a set verifier only when its own host name check fails: here it judges every
    // https connection, and a refused one is closed before any request is sent.
    if (con instanceof HttpsURLConnection && hostnameVerifier != null)
    {
      con.connect();
      if (!hostnameVerifier.verify(con.getURL().getHost(), ((HttpsURLConnection) con).getSSLSession().orElseThrow()))
      {
        con.disconnect();
        throw new SSLPeerUnverifiedException("The host name verifier refuses the certificate of " + con.getURL().getHost());
      }
    }
    try (OutputStream os = con.getOutputStream())
    {
      os.write(request);
    }
    int status = con.getResponseCode();
    byte[] answer;
    try (InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream())
    {
      if (in == null)
      {
        throw new Exception("HTTP " + status + " from " + endpoint.address());
      }
      answer = in.readAllBytes();
    }
    ContentCoding coding = ContentCoding.find(con.getHeaderField("Content-Encoding"));
    if (coding != null)
    {
      answer = coding.decode(answer);
    }
    soapLoggingHandler.log("SOAP answer from " + endpoint.address(), new String(answer, StandardCharsets.UTF_8));
    Element body = STLSoapUtil.getSingleBodyRootElem(Dom.parse(new ByteArrayInputStream(answer)).getDocumentElement(), true);
    if ("Fault".equals(body.getLocalName()))
    {
      throw new Exception("SOAP fault (HTTP " + status + "): " + body.getTextContent().trim());
    }
    return body;
  }

  public SoapLoggingHandler getSoapLoggingHandler()
  {
    return soapLoggingHandler;
  }

  public void setAddressingFeature(boolean addressing)
  {
    this.addressing = addressing;
  }

  public void setAttachAssertion(boolean attachAssertion)
  {
    this.attachAssertion = attachAssertion;
  }

  /** Each query opens its own connection: there is no pool of ports to use. */
  public void setUsePooledPort(boolean usePooledPort)
  {
    this.usePooledPort = usePooledPort;
  }

  public void setEndpoint(WSE endpoint)
  {
    this.endpoint = endpoint;
  }

  public void setAcceptEncoding(ContentCoding acceptEncoding)
  {
    this.acceptEncoding = acceptEncoding;
  }

  public void setContentEncoding(ContentCoding contentEncoding)
  {
    this.contentEncoding = contentEncoding;
  }

  public void setHttpHeaders(Map<String, List<String>> httpHeaders)
  {
    this.httpHeaders = httpHeaders;
  }

  public void setOutboundHeader(Header outboundHeader)
  {
    this.outboundHeader = outboundHeader;
  }

  public void setReceiverDevice(II receiverDevice)
  {
    this.receiverDevice = receiverDevice;
  }

  public void setSenderDevice(II senderDevice)
  {
    this.senderDevice = senderDevice;
  }

  public void setSenderOrganization(II senderOrganization)
  {
    this.senderOrganization = senderOrganization;
  }

  public void setReceiverOrganization(II receiverOrganization)
  {
    this.receiverOrganization = receiverOrganization;
  }

  public void setAuthorOrPerformerPersonId(II person)
  {
    authorOrPerformer = person;
    authorIsDevice = false;
  }

  public void setAuthorOrPerformerDeviceId(II device)
  {
    authorOrPerformer = device;
    authorIsDevice = true;
  }

  public void setAssertion(Element[] assertion)
  {
    this.assertion = assertion;
  }

  public void setSslSocketFactory(SSLSocketFactory sslSocketFactory)
  {
    this.sslSocketFactory = sslSocketFactory;
  }

  public void setHostnameVerifier(HostnameVerifier hostnameVerifier)
  {
    this.hostnameVerifier = hostnameVerifier;
  }
}

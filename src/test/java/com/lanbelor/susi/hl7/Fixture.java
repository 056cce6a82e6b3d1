package com.lanbelor.susi.hl7;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.define.COBClassModel;
import com.lanbelor.hl7v3.registry.RegistryServer;
import com.lanbelor.susi.core.resource.ResourceFilter;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.hl7.client.COBClassModelHl7Client;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.xml.Dom;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.w3c.dom.Element;

/** Loads configurations and builds transactions the way the host example does. */
public final class Fixture
{
  private Fixture()
  {
  }

  public static CodeObject load(File file) throws Exception
  {
    COBClassModelHl7Client.init();
    return COBClassModel.instance().load(file);
  }

  /** Loads a configuration given as the content of its root element. */
  public static CodeObject config(String content) throws Exception
  {
    Path file = Files.createTempFile("config", ".xml");
    Files.writeString(file, "<Config key=\"test\">" + content + "</Config>");
    return load(file.toFile());
  }

  @SuppressWarnings("unchecked")
  public static <T> T find(CodeObject root, String key) throws Exception
  {
    return (T) new ResourceFilter(root).findObject(key, true);
  }

  public static STL stl()
  {
    return new STL("test", STLLevel.WARN);
  }

  private static Element envelope(String message) throws Exception
  {
    return Dom.parse(new File("example/messages/" + message + ".xml")).getDocumentElement();
  }

  /** A transaction with the sample request and, if named, the sample response of example/messages. */
  public static SusiSoapTransactionInstance transaction(CodeObject root, String request, String response) throws Exception
  {
    return new SusiSoapTransactionInstance(stl(), new SusiSoapTransactionData(envelope(request), response == null ? null : envelope(response)), (SusiResource) root);
  }

  /** Starts the registry stand-in on a free loopback port and points the setting registry.url at it. */
  public static RegistryServer registry(boolean https) throws Exception
  {
    RegistryServer server = RegistryServer.start(0, "stubs/registry-data.xml", https ? "stubs/registry.p12" : null, "changeit");
    System.setProperty("registry.url", (https ? "https" : "http") + "://localhost:" + server.port() + "/registry");
    return server;
  }
}

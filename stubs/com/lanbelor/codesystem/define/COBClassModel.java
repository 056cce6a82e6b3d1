// Stand-in for the host engine's class model: element names mapped to classes, and the loader
// that builds configuration nodes from an XML file.
package com.lanbelor.codesystem.define;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.xml.Dom;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class COBClassModel
{
  private static final COBClassModel INSTANCE = new COBClassModel();

  /** A setting in an attribute value: ${name} or ${name:default}, taken from the system properties. */
  private static final Pattern SETTING = Pattern.compile("\\$\\{([^:}]+)(?::([^}]*))?}");

  private final Map<String, Class<?>> classDefs = new LinkedHashMap<>();

  private COBClassModel()
  {
    addClassDef("Config", SusiResourceImpl.class, "the root of a configuration");
    addClassDef("Object", CodeObject.class, "a plain data node");
    addClassDef("Item", CodeItem.class, "a named group of data nodes");
    addClassDef("Resource", SusiResourceImpl.class, "a plain resource");
    addClassDef("WSE", WSE.class, "a web service endpoint");
    addClassDef("SSLConfig", SSLConfig.class, "the SSL configuration of an endpoint");
    addClassDef("Domains", Domains.class, "a list of domains");
    addClassDef("Domain", Domain.class, "a domain");
  }

  public static COBClassModel instance()
  {
    return INSTANCE;
  }

  public void addClassDef(String element, Class<?> cls, String description)
  {
    classDefs.put(element, cls);
  }

  /** Reads an XML configuration file and returns its root node. */
  public CodeObject load(File file) throws CodeSystemException
  {
    try
    {
      return create(Dom.parse(file).getDocumentElement(), null);
    }
    catch (CodeSystemException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new CodeSystemException("Unable to load the configuration " + file, e);
    }
  }

  private CodeObject create(Element elem, CodeObject parent) throws Exception
  {
    String name = elem.getLocalName();
    Class<?> cls = classDefs.get(name);
    if (cls == null)
    {
      throw new CodeSystemException("Unknown configuration element '" + name + "'");
    }
    Map<String, String> attrs = new LinkedHashMap<>();
    NamedNodeMap map = elem.getAttributes();
    for (int i = 0; i < map.getLength(); i++)
    {
      Matcher m = SETTING.matcher(map.item(i).getNodeValue());
      attrs.put(map.item(i).getLocalName(), m.replaceAll(s -> Matcher.quoteReplacement(System.getProperty(s.group(1), s.group(2) == null ? "" : s.group(2)))));
    }
    CodeObject obj = (CodeObject) cls.getDeclaredConstructor().newInstance();
    obj.init(attrs.getOrDefault("key", name), parent, attrs);
    for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element)
      {
        create((Element) n, obj);
      }
    }
    obj.afterInitCS();
    return obj;
  }
}

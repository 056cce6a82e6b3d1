// Part of the stand-ins: DOM helpers shared by the engine and HL7 v3 stand-ins.
package com.lanbelor.xml;

import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Dom
{
  private Dom()
  {
  }

  private static DocumentBuilder builder() throws Exception
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    return dbf.newDocumentBuilder();
  }

  public static Document parse(InputStream in) throws Exception
  {
    return builder().parse(in);
  }

  public static Document parse(File file) throws Exception
  {
    return builder().parse(file);
  }

  public static Document newDocument() throws Exception
  {
    return builder().newDocument();
  }

  public static String toString(Node node) throws Exception
  {
    StringWriter out = new StringWriter();
    TransformerFactory.newInstance().newTransformer().transform(new DOMSource(node), new StreamResult(out));
    return out.toString();
  }

  /** The child elements with that local name; all child elements for null. */
  public static List<Element> children(Element parent, String name)
  {
    List<Element> list = new ArrayList<>();
    for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && (name == null || name.equals(n.getLocalName())))
      {
        list.add((Element) n);
      }
    }
    return list;
  }

  /** Follows the path of local names through the first matching child at each step; null when one is missing. */
  public static Element path(Element from, String... names)
  {
    Element e = from;
    for (String name : names)
    {
      List<Element> list = children(e, name);
      e = list.isEmpty() ? null : list.get(0);
    }
    return e;
  }

  /** The value of an attribute, null when the element or the attribute is missing. */
  public static String attr(Element e, String name)
  {
    return e == null || !e.hasAttribute(name) ? null : e.getAttribute(name);
  }
}

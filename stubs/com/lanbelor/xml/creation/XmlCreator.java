// Stand-in for the maker's XML helpers.
package com.lanbelor.xml.creation;

import com.lanbelor.xml.Dom;

import org.w3c.dom.Document;

public class XmlCreator
{
  /** A new document whose root element has that name in that name space, with that prefix. */
  public static Document createDocumentWithNS(String localName, String prefix, String namespace) throws Exception
  {
    Document doc = Dom.newDocument();
    doc.appendChild(doc.createElementNS(namespace, prefix + ":" + localName));
    return doc;
  }
}

// Stand-in for the host engine's SOAP helpers.
package com.lanbelor.translog.soap;

import com.lanbelor.xml.Dom;

import java.util.List;

import org.w3c.dom.Element;

public class STLSoapUtil
{
  /**
   * The single element in a SOAP body: given an envelope or a body, its one child element; given
   * any other element, that element.
   */
  public static Element getSingleBodyRootElem(Element elem, boolean mandatory) throws Exception
  {
    if (elem != null && "Envelope".equals(elem.getLocalName()))
    {
      elem = Dom.path(elem, "Body");
    }
    if (elem != null && "Body".equals(elem.getLocalName()))
    {
      List<Element> list = Dom.children(elem, null);
      if (list.size() > 1)
      {
        throw new Exception("The SOAP body holds " + list.size() + " elements");
      }
      elem = list.isEmpty() ? null : list.get(0);
    }
    if (elem == null && mandatory)
    {
      throw new Exception("The SOAP body is empty");
    }
    return elem;
  }
}

// Stand-in for the HL7 v3 library: an HL7 v3 message read from its XML element.
package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.xml.Dom;

import org.w3c.dom.Element;

public class V3Message implements Message
{
  private final Element element;

  public V3Message(Element element)
  {
    this.element = element;
  }

  @Override
  public Element element()
  {
    return element;
  }

  @Override
  public II getId()
  {
    return V3Xml.ii(Dom.path(element, "id"));
  }

  @Override
  public II getInteractionId()
  {
    return V3Xml.ii(Dom.path(element, "interactionId"));
  }

  @Override
  public TS getCreationTime()
  {
    return new TS(Dom.attr(Dom.path(element, "creationTime"), "value"));
  }
}

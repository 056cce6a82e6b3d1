// Stand-in for the HL7 v3 library: reading and writing the HL7 v3 data types in XML.
package com.lanbelor.hl7v3.util;

import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.xml.Dom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class V3Xml
{
  public static final String NS = "urn:hl7-org:v3";

  private V3Xml()
  {
  }

  /** A new message of that interaction with its id, creation time, interaction id and processing codes. */
  public static Element newMessage(String interaction) throws Exception
  {
    Document doc = Dom.newDocument();
    Element m = doc.createElementNS(NS, interaction);
    doc.appendChild(m);
    m.setAttribute("ITSVersion", "XML_1.0");
    add(m, "id", "root", UUID.randomUUID().toString());
    add(m, "creationTime", "value", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    add(m, "interactionId", "root", "2.16.840.1.113883.1.6", "extension", interaction);
    add(m, "processingCode", "code", "P");
    add(m, "processingModeCode", "code", "T");
    add(m, "acceptAckCode", "code", "AL");
    return m;
  }

  public static II ii(Element e)
  {
    if (e == null)
    {
      return null;
    }
    II ii = new II();
    ii.setRoot(Dom.attr(e, "root"));
    ii.setExtension(Dom.attr(e, "extension"));
    ii.setAssigningAuthorityName(Dom.attr(e, "assigningAuthorityName"));
    String displayable = Dom.attr(e, "displayable");
    ii.setDisplayable(displayable == null ? null : Boolean.valueOf(displayable));
    return ii;
  }

  public static List<II> iis(List<Element> list)
  {
    return list.stream().map(V3Xml::ii).collect(Collectors.toList());
  }

  /** Adds a child element in the HL7 v3 name space, with attributes given as name, value pairs (null values left out). */
  public static Element add(Element parent, String name, String... attrs)
  {
    Element e = parent.getOwnerDocument().createElementNS(NS, name);
    for (int i = 0; i < attrs.length; i += 2)
    {
      if (attrs[i + 1] != null)
      {
        e.setAttribute(attrs[i], attrs[i + 1]);
      }
    }
    parent.appendChild(e);
    return e;
  }

  public static Element addII(Element parent, String name, II ii)
  {
    return add(parent, name, "root", ii.getRoot(), "extension", ii.getExtension(), "assigningAuthorityName", ii.getAssigningAuthorityName(),
      "displayable", ii.getDisplayable() == null ? null : ii.getDisplayable().toString());
  }

  public static List<MCCIMT000200UV01Acknowledgement> acknowledgements(Element message)
  {
    List<MCCIMT000200UV01Acknowledgement> list = new ArrayList<>();
    for (Element a : Dom.children(message, "acknowledgement"))
    {
      MCCIMT000200UV01Acknowledgement ack = new MCCIMT000200UV01Acknowledgement();
      String type = Dom.attr(Dom.path(a, "typeCode"), "code");
      ack.setTypeCode(type == null ? null : AcknowledgementType.valueOf(type));
      for (Element d : Dom.children(a, "acknowledgementDetail"))
      {
        ack.getAcknowledgementDetail().add(detail(d));
      }
      list.add(ack);
    }
    return list;
  }

  private static MCCIMT000300UV01AcknowledgementDetail detail(Element d)
  {
    MCCIMT000300UV01AcknowledgementDetail detail = new MCCIMT000300UV01AcknowledgementDetail();
    String type = Dom.attr(d, "typeCode");
    detail.setTypeCode(type == null ? null : AcknowledgementDetailType.valueOf(type));
    String code = Dom.attr(Dom.path(d, "code"), "code");
    if (code != null)
    {
      CE ce = new CE();
      ce.setCode(code);
      detail.setCode(ce);
    }
    Element text = Dom.path(d, "text");
    if (text != null)
    {
      detail.setText(new ED());
      detail.getText().setValue(text.getTextContent());
    }
    for (Element l : Dom.children(d, "location"))
    {
      ST location = new ST();
      location.setValue(l.getTextContent());
      detail.getLocation().add(location);
    }
    return detail;
  }
}

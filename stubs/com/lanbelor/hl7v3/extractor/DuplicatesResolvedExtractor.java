// Stand-in for the HL7 v3 library: reads the ids that a merge replaced.
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.xml.Dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class DuplicatesResolvedExtractor
{
  public static List<II> extractReplacementIDs(PRPAIN201304UV02 msg)
  {
    List<II> ids = new ArrayList<>();
    Element event = Dom.path(msg.element(), "controlActProcess", "subject", "registrationEvent");
    for (Element replacement : Dom.children(event, "replacementOf"))
    {
      ids.addAll(V3Xml.iis(Dom.children(Dom.path(replacement, "priorRegistration", "subject1", "priorRegisteredRole"), "id")));
    }
    return ids;
  }
}

// Stand-in for the HL7 v3 library: reads the sender and receiver of a message.
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.xml.Dom;

public class MessageExtractor
{
  public static II extractSenderID(Message msg)
  {
    return V3Xml.ii(Dom.path(msg.element(), "sender", "device", "id"));
  }

  public static II extractSenderOrganizationID(Message msg)
  {
    return V3Xml.ii(Dom.path(msg.element(), "sender", "device", "asAgent", "representedOrganization", "id"));
  }

  public static II extractReceiverID(Message msg)
  {
    return V3Xml.ii(Dom.path(msg.element(), "receiver", "device", "id"));
  }

  public static II extractReceiverOrganizationID(Message msg)
  {
    return V3Xml.ii(Dom.path(msg.element(), "receiver", "device", "asAgent", "representedOrganization", "id"));
  }
}

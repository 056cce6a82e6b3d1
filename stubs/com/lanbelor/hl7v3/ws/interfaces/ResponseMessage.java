// Stand-in for the HL7 v3 library: an HL7 v3 message that carries acknowledgements.
package com.lanbelor.hl7v3.ws.interfaces;

import java.util.List;

public interface ResponseMessage extends Message
{
  List<? extends Acknowledgement> getAcknowledgement();
}

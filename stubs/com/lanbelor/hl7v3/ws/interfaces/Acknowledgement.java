// Stand-in for the HL7 v3 library: an acknowledgement.
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.AcknowledgementType;

import java.util.List;

public interface Acknowledgement
{
  AcknowledgementType getTypeCode();

  List<AcknowledgementDetail> getAcknowledgementDetail();
}

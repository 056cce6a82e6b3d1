// Stand-in for the HL7 v3 library: an acknowledgement detail.
package com.lanbelor.hl7v3.ws.interfaces;

import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.ST;

import java.util.List;

public interface AcknowledgementDetail
{
  AcknowledgementDetailType getTypeCode();

  ED getText();

  CE getCode();

  List<ST> getLocation();
}

// Stand-in for the HL7 v3 library: an acknowledgement detail of a client's response.
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.ST;

import java.util.stream.Collectors;

public class AcknowledgementDetail
{
  private final MCCIMT000300UV01AcknowledgementDetail detail;

  public AcknowledgementDetail(MCCIMT000300UV01AcknowledgementDetail detail)
  {
    this.detail = detail;
  }

  public CE getDetailCode()
  {
    return detail.getCode();
  }

  public AcknowledgementDetailType getDetailTypeCode()
  {
    return detail.getTypeCode();
  }

  public String getDetailLocation()
  {
    return detail.getLocation().stream().map(ST::getValue).collect(Collectors.joining(","));
  }
}

// Stand-in for the HL7 v3 library: an acknowledgement detail.
package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.AcknowledgementDetail;

import java.util.ArrayList;
import java.util.List;

public class MCCIMT000300UV01AcknowledgementDetail implements AcknowledgementDetail
{
  private CE code;
  private AcknowledgementDetailType typeCode;
  private ED text;
  private final List<ST> location = new ArrayList<>();

  @Override
  public CE getCode()
  {
    return code;
  }

  public void setCode(CE code)
  {
    this.code = code;
  }

  @Override
  public AcknowledgementDetailType getTypeCode()
  {
    return typeCode;
  }

  public void setTypeCode(AcknowledgementDetailType typeCode)
  {
    this.typeCode = typeCode;
  }

  @Override
  public ED getText()
  {
    return text;
  }

  public void setText(ED text)
  {
    this.text = text;
  }

  @Override
  public List<ST> getLocation()
  {
    return location;
  }
}

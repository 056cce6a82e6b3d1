// Stand-in for the HL7 v3 library: an acknowledgement with its details.
package com.lanbelor.hl7v3.ws.common;

import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;
import com.lanbelor.hl7v3.ws.interfaces.AcknowledgementDetail;

import java.util.ArrayList;
import java.util.List;

public class MCCIMT000200UV01Acknowledgement implements Acknowledgement
{
  private AcknowledgementType typeCode;
  private final List<AcknowledgementDetail> details = new ArrayList<>();

  @Override
  public AcknowledgementType getTypeCode()
  {
    return typeCode;
  }

  public void setTypeCode(AcknowledgementType typeCode)
  {
    this.typeCode = typeCode;
  }

  @Override
  public List<AcknowledgementDetail> getAcknowledgementDetail()
  {
    return details;
  }
}

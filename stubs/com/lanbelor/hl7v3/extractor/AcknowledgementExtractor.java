// Stand-in for the HL7 v3 library: judges a message's acknowledgements.
package com.lanbelor.hl7v3.extractor;

import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;

import java.util.List;

public class AcknowledgementExtractor
{
  /** True when every acknowledgement is AA or CA. */
  public static boolean isSuccess(List<? extends Acknowledgement> acks)
  {
    return acks.stream().allMatch(a -> a.getTypeCode() == AcknowledgementType.AA || a.getTypeCode() == AcknowledgementType.CA);
  }
}

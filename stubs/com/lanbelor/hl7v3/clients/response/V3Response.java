// Stand-in for the HL7 v3 library: what a client's query returned: the acknowledgement, the query response code and the patients.
package com.lanbelor.hl7v3.clients.response;

import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.util.V3Xml;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.MCCIMT000200UV01Acknowledgement;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;
import com.lanbelor.xml.Dom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public abstract class V3Response<P>
{
  private final List<P> patients;
  private CS queryResponseCode;
  private AcknowledgementType acknowledgementType;
  private final List<AcknowledgementDetail> details = new ArrayList<>();
  private Throwable throwable;

  protected V3Response(List<P> patients, CS queryResponseCode)
  {
    this.patients = patients;
    this.queryResponseCode = queryResponseCode;
  }

  /** Reads the answer message: its acknowledgement, its query response code and each subject's patient. */
  public void read(Element answer)
  {
    for (MCCIMT000200UV01Acknowledgement ack : V3Xml.acknowledgements(answer))
    {
      setAcknowledgmentTypeCode(ack.getTypeCode());
      ack.getAcknowledgementDetail().forEach(d -> addAcknowledgementDetail(new AcknowledgementDetail((MCCIMT000300UV01AcknowledgementDetail) d)));
    }
    Element control = Dom.path(answer, "controlActProcess");
    String code = Dom.attr(Dom.path(control, "queryAck", "queryResponseCode"), "code");
    queryResponseCode = code == null ? null : CodeCreator.createCode(code, CS.class);
    for (Element subject : Dom.children(control, "subject"))
    {
      Element patient = Dom.path(subject, "registrationEvent", "subject1", "patient");
      if (patient != null)
      {
        addPatient(patient);
      }
    }
  }

  protected abstract void addPatient(Element patient);

  public List<P> getPatients()
  {
    return patients;
  }

  public CS getQueryResponseCode()
  {
    return queryResponseCode;
  }

  public CS getAcknowledgmentTypeCode()
  {
    return acknowledgementType == null ? null : CodeCreator.createCode(acknowledgementType.name(), CS.class);
  }

  public void setAcknowledgmentTypeCode(AcknowledgementType type)
  {
    acknowledgementType = type;
  }

  public boolean isSuccess()
  {
    return acknowledgementType == AcknowledgementType.AA || acknowledgementType == AcknowledgementType.CA;
  }

  public List<AcknowledgementDetail> getAcknowledgementDetails()
  {
    return details;
  }

  public void addAcknowledgementDetail(AcknowledgementDetail detail)
  {
    details.add(detail);
  }

  public Throwable getThrowable()
  {
    return throwable;
  }

  public void setThrowable(Throwable throwable)
  {
    this.throwable = throwable;
  }
}

package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.access.CodeItem;
import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.codesystem.model.IteratorCOB;
import com.lanbelor.hl7v3.clients.response.AcknowledgementDetail;
import com.lanbelor.hl7v3.clients.response.PixResponse;
import com.lanbelor.hl7v3.datatype.creators.CodeCreator;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.common.AcknowledgementType;
import com.lanbelor.hl7v3.ws.common.CE;
import com.lanbelor.hl7v3.ws.common.CS;
import com.lanbelor.hl7v3.ws.common.ED;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.MCCIMT000300UV01AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.common.QueryResponse;
import com.lanbelor.hl7v3.ws.common.ST;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class mocks the PIX manager, answering PIX queries from a configured
 * mock resource.
 * 
 */
public class PixManagerMock
{

  private SusiResource pixMock;

  /**
   * Answers PIX queries from the given resource instead of a remote manager. Its entries must be
   * keyed as "extension|:|root".
   */
  PixManagerMock(SusiResource pixManager)
  {
    pixMock = pixManager;
  }

  /**
   * Answers a PIX query from the configured mock resource
   * 
   * @param patID
   *          The ID to query
   * @param stl
   *          The translog object
   * @return The result from the query for the patID
   */
  PixResponse mockPixQuery(II patID, STL stl)
  {
    // Build a search key
    String id = patID.getExtension() + "|:|" + patID.getRoot();
    // The key joins extension and root with "|:|". For example, extension "123" and root "1.2"
    // give "123|:|1.2". A null part appears as the text "null" in the key.
    stl.debug("Start mocking the pix manager for the PIX query for ID :" + id + ", using MOCK:" + pixMock.buildCfgHierarchyInfo());

    CodeObject patCob = null;
    try
    {
      // A lookup failure is returned, not thrown: the response is marked not found, acknowledged
      // as AE, and carries the exception.
      patCob = pixMock.filter().findObject(id, false);
    }
    catch (CodeSystemException e)
    {
      PixResponse rsp = new PixResponse(new ArrayList<>(), new ArrayList<>(), CodeCreator.createCode(QueryResponse.NF.name(), CS.class));
      rsp.setAcknowledgmentTypeCode(AcknowledgementType.AE);
      rsp.setThrowable(e);
      return rsp;
    }

    // An unknown ID yields a not-found response acknowledged as AE. Its error detail has code
    // "204", the message text and location "PixMock".
    if (patCob == null)
    {
      stl.warn("PixMock - the ID :" + id + ", is unknown");
      PixResponse rsp = new PixResponse(new ArrayList<>(), new ArrayList<>(), CodeCreator.createCode(QueryResponse.NF.name(), CS.class));
      rsp.setAcknowledgmentTypeCode(AcknowledgementType.AE);
      MCCIMT000300UV01AcknowledgementDetail details = new MCCIMT000300UV01AcknowledgementDetail();
      CE code = new CE();
      code.setCode("204");
      details.setCode(code);
      details.setTypeCode(AcknowledgementDetailType.E);
      ED text = new ED();
      text.setValue("PixMock - the ID :" + id + ", is unknown");
      details.setText(text);
      ST location = new ST();
      location.setValue("PixMock");
      details.getLocation().add(location);
      AcknowledgementDetail ackDetail = new AcknowledgementDetail(details);
      rsp.addAcknowledgementDetail(ackDetail);
      return rsp;
    }
    else
    {
      // The matched object is the ID entry itself. Its grandparent is the patient resource that
      // holds the ID lists, so entries must sit exactly two levels below the patient.
      patCob=patCob.getParent().getParent();
      stl.info("Found patient resource '" + patCob.getKey() + "' with ID :" + id);
      PixResponse rsp = new PixResponse(new ArrayList<>(), new ArrayList<>(), CodeCreator.createCode(QueryResponse.OK.name(), CS.class));
      rsp.setAcknowledgmentTypeCode(AcknowledgementType.AA);

      try
      {
        // The queried ID is skipped in both lists so it is not echoed back as a cross reference.
        addIDs(patCob, "patIDs", rsp.getPatientIds(), id);
        addIDs(patCob, "otherIDs", rsp.getOtherIds(), id);
        return rsp;
      }
      catch (CodeSystemException e)
      {
        // Builds a fresh response so IDs already added before the failure are dropped.
        rsp = new PixResponse(new ArrayList<>(), new ArrayList<>(), CodeCreator.createCode(QueryResponse.AE.name(), CS.class));
        rsp.setAcknowledgmentTypeCode(AcknowledgementType.AE);
        rsp.setThrowable(e);
        return rsp;
      }
    }
  }

  /**
   * Add the IDs to the provided list
   * 
   * @param patCob
   *          The patient from which the IDs are added
   * @param whatIDs
   *          The CI to take the ID from
   * @param listTOadd
   *          The list to which the item shall be added
   * @param queryID
   *          The ID that was queried
   * @throws CodeSystemException
   *           If there is an internal error
   */
  private void addIDs(CodeObject patCob, String whatIDs, List<II> listTOadd, String queryID) throws CodeSystemException
  {
    CodeItem patIDs = patCob.getCI(whatIDs);
    if (patIDs != null)
    {
      IteratorCOB<CodeObject> itIds = patIDs.iteratorChilds();
      for (CodeObject pid:itIds)
      {
        // Every other key must contain the separator. Without it, extRoot[1] throws
        // ArrayIndexOutOfBoundsException. A missing ID list adds nothing.
        if (pid.getKey().equals(queryID)) continue;
        String[] extRoot = pid.getKey().split("\\|:\\|");
        II ii = new II();
        ii.setExtension(extRoot[0]);
        ii.setRoot(extRoot[1]);
        if (pid.getAttrVal("namespace") != null)
        {
          ii.setAssigningAuthorityName(pid.getAttrVal("namespace"));
        }
        listTOadd.add(ii);
      }
    }
  }

}

package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.hl7v3.clients.PixV3Consumer;
import com.lanbelor.hl7v3.clients.response.PixResponse;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

import org.w3c.dom.Element;

/**
 * PIX V3 client. Every query creates a new consumer for its single request, unless a PIX mock
 * resource with the key "pixMock" is configured: then the mock answers instead of the PIX manager.
 */
public class PixV3ClientResource extends V3ClientResource<PixV3Consumer>
{

  private static final long serialVersionUID = 1L;

  private PixManagerMock pixManagerMock;

  @Override
  public void afterInitCS() throws CodeSystemException
  {
    super.afterInitCS();

    SusiResource mock = filter().resource("pixMock", false);
    if (mock != null)
    {
      pixManagerMock = new PixManagerMock(mock);
    }
  }

  public PixV3Consumer createConsumer(SusiTransactionInstance trans) throws SException
  {
    return super.createConsumer(trans, PixV3Consumer.class);
  }

  public PixV3Consumer createConsumer(STL stl, Element[] assertion) throws SException
  {
    return super.createConsumer(stl, assertion, PixV3Consumer.class);
  }

  /**
   * Queries the PIX manager (or the configured mock) for the ids of the specified {@link PatID}
   *
   * @param patID
   *          The patient ID to be queried
   * @param dataSourceIDs
   *          The DomainOIDs whose ids are to be returned, or null for all.
   * @param stl
   *          The logging instance
   * @param assertion
   *          The SAML assertion, or null if none
   * @return The response for the pix query
   * @throws SException
   *           If the response is missing, carries a throwable or has no acknowledgment type code
   */
  public PixQueryRsp queryPix(PatID patID, List<PatID> dataSourceIDs, STL stl, Element[] assertion) throws SException
  {
    Hl7IIUtil u = new Hl7IIUtil();
    PixResponse rsp;
    if (pixManagerMock != null)
    {
      rsp = pixManagerMock.mockPixQuery(u.toII(patID), stl);
    }
    else
    {
      PixV3Consumer consumer = createConsumer(stl, assertion);
      consumer.setPatientIdentifier(u.toII(patID));
      consumer.setDataSources(u.toII(dataSourceIDs));
      rsp = consumer.getCorrespondingIdentifiers();
    }
    return new PixQueryRspImpl(rsp, patID, stl);
  }
}

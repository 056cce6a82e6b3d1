// Stand-in for the host engine's data of a SOAP transaction: the request and response envelopes.
package com.lanbelor.susi.soap;

import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.xml.Dom;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class SusiSoapTransactionData implements SusiTransactionData
{
  /** Computes a value to keep under a key. */
  public interface Creator
  {
    Object create(String key) throws Exception;
  }

  private final Element rqEnvelope;
  private final Element rspEnvelope;
  private final Map<String, Object> cache = new HashMap<>();

  public SusiSoapTransactionData(Element rqEnvelope, Element rspEnvelope)
  {
    this.rqEnvelope = rqEnvelope;
    this.rspEnvelope = rspEnvelope;
  }

  public Element soapRqEnvelope()
  {
    return rqEnvelope;
  }

  public Element soapRqBodyRootElem()
  {
    return bodyRoot(rqEnvelope);
  }

  public Element soapRspBodyRootElem()
  {
    return bodyRoot(rspEnvelope);
  }

  private static Element bodyRoot(Element envelope)
  {
    return Dom.children(Dom.path(envelope, "Body"), null).stream().findFirst().orElse(null);
  }

  public Object getCachedObject(String key, Creator creator) throws Exception
  {
    if (!cache.containsKey(key))
    {
      cache.put(key, creator.create(key));
    }
    return cache.get(key);
  }
}

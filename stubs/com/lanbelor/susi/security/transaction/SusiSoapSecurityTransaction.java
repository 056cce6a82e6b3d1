// Stand-in for the host engine's transaction security: the SAML assertions a request carries.
package com.lanbelor.susi.security.transaction;

import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.xml.Dom;

import java.util.List;

import org.w3c.dom.Element;

public class SusiSoapSecurityTransaction
{
  /** The SAML assertions in the request's security header, to relay to the endpoint; null when there are none. */
  public static Element[] assertionElements4WSE(WSE wse, SusiTransactionInstance trans)
  {
    if (!(trans instanceof SusiSoapTransactionInstance))
    {
      return null;
    }
    Element security = Dom.path(((SusiSoapTransactionInstance) trans).data().soapRqEnvelope(), "Header", "Security");
    List<Element> assertions = Dom.children(security, "Assertion");
    return assertions.isEmpty() ? null : assertions.toArray(new Element[0]);
  }
}

// Stand-in for the host engine's running SOAP transaction.
package com.lanbelor.susi.soap;

import com.lanbelor.exception.SException;
import com.lanbelor.susi.core.resource.SusiResource;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

public class SusiSoapTransactionInstance extends SusiTransactionInstance
{
  private final SusiSoapTransactionData data;
  private final SusiResource handler;
  private final List<SException> exceptions = new ArrayList<>();

  public SusiSoapTransactionInstance(STL stl, SusiSoapTransactionData data, SusiResource handler)
  {
    super(stl);
    this.data = data;
    this.handler = handler;
  }

  public SusiSoapTransactionData data()
  {
    return data;
  }

  /** The configured handler that is running the transaction. */
  public SusiResource actHandlerExecuted()
  {
    return handler;
  }

  public void addException(SException e)
  {
    exceptions.add(e);
  }

  public List<SException> exceptions()
  {
    return exceptions;
  }
}

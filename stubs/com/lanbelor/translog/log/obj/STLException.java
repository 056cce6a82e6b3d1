// Stand-in for the host engine's log entry that wraps an SException.
package com.lanbelor.translog.log.obj;

import com.lanbelor.exception.SException;

public class STLException
{
  private final SException exception;

  public STLException(SException exception)
  {
    this.exception = exception;
  }

  public SException getException()
  {
    return exception;
  }
}

// Stand-in for the host engine's checked exception that carries an SExceptionInfo.
package com.lanbelor.exception;

import com.lanbelor.exception.info.SExceptionInfo;

public class SException extends Exception
{
  private static final long serialVersionUID = 1L;

  private final SExceptionInfo info;
  private final String location;

  public SException(SExceptionInfo info, String detail)
  {
    this(info, detail, (String) null, null);
  }

  public SException(SExceptionInfo info, String detail, String location)
  {
    this(info, detail, location, null);
  }

  public SException(SExceptionInfo info, String detail, Throwable cause)
  {
    this(info, detail, null, cause);
  }

  public SException(SExceptionInfo info, String detail, String location, Throwable cause)
  {
    super(info.getCode() + " " + info.getText() + ": " + detail, cause);
    this.info = info;
    this.location = location;
  }

  public SExceptionInfo getInfo()
  {
    return info;
  }

  public String getLocation()
  {
    return location;
  }
}

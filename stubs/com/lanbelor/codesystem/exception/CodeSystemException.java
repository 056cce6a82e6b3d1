// Stand-in for the host engine's configuration error.
package com.lanbelor.codesystem.exception;

public class CodeSystemException extends Exception
{
  private static final long serialVersionUID = 1L;

  public CodeSystemException(String message)
  {
    super(message);
  }

  public CodeSystemException(String message, Throwable cause)
  {
    super(message, cause);
  }

  public CodeSystemException(Throwable cause)
  {
    super(cause);
  }
}

// Stand-in for the host engine's description of an error: its text, prefix and code.
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.translog.log.obj.STLLevel;

public class SExceptionInfo
{
  public enum ClientServerFault { CLIENT, SERVER }
  public enum ExternalReturnable { YES, NO }
  public enum ProtocolSpecificError { YES, NO }

  public static final SExceptionInfo MandatoryValueToResolveIsNull = core("0001", "A mandatory value to resolve is null");

  private final String text;
  private final ExceptionPrefix prefix;
  private final String code;

  public SExceptionInfo(STLLevel level, String text, ExceptionPrefix prefix, String code, ClientServerFault fault,
    ExternalReturnable returnable, ProtocolSpecificError protocolSpecific, boolean logStackTrace)
  {
    this.text = text;
    this.prefix = prefix;
    this.code = code;
  }

  static SExceptionInfo of(ExceptionPrefix prefix, String code, String text)
  {
    return new SExceptionInfo(STLLevel.ERROR, text, prefix, code, ClientServerFault.SERVER, ExternalReturnable.NO, ProtocolSpecificError.NO, true);
  }

  private static SExceptionInfo core(String code, String text)
  {
    return of(ExceptionPrefix.CORE, code, text);
  }

  public String getText()
  {
    return text;
  }

  public String getCode()
  {
    return prefix + "-" + code;
  }
}

// Stand-in for the host engine's HL7 v3 server error codes.
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;

public class SExceptionInfoHl7V3Server
{
  public static final SExceptionInfo UnableToParseHL7V3Rsp = SExceptionInfo.of(ExceptionPrefix.HL7V3SERVER, "0001", "Unable to parse the HL7 v3 message");
}

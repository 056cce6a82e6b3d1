// Stand-in for the host engine's HL7 v3 client error codes.
package com.lanbelor.exception.info;

import com.lanbelor.exception.ExceptionPrefix;

public class SExceptionInfoHl7V3Client
{
  public static final SExceptionInfo PIXQueryResponseIsNull = of("0001", "The PIX query response is null");
  public static final SExceptionInfo ReceivedThrowableFromPixCLientInResponse = of("0002", "The client's response carries an error");
  public static final SExceptionInfo PixQueryIDIsNull = of("0003", "The PIX query id is null");
  public static final SExceptionInfo PixQueryAcknowledgmentTypeCodeNotFound = of("0004", "The PIX response has no acknowledgement type code");
  public static final SExceptionInfo PatientNotFoundInPIX = of("0005", "Patient not found in PIX");
  public static final SExceptionInfo PixQueryAcknowledgmentTypeCodeIsNotSuccesButNoAcknowledgementDetailFound = of("0006", "The PIX response is not successful but has no acknowledgement detail");
  public static final SExceptionInfo UnableToCreateV3ConsumerFromConfig = of("0007", "Unable to create the V3 consumer from the configuration");
  public static final SExceptionInfo ReturnDomainsInvalid = of("0008", "The return domains are invalid");
  public static final SExceptionInfo PatientNotFoundInPIXUsingPDQ = of("0009", "Patient not found using PDQ");
  public static final SExceptionInfo MultiplePatientsFoundInPIXUsingPDQ = of("0010", "Multiple patients found using PDQ");
  public static final SExceptionInfo PatientNotFoundInPIXUsingXCPD = of("0011", "Patient not found using XCPD");
  public static final SExceptionInfo UnexpectedError = of("0012", "Unexpected error");

  private static SExceptionInfo of(String code, String text)
  {
    return SExceptionInfo.of(ExceptionPrefix.HL7V3CLIENT, code, text);
  }
}

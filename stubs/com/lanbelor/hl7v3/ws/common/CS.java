// Stand-in for the HL7 v3 library: the coded simple value data type.
package com.lanbelor.hl7v3.ws.common;

public class CS
{
  private String code;

  public String getCode()
  {
    return code;
  }

  public void setCode(String code)
  {
    this.code = code;
  }

  @Override
  public String toString()
  {
    return code;
  }
}

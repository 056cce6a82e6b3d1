// Stand-in for the HL7 v3 library: the point in time data type.
package com.lanbelor.hl7v3.ws.common;

public class TS
{
  private final String value;

  public TS(String value)
  {
    this.value = value;
  }

  public String getValue()
  {
    return value;
  }
}

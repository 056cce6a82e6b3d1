// Stand-in for the HL7 v3 library: the encapsulated data type.
package com.lanbelor.hl7v3.ws.common;

public class ED
{
  private String value;

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}

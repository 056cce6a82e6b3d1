// Stand-in for the HL7 v3 library: creates coded values.
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.CS;

public class CodeCreator
{
  public static <T extends CS> T createCode(String code, Class<T> type)
  {
    try
    {
      T value = type.getDeclaredConstructor().newInstance();
      value.setCode(code);
      return value;
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException(e);
    }
  }
}

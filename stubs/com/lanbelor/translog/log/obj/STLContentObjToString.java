// Stand-in for the host engine's log content that shows an object through its toString().
package com.lanbelor.translog.log.obj;

public class STLContentObjToString
{
  private final Object content;
  private final String name;

  public STLContentObjToString(Object content, String name)
  {
    this.content = content;
    this.name = name;
  }

  @Override
  public String toString()
  {
    return name + ": " + content;
  }
}

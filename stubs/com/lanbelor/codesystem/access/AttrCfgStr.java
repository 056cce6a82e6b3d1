// Stand-in for the host engine's description of a configured string attribute.
package com.lanbelor.codesystem.access;

public class AttrCfgStr extends COBCfgValueBase
{
  private final String name;
  private final String defaultValue;

  public AttrCfgStr(String name, Class<?> owner, COBCfgValueResolver resolver, String defaultValue, boolean mandatory, String description)
  {
    this.name = name;
    this.defaultValue = defaultValue;
  }

  public String value(CodeObject resource)
  {
    String value = resource.getAttrVal(name);
    return value != null ? value : defaultValue;
  }
}

// Stand-in for the host engine's base of configured resources.
package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.access.CodeObject;

public class SusiResourceImpl extends CodeObject implements SusiResource
{
  public String getAttrVal(String name, String defaultValue)
  {
    String value = getAttrVal(name);
    return value != null ? value : defaultValue;
  }

  public boolean getAttrValBool(String name, boolean defaultValue)
  {
    String value = getAttrVal(name);
    return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
  }

  @Override
  public ResourceFilter filter()
  {
    return new ResourceFilter(this);
  }
}

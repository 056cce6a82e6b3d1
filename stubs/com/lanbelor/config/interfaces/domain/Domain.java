// Stand-in for the host engine's domain: an assigning authority's OID and its name space.
package com.lanbelor.config.interfaces.domain;

import com.lanbelor.codesystem.access.CodeObject;

public class Domain extends CodeObject
{
  public String domain()
  {
    return getAttrVal("domain");
  }

  public String nameSpace()
  {
    return getAttrVal("nameSpace");
  }
}

// Stand-in for the host engine's look-ups of a resource's configured children by key.
package com.lanbelor.susi.core.resource;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.domain.Domains;

public class ResourceFilter
{
  private final CodeObject owner;

  public ResourceFilter(CodeObject owner)
  {
    this.owner = owner;
  }

  public WSE wsEndoint(String key) throws CodeSystemException
  {
    return find(owner, WSE.class, key, false, true);
  }

  public SusiResource resource(String key, boolean mandatory) throws CodeSystemException
  {
    return find(owner, SusiResource.class, key, false, mandatory);
  }

  public Domains domains(String key, boolean mandatory) throws CodeSystemException
  {
    return find(owner, Domains.class, key, false, mandatory);
  }

  /** Finds a node with that key anywhere below the resource. */
  public CodeObject findObject(String key, boolean mandatory) throws CodeSystemException
  {
    return find(owner, CodeObject.class, key, true, mandatory);
  }

  private <T> T find(CodeObject node, Class<T> type, String key, boolean deep, boolean mandatory) throws CodeSystemException
  {
    for (CodeObject child : node.children())
    {
      if (type.isInstance(child) && key.equals(child.getKey()))
      {
        return type.cast(child);
      }
      T found = deep ? find(child, type, key, true, false) : null;
      if (found != null)
      {
        return found;
      }
    }
    if (mandatory)
    {
      throw new CodeSystemException("No " + type.getSimpleName() + " '" + key + "' below " + owner.buildCfgHierarchyInfo());
    }
    return null;
  }
}

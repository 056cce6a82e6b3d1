// Stand-in for the host engine's configuration node: a key, attributes, a parent and children.
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.exception.CodeSystemException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CodeObject
{
  private String key;
  private CodeObject parent;
  private final Map<String, String> attributes = new LinkedHashMap<>();
  private final List<CodeObject> children = new ArrayList<>();

  /** Called by the configuration loader before the children are added. */
  public void init(String key, CodeObject parent, Map<String, String> attributes)
  {
    this.key = key;
    this.parent = parent;
    this.attributes.putAll(attributes);
    if (parent != null)
    {
      parent.children.add(this);
    }
  }

  /** Called by the configuration loader once the children are initialised. */
  public void afterInitCS() throws CodeSystemException
  {
  }

  public String getKey()
  {
    return key;
  }

  public CodeObject getParent()
  {
    return parent;
  }

  public String getAttrVal(String name)
  {
    return attributes.get(name);
  }

  public Map<String, String> getAttributes()
  {
    return attributes;
  }

  public List<CodeObject> children()
  {
    return children;
  }

  public CodeItem getCI(String name)
  {
    for (CodeObject child : children)
    {
      if (child instanceof CodeItem && name.equals(child.getKey()))
      {
        return (CodeItem) child;
      }
    }
    return null;
  }

  /** The keys from the root down to this node. */
  public String buildCfgHierarchyInfo()
  {
    return (parent == null ? "" : parent.buildCfgHierarchyInfo() + "/") + key;
  }

  @Override
  public String toString()
  {
    return getClass().getSimpleName() + "[" + buildCfgHierarchyInfo() + " " + attributes + "]";
  }
}

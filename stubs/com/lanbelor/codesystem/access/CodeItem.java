// Stand-in for the host engine's configuration item: a named group of nodes.
package com.lanbelor.codesystem.access;

import com.lanbelor.codesystem.model.IteratorCOB;

public class CodeItem extends CodeObject
{
  public IteratorCOB<CodeObject> iteratorChilds()
  {
    return new IteratorCOB<>(children());
  }
}

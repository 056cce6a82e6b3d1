// Stand-in for the host engine's iterator over configuration nodes.
package com.lanbelor.codesystem.model;

import java.util.Iterator;
import java.util.List;

public class IteratorCOB<T> implements Iterable<T>
{
  private final List<T> items;

  public IteratorCOB(List<T> items)
  {
    this.items = items;
  }

  @Override
  public Iterator<T> iterator()
  {
    return items.iterator();
  }
}

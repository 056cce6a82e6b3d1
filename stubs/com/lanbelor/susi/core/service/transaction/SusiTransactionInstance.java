// Stand-in for the host engine's running transaction with its log.
package com.lanbelor.susi.core.service.transaction;

import com.lanbelor.translog.log.msg.STL;

public class SusiTransactionInstance
{
  private final STL stl;

  public SusiTransactionInstance(STL stl)
  {
    this.stl = stl;
  }

  public STL stl()
  {
    return stl;
  }
}

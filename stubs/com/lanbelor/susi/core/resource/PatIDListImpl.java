// Stand-in for the host engine's list of patient ids.
package com.lanbelor.susi.core.resource;

import com.lanbelor.generalpurpose.utils.hl7.PatID;

import java.util.ArrayList;
import java.util.List;

public class PatIDListImpl extends ArrayList<PatID> implements PatIDList
{
  private static final long serialVersionUID = 1L;

  /** Replaces the content with the given ids. */
  @Override
  public void setIDs(List<PatID> ids)
  {
    clear();
    addAll(ids);
  }
}

// Stand-in for the host engine's list of patient ids.
package com.lanbelor.susi.core.resource;

import com.lanbelor.generalpurpose.utils.hl7.PatID;

import java.util.List;

public interface PatIDList extends List<PatID>
{
  void setIDs(List<PatID> ids);
}

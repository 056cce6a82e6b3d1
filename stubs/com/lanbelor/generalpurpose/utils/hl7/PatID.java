// Stand-in for the host engine's patient id: an id in a domain, optionally of a home community.
package com.lanbelor.generalpurpose.utils.hl7;

public interface PatID
{
  String getID();

  String getDomain();

  String getHomeCommId();

  void setHomeCommId(String homeCommId);

  /** The id in XDS CX form: id^^^&amp;domain&amp;ISO. */
  default String getXdsCX()
  {
    return getID() + "^^^&" + getDomain() + "&ISO";
  }
}

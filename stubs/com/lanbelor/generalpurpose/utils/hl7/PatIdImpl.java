// Stand-in for the host engine's patient id with a name space.
package com.lanbelor.generalpurpose.utils.hl7;

import java.util.Objects;

public class PatIdImpl implements PatID
{
  private final String id;
  private final String domain;
  private final String nameSpace;
  private String homeCommId;

  public PatIdImpl(String id, String domain, String nameSpace)
  {
    this.id = id;
    this.domain = domain;
    this.nameSpace = nameSpace;
  }

  @Override
  public String getID()
  {
    return id;
  }

  @Override
  public String getDomain()
  {
    return domain;
  }

  public String getNameSpace()
  {
    return nameSpace;
  }

  @Override
  public String getHomeCommId()
  {
    return homeCommId;
  }

  @Override
  public void setHomeCommId(String homeCommId)
  {
    this.homeCommId = homeCommId;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof PatID && Objects.equals(id, ((PatID) o).getID()) && Objects.equals(domain, ((PatID) o).getDomain())
      && Objects.equals(homeCommId, ((PatID) o).getHomeCommId());
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(id, domain, homeCommId);
  }

  @Override
  public String toString()
  {
    return getXdsCX() + (homeCommId != null ? " (" + homeCommId + ")" : "");
  }
}

// Stand-in for the HL7 v3 library: the instance identifier data type.
package com.lanbelor.hl7v3.ws.common;

public class II
{
  private String root;
  private String extension;
  private String assigningAuthorityName;
  private Boolean displayable;

  public String getRoot()
  {
    return root;
  }

  public void setRoot(String root)
  {
    this.root = root;
  }

  public String getExtension()
  {
    return extension;
  }

  public void setExtension(String extension)
  {
    this.extension = extension;
  }

  public String getAssigningAuthorityName()
  {
    return assigningAuthorityName;
  }

  public void setAssigningAuthorityName(String assigningAuthorityName)
  {
    this.assigningAuthorityName = assigningAuthorityName;
  }

  public Boolean getDisplayable()
  {
    return displayable;
  }

  public void setDisplayable(Boolean displayable)
  {
    this.displayable = displayable;
  }

  @Override
  public String toString()
  {
    return "II[root=" + root + ", extension=" + extension + "]";
  }
}

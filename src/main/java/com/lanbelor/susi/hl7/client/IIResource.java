package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.hl7.IIResourceCfg;
import com.lanbelor.susi.core.resource.SusiResourceImpl;

/**
 * This class represents an element which can be part of a list of identifiers for
 * {@link PixV3ClientResource}s. The attributes must follow the rules of 
 * {@link II}
 */
 public class IIResource extends SusiResourceImpl implements IIResourceCfg
 {
  private static final long serialVersionUID = 1L;

  private String root;
  private String extension;
  private String assigningAuthorityName;
  private Boolean displayable;
  
  /**
   * Reads the attributes once, after initialization. The getters return these cached values. Root,
   * extension and authority stay null when absent, and displayable defaults to false.
   */
  @Override
  public void afterInitCS() throws CodeSystemException
  {
    root=getAttrVal("root", null);
    extension=getAttrVal("extension", null);
    assigningAuthorityName=getAttrVal("assigningAuthorityName", null);
    displayable=getAttrValBool("displayable", false);
  }
 
  public String getRoot()
  {
    return root;
  }

  public String getExtension()
  {
    return extension;
  }

  public String getAssigningAuthorityName()
  {
    return assigningAuthorityName;
  }
  
  public Boolean getDisplayable()
  {
    return displayable;
  }

 }

// Stand-in for the host engine's configured HL7 v3 instance identifier.
package com.lanbelor.config.interfaces.hl7;

public interface IIResourceCfg
{
  String getRoot();

  String getExtension();

  String getAssigningAuthorityName();

  Boolean getDisplayable();
}

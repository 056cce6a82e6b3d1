// Stand-in for the host engine's base of configured values.
package com.lanbelor.codesystem.access;

public class COBCfgValueBase
{
  /** Where a configured value is looked up. */
  public enum COBCfgValueResolver { COB_ONLY }
}

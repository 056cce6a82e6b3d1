// Stand-in for the host engine's configured resource.
package com.lanbelor.susi.core.resource;

public interface SusiResource
{
  ResourceFilter filter();

  String buildCfgHierarchyInfo();
}

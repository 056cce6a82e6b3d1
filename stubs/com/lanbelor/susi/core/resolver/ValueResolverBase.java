// Stand-in for the host engine's base of value resolvers: resources that read values from a transaction.
package com.lanbelor.susi.core.resolver;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.List;

public abstract class ValueResolverBase<T> extends SusiResourceImpl
{
  public List<CodeObject> getChilds()
  {
    return children();
  }

  public boolean isMandatory()
  {
    return getAttrValBool("mandatory", false);
  }

  public String checkMandatory(String value) throws SException
  {
    if (value == null && isMandatory())
    {
      throw new SException(SExceptionInfo.MandatoryValueToResolveIsNull, buildCfgHierarchyInfo() + " is NULL", buildCfgHierarchyInfo());
    }
    return value;
  }

  /** The engine's value maps are not rebuilt: values pass on unchanged. */
  public String mapValue(String value, STL stl)
  {
    return value;
  }

  public abstract String resolveValue(SusiTransactionData data, T instanceMap, STL stl) throws SException;

  public abstract List<String> resolveValueList(SusiTransactionData data, T instanceMap, STL stl) throws SException;

  public abstract SusiValuesResolver.ValuesResolverType type();
}

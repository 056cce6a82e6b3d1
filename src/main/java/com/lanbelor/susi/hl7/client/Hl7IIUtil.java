/*
 * Provides stateless converters between PatID, configured identifiers, Domain/Domains and the
 * HL7v3 II type, plus an HL7 CX-style string. The mapping is id↔extension, domain↔root and
 * namespace↔assigningAuthorityName. The list overloads apply the single-item converters in order,
 * but they handle null input differently.
 */
package com.lanbelor.susi.hl7.client;

import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.config.interfaces.hl7.IIResourceCfg;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.generalpurpose.utils.hl7.PatIdImpl;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.ws.common.II;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class converts between patient IDs, configured identifiers and domains
 * and simple components from the HL7v3 object model.
 * 
 * <p>
 * 
 * Supports: {@link II}
 *
 */
public class Hl7IIUtil
{
  
  public II toII(PatID id)
  {
    // A null PatID gives a null II, so the list overload puts null elements where the input had
    // null entries.
    if (id==null) return null;
    II ii=new II();    
    ii.setExtension(id.getID());
    ii.setRoot(id.getDomain());
    // Only PatIdImpl carries a namespace; for any other PatID implementation,
    // assigningAuthorityName stays unset.
    if (id instanceof PatIdImpl && ((PatIdImpl)id).getNameSpace()!=null)
    {
      ii.setAssigningAuthorityName(((PatIdImpl)id).getNameSpace());
    }    
    return ii;
  }

  /**
   * A null list returns null and an empty list returns an empty list.
   */
  public List<II> toII(List<PatID> ii)
  {
    if (ii==null) return null;
    ArrayList<II> list=new ArrayList<II>();
    for (PatID i:ii)
    {
      list.add(toII(i));
    }
    return list;
  }

  public PatID toXC(II ii)
  {
    if (ii==null) return null;
    // Reverses toII(PatID), so a PatIdImpl keeps its id, domain and namespace across a round trip.
    return new PatIdImpl(ii.getExtension(), ii.getRoot(), ii.getAssigningAuthorityName());
  }

  public List<PatID> toXC(List<II> ii)
  {
    if (ii==null) return null;
    ArrayList<PatID> list=new ArrayList<PatID>();
    for (II i:ii)
    {
      list.add(toXC(i));
    }
    return list;
  }

  /**
   * Appends to the caller's oldList and returns that same list. A null oldList is replaced by a
   * new list, so the result is never null, and a null ii returns the list unchanged.
   */
  public List<PatID> toXC(List<II> ii, List<PatID> oldList)
  {
    if (oldList==null) oldList=new ArrayList<PatID>();
    if (ii==null) return oldList;
    for (II i:ii)
    {
      oldList.add(toXC(i));
    }
    return oldList;
  }
  
  public II toII(IIResourceCfg cfg)
  {
    // cfg must be non-null. Unlike the PatID path, this also copies displayable.
    II ii=new II();
    ii.setAssigningAuthorityName(cfg.getAssigningAuthorityName());
    ii.setRoot(cfg.getRoot());
    ii.setExtension(cfg.getExtension());
    ii.setDisplayable(cfg.getDisplayable());
    return ii;
  }

  public String toCX(II ii)
  {
    StringBuilder sb=new StringBuilder();
    // For example, extension "123", authority "NS" and root "1.2.3" give "123^^^NS&1.2.3&ISO".
    // Null parts become empty, giving "^^^&&ISO".
    sb.append((ii.getExtension()!=null) ? ii.getExtension():"").append("^^^");
    sb.append((ii.getAssigningAuthorityName()!=null) ? ii.getAssigningAuthorityName():"").append("&");
    sb.append((ii.getRoot()!=null) ? ii.getRoot():"");
    sb.append("&ISO");
    return sb.toString();
  }

  
  
  public II toII(Domain domain)
  {
    // Builds the II from the domain as root and the namespace, with no extension.
    return IdentifierCreator.createIdentifier(domain.domain(), null, domain.nameSpace());
  }
  
  public List<II> toII(Domains domains) throws Exception
  {
    ArrayList<II> list=new ArrayList<II>();
    // Unlike the other list overloads, a null Domains gives an empty list rather than null.
    if (domains==null) return list;
    for (Domain domain:domains.list())
    {
      list.add(toII(domain));
    }
    return list;
  }
  

}

// Stand-in for the host engine's list of domains.
package com.lanbelor.config.interfaces.domain;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.codesystem.exception.CodeSystemException;

import java.util.ArrayList;
import java.util.List;

public class Domains extends CodeObject
{
  public List<Domain> list() throws CodeSystemException
  {
    List<Domain> list = new ArrayList<>();
    for (CodeObject child : children())
    {
      if (child instanceof Domain)
      {
        list.add((Domain) child);
      }
    }
    return list;
  }

  public boolean domainExists(String domain) throws CodeSystemException
  {
    return list().stream().anyMatch(d -> d.domain().equals(domain));
  }
}

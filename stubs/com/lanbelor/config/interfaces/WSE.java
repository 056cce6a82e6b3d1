// Stand-in for the host engine's web service endpoint: its address and its SSL configurations.
package com.lanbelor.config.interfaces;

import com.lanbelor.codesystem.access.CodeObject;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;

public class WSE extends CodeObject
{
  public String address()
  {
    return getAttrVal("address");
  }

  /** The SSL configuration of that type among the endpoint's children, or null. */
  public SSLConfig sslConfig(SSLConfigType type)
  {
    for (CodeObject child : children())
    {
      if (child instanceof SSLConfig && type.name().equals(child.getAttributes().getOrDefault("type", "Client")))
      {
        return (SSLConfig) child;
      }
    }
    return null;
  }

  @Override
  public String toString()
  {
    return "WSE[" + address() + "]";
  }
}

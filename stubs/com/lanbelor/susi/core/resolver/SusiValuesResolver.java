// Stand-in for the host engine's kinds of value resolvers.
package com.lanbelor.susi.core.resolver;

public interface SusiValuesResolver
{
  enum ValuesResolverType { HL7V3 }
}

// Stand-in for the HL7 v3 library: creates instance identifiers.
package com.lanbelor.hl7v3.datatype.creators;

import com.lanbelor.hl7v3.ws.common.II;

public class IdentifierCreator
{
  public static II createIdentifier(String root, String extension)
  {
    return createIdentifier(root, extension, null);
  }

  public static II createIdentifier(String root, String extension, String assigningAuthorityName)
  {
    II ii = new II();
    ii.setRoot(root);
    ii.setExtension(extension);
    ii.setAssigningAuthorityName(assigningAuthorityName);
    return ii;
  }
}

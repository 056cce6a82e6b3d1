// Stand-in for the host engine's configuration of an HL7 v3 client.
package com.lanbelor.config.interfaces.hl7;

import com.lanbelor.config.interfaces.WSE;

public interface V3ClientCfg
{
  boolean useAddressing();

  boolean attachAssertion();

  IIResourceCfg authorOrPerformer();

  IIResourceCfg receiverDevice();

  IIResourceCfg receiverOrganization();

  IIResourceCfg senderOrganization();

  IIResourceCfg sendingDevice();

  WSE wse();
}

// Stand-in for the HL7 v3 library: the XCPD initiating gateway (cross-gateway patient discovery).
package com.lanbelor.hl7v3.clients;

import com.lanbelor.hl7v3.clients.response.XcpdResponse;
import com.lanbelor.hl7v3.ws.interfaces.XCPDPatient;

public class XCPDInitiatingGateway extends PatientQueryConsumer<XcpdResponse, XCPDPatient>
{
  public XcpdResponse crossGatewayPatientDiscovery()
  {
    return query("PRPA_IN201305UV02", "PRPA_TE201305UV02", "urn:hl7-org:v3:PRPA_IN201305UV02:CrossGatewayPatientDiscovery");
  }

  @Override
  protected XcpdResponse newResponse()
  {
    return new XcpdResponse();
  }
}

// Stand-in for the HL7 v3 library: the types of acknowledgements.
package com.lanbelor.hl7v3.ws.common;

public enum AcknowledgementType { AA, AE, AR, CA, CE, CR }

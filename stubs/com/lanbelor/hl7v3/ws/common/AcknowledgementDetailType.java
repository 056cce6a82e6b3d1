// Stand-in for the HL7 v3 library: the types of acknowledgement details.
package com.lanbelor.hl7v3.ws.common;

public enum AcknowledgementDetailType { E, I, W }

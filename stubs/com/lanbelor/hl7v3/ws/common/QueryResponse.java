// Stand-in for the HL7 v3 library: the query response codes.
package com.lanbelor.hl7v3.ws.common;

public enum QueryResponse { OK, NF, AE, QE }

// Stand-in for the HL7 v3 library: the role status codes.
package com.lanbelor.hl7v3.ws.common;

public enum RoleStatusNormal { ACTIVE, CANCELLED, NORMAL, NULLIFIED, PENDING, SUSPENDED, TERMINATED }

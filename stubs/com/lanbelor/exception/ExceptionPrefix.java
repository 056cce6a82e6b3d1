// Stand-in for the host engine's exception prefixes.
package com.lanbelor.exception;

public enum ExceptionPrefix { UNKNOWN, HL7V3CLIENT, HL7V3SERVER, CORE }

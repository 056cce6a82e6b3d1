// Stand-in for the HL7 v3 library: the character string data type.
package com.lanbelor.hl7v3.ws.common;

public class ST extends ED
{
}

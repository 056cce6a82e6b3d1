// Stand-in for the HL7 v3 library: the coded with equivalents data type.
package com.lanbelor.hl7v3.ws.common;

public class CE extends CS
{
}

// Stand-in for the HL7 v3 library: hands each SOAP request and answer to the transaction log.
package com.lanbelor.hl7v3.clients;

import com.lanbelor.translog.log.msg.STL;

public class SoapLoggingHandler
{
  private STL logger;

  public void setLogger(STL logger)
  {
    this.logger = logger;
  }

  public void log(String what, String soap)
  {
    if (logger != null)
    {
      logger.debug(what + ": " + soap);
    }
  }
}

package com.lanbelor.susi.hl7.client;

import com.lanbelor.exception.SException;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.hl7v3.clients.response.PixResponse;
import com.lanbelor.susi.core.resource.PatIDList;

import java.util.List;

/**
 * Result of a PIX query: the queried ID, the raw V3 response, any collected errors, and whether
 * the patient and cross references exist.
 */
public interface PixQueryRsp extends PatIDList
{
  public boolean patientExists();

  public boolean hasCrossReferences();
  
  /**
   * @return <code>true</code>, wenn die Kommunikation mit PIX beim Query erfolgreich war.
   *         Dies muss nicht heissen, dass ein Patient auch tatsaechlich gefunden wird.
   */
  public boolean isSuccess();

  public List<SException> getErrors();

  public PatID queryID();

  public PixResponse getRspV3();

}

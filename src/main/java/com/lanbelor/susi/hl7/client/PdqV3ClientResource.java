package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.hl7v3.clients.PdqV3Consumer;
import com.lanbelor.hl7v3.clients.response.PdqResponse;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.RoleStatusNormal;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.w3c.dom.Element;

/**
 * Configuration resource that creates PDQ V3 consumers and runs PDQ queries through them. A
 * matchAlgorithm set in configuration is applied to every consumer it creates.
 */
public class PdqV3ClientResource extends V3ClientResource<PdqV3Consumer>
{

  private static final long serialVersionUID = 1L;

  /**
   * Configuration values are matched against these constant names ignoring case. Renaming a
   * constant therefore changes which configured values are recognized.
   */
  public enum PDQAlgorithm{IHE, QARD, QARA, LINK, QARD_NOPIX, NOPIX, QARA_PIX, QARD_PIX, 
    QARA_SOUNDEX, QARD_SOUNDEX, QARA_PIX_SOUNDEX, QARD_PIX_SOUNDEX,
    POT_DUP, POT_LOCAL_DUP, POT_REMOTE_DUP, RVR_POT_DUP, RVR_POT_LOCAL_DUP, RVR_POT_REMOTE_DUP,
    POT_LNK_GR, POT_LOCAL_LNK_GR, POT_REMOTE_LNK_GR, RVR_POT_LNK_GR, RVR_POT_LOCAL_LNK_GR, RVR_POT_REMOTE_LNK_GR,
    DEC_DIFF, DEC_DIFF_CP};
    
  private PDQAlgorithm matchAlgorithm;

  @Override
  public void afterInitCS() throws CodeSystemException
  {
    super.afterInitCS();
    
    // A missing or unrecognized matchAlgorithm leaves the field null instead of failing. In that
    // case the algorithm passed to each query method is used.
    String algorithm=getAttrVal("matchAlgorithm");
    if (algorithm!=null)
    {
      matchAlgorithm=Stream.of(PDQAlgorithm.values())
              .filter(x->x.name().equalsIgnoreCase(algorithm))
              .findAny().orElse(null);
    }    
  }

  public PdqV3Consumer createConsumer(SusiTransactionInstance trans) throws SException
  {
    PdqV3Consumer consumer = super.createConsumer(trans, PdqV3Consumer.class);
    // Set on every consumer created here. This is why the query methods below fill in their
    // algorithm argument only when getMatchAlgorithm() is still null: the configured value always
    // wins.
    if (matchAlgorithm != null)
    {
      consumer.setMatchAlgorithm(matchAlgorithm.name());
    }
    return consumer;
  }
  
  public PdqV3Consumer createConsumer(STL stl, Element[] assertion) throws SException
  {
    PdqV3Consumer consumer = super.createConsumer(stl, assertion, PdqV3Consumer.class);
    if (matchAlgorithm != null)
    {
      consumer.setMatchAlgorithm(matchAlgorithm.name());
    }
    return consumer;
  }
 
  /**
   * 
   * Queries the PDQ Manager for the specified {@link PatID}
   * 
   * @param patient
   *          The patient to be looked up
   * @param dataSourceIDs
   *          The DomainOIDs to be looked up, or null if none.
   * @param stl
   *          The logging instance
   * @param assertion
   *          The SAML assertion, or null if none
   * @param algorithm
   *          The PDD algorihtm
   * @return The response for the pdq query
   * @throws SException
   *           If there was an error with the underlying request
   */

  public PdqResponse queryPdq(PatID patient,List<PatID> dataSourceIDs,STL stl, Element[] assertion,PDQAlgorithm algorithm) throws SException
  {
    // Uses the overriding createConsumer, so a configured algorithm is already set on the consumer
    // at this point.
    PdqV3Consumer consumer = createConsumer(stl, assertion);
    Hl7IIUtil u=new Hl7IIUtil();
    consumer.addId(u.toII(patient));
    consumer.setOtherIDsScopingOrganization(u.toII(dataSourceIDs));

    // Reached only when no algorithm is configured. algorithm must then be non-null, or name()
    // throws a NullPointerException.
    if (consumer.getMatchAlgorithm()==null)
    {
      consumer.setMatchAlgorithm(algorithm.name());
    }

    return consumer.findCandidatesQuery();
  }

  /**
   * Queries the PDQ Manager for the specified {@link PatID} and Birth Date
   * 
   * @param patient
   *          The patient to be looked up
   * @param dataSourceIDs
   *          The DomainOIDs to be looked up, or null if none.
   * @param dob
   *          The date of birth for the search
   * @param stl
   *          The logging instance
   * @param assertion
   *          The SAML assertion, or null if none
   * @param algorithm
   *          The PDD algorichtm
   * @return A {@link PdqResponse}
   * @throws SException
   *           If there was an error with the underlying request
   */
  public PdqResponse queryPdq(PatID patient,List<PatID> dataSourceIDs,String dob,STL stl, Element[] assertion,PDQAlgorithm algorithm) throws SException
  {
    PdqV3Consumer consumer = createConsumer(stl, assertion);

    Hl7IIUtil u=new Hl7IIUtil();
    consumer.addId(u.toII(patient));
    consumer.setBirthTime(dob);
    consumer.setOtherIDsScopingOrganization(u.toII(dataSourceIDs));

    if (consumer.getMatchAlgorithm()==null)
    {
      consumer.setMatchAlgorithm(algorithm.name());
    }

    return consumer.findCandidatesQuery();
  }

  /**
   * Querys the Susi PDQ manager using the supplied patient (see the
   * {@link Patient} class for content - present values will be filtered),
   * according to the {@link PDQAlgorithm} provided.
   * 
   * @param patient
   *          The patient to be looked up
   * @param configuredDomainsToFilterResultPatID
   *          The DomainOIDs to be looked up, or null if none.
   * @param stl
   *          The logging instance
   * @param assertion
   *          The SAML assertion, or null if none
   * @param algorithm
   *          The PDQ algorithm
   * @return The response for the pdq query
   * @throws SException
   *           If there was an error with the underlying request
   */
  public PdqResponse query(Patient patient, Domains configuredDomainsToFilterResultPatID,STL stl, Element[] assertion, PDQAlgorithm algorithm) throws SException
  {
    // Same query with no duplicate date range and no duplicate status.
    return query(patient, configuredDomainsToFilterResultPatID, stl, assertion, algorithm, null, null, null);
  }
  
  /**
   * Querys the Susi PDQ manager using the supplied patient (see the
   * {@link Patient} class for content - present values will be filtered),
   * according to the {@link PDQAlgorithm} provided.
   * 
   * @param patient
   *          The patient to be looked up
   * @param configuredDomainsToFilterResultPatID
   *          The DomainOIDs to be looked up, or null if none.
   * @param stl
   *          The logging instance
   * @param assertion
   *          The SAML assertion, or null if none
   * @param algorithm
   *          The PDQ algorithm
   * @param dblMngStartDate
   *          The HL7 formatted date string defining the start date used for
   *          filtering of potential duplicates.
   * @param dblMngEndDate
   *          The HL7 formatted date string defining the end date used for
   *          filtering of potential duplicates.
   * @param duplicateStatus
   *          The {@link RoleStatusNormal} potential duplication state.
   * @return The response for the pdq query
   * @throws SException
   *           If there was an error with the underlying request
   */
  public PdqResponse query(Patient patient, Domains configuredDomainsToFilterResultPatID, STL stl, Element[] assertion, PDQAlgorithm algorithm,
          String dblMngStartDate, String dblMngEndDate, RoleStatusNormal duplicateStatus)
    throws SException
  {
    PdqV3Consumer consumer = createConsumer(stl, assertion);
    consumer.setPatientFilter(patient);
    // A configured algorithm takes precedence over the argument, as in the queryPdq methods.
    if (consumer.getMatchAlgorithm() == null)
    {
      consumer.setMatchAlgorithm(algorithm.name());
    }

    consumer.setDuplicateQueryStartDate(dblMngStartDate);
    consumer.setDuplicateQueryEndDate(dblMngEndDate);
    consumer.setDuplicateStatus(duplicateStatus);
    
    // A null domain set converts to an empty list. Conversion errors are rethrown as
    // ReturnDomainsInvalid carrying this resource's key.
    try
    {
      consumer.setOtherIDsScopingOrganization(new Hl7IIUtil().toII(configuredDomainsToFilterResultPatID));  
    }
    catch (Exception e)
    {
      throw new SException(SExceptionInfoHl7V3Client.ReturnDomainsInvalid,getKey(),e);
    }

    return consumer.findCandidatesQuery();
  }
 
  /**
   * 
   * This method performs a PDQ query and returns the received patient. If with
   * the given domain IDs, not exactly one patient is found (either 0 or more
   * than on), it throws an error. If the filter is not null, and the received
   * patient does not match the given domainFilter, an error is thrown if the
   * throwErrorIfNotExists is configured, or "null" is returned if it is not
   * configured.
   * 
   * <p>
   * 
   * The provided domain list must not be a legitimate domain list but can be
   * for example a domain type
   * 
   * <p>
   * 
   * If the patient does not exists, null is returned!!!
   * 
   * 
   * @param patID
   *          The patient ID to be queried
   * @param dataSourceIDs
   *          The possibly additional IDs that should be returned for the query.
   * @param stl
   *          The translog
   * @param assertion
   *          The SAML2 assertion being relayed
   * @param algorithm
   *          With which algorithm the PDQ manager should match.
   * @param domainsFilter
   *          A filter of IDs to be returned, can contain also domain types. May
   *          be null of none, and then all IDs are returned
   * @param throwErrorIfNotFound
   *          If an error should be thrown when the current patient is not found
   *          within PIX (if the flag is false, the method returns null in that
   *          case)
   * @return The identified patient, or null if not found or filtered out using
   *         the domainFilter
   * @throws SException
   *           If the patient could not be found and the parameter is set, or
   *           other potential errors
   */
  public Patient queryPdqPatientExists(PatID patID,List<PatID> dataSourceIDs,STL stl, Element[] assertion,PDQAlgorithm algorithm,Domains domainsFilter, boolean throwErrorIfNotFound) throws SException
  {
    PdqResponse rsp = queryPdq(patID, dataSourceIDs, stl, assertion, algorithm);
    // Throws for a null response, a response carrying a throwable, more than one patient, or no
    // patient when throwErrorIfNotFound is set. Afterwards the list holds zero or one patient.
    checkPatientExists(rsp, patID, throwErrorIfNotFound);        
    // An empty list gets here only when throwErrorIfNotFound is false.
    if (rsp.getPatients().size()==0)
    {
      return null;
    }
    Patient pat=rsp.getPatients().get(0);
 
    if (domainsFilter==null) return pat;
    else
    {
      // With a filter, the patient counts as found only if at least one of its grouped IDs lies in
      // a filtered domain. Otherwise it is handled like a patient that was not found.
      if (filterID(pat, domainsFilter)!=null)
      {
        return pat;
      }
      else
      {
        if (throwErrorIfNotFound) throw new SException(SExceptionInfoHl7V3Client.PatientNotFoundInPIXUsingPDQ, patID.toString(), buildCfgHierarchyInfo());
        else return null;        
      }
    }
  }

  /**
   * This method sanity checks a PDQ query response (the received patient). It
   * thows an exception if either the rsp is null, if it contains a throwable,
   * and if the patient doesn't exist and the flag is set, or if more than one
   * patient is found in the patient list of the patient manager response. If it
   * is ok, nothing happens.
   * 
   * @param rsp
   *          The response which is checked (can be null, what throws an exception).
   * @param queryPid
   *          The ID which was queried for
   * @param throwErrorIfPatientNotFound
   *          If an error shall be thrown if the list from the patient manager
   *          is empty, e.g. exception if the patient does not exist
   * @throws SException
   *           If the response fails one of the checks above
   * 
   */
  public void checkPatientExists(PdqResponse rsp, PatID queryPid, boolean throwErrorIfPatientNotFound) throws SException
  {
    // The null check must come first, so getThrowable() and getPatients() are never called on
    // null. A throwable is reported before the patient count is looked at.
    if (rsp==null)
    {
      throw new SException(SExceptionInfoHl7V3Client.PIXQueryResponseIsNull, "PixQueryRspImpl");
    }
    else if (rsp.getThrowable()!=null)
    {
      throw new SException(SExceptionInfoHl7V3Client.ReceivedThrowableFromPixCLientInResponse, rsp.getThrowable().getMessage(),"PixQueryRspImpl", rsp.getThrowable());
    }
    else
    {
      // With the flag false, an empty list passes silently. More than one patient always throws,
      // whatever the flag.
      if (throwErrorIfPatientNotFound && rsp.getPatients().size()==0)
      {
        throw new SException(SExceptionInfoHl7V3Client.PatientNotFoundInPIXUsingPDQ, "using "+queryPid+" and "+ wse(), buildCfgHierarchyInfo());
      }
      else if (rsp.getPatients().size()>1)
      {
        throw new SException(SExceptionInfoHl7V3Client.MultiplePatientsFoundInPIXUsingPDQ, "Domain :"+queryPid+", using "+ wse(), buildCfgHierarchyInfo());
      }
    }
  }

  /**
   * Returns the first grouped ID, in extraction order, whose domain the filter contains, or null
   * if none does. A null filter contains every domain. Any exception from domainExists is wrapped
   * as UnexpectedError.
   */
  public PatID filterID(Patient pat, Domains domainsFilter) throws SException
  {
    Hl7IIUtil u=new Hl7IIUtil();
    List<PatID> ids=u.toXC(PatientExtractor.extractGroupedIDs(pat));
    for (PatID id:ids)
    {
      try
      {
        if (domainsFilter==null || domainsFilter.domainExists(id.getDomain()))
        {
          return id;          
        }
      }
      catch (Exception e)
      {
        throw new SException(SExceptionInfoHl7V3Client.UnexpectedError, e.getMessage(), buildCfgHierarchyInfo(), e);
      }
    }    
    return null;
  }

  /**
   * 
   * This method performs a PDQ query and returns the received patient. If with
   * the given domain IDs, not exactly one patient is found (either 0 or more
   * than on), it throws an error. If the filter is not null, and the received
   * patient does not match the given domainFilter, an error is thrown if the
   * throwErrorIfNotExists is configured, or "null" is returned if it is not
   * configured.
   * 
   * <p>
   * 
   * The provided domain list must not be a legitimate domain list but can be
   * for example a domain type
   * 
   * <p>
   * 
   * If the patient does not exists, null is returned!!!
   * 
   * 
   * @param patID
   *          The patient ID to be queried
   * @param dataSourceIDs
   *          The possibly additional IDs that should be returned for the query.
   * @param stl
   *          The translog
   * @param assertion
   *          The SAML2 assertion being relayed
   * @param algorithm
   *          With which algorithm the PDQ manager should match.
   * @param returnDomainsFilter
   *          A filter of IDs to be returned, can contain also domain types. May
   *          be null of none, and then all IDs are returned
   * @param throwErrorIfNotFound
   *          If an error should be thrown when the current patient is not found
   * @return The identifier of the patient that matches the returnDomainsFilter.
   * @throws SException
   *           If no patient or multiple are found, or the current domain is
   *           configured as filter and there is no return ID found
   */
  public PatID queryPdqPatientExistsPID(PatID patID,List<PatID> dataSourceIDs,STL stl, Element[] assertion,PDQAlgorithm algorithm,Domains returnDomainsFilter, boolean throwErrorIfNotFound) throws SException
  {
    // returnDomainsFilter is applied twice. The first pass inside queryPdqPatientExists decides
    // whether the patient counts as found; the second here picks which of its IDs to return.
    Patient pat=queryPdqPatientExists(patID, dataSourceIDs, stl, assertion, algorithm, returnDomainsFilter, throwErrorIfNotFound);    
    if (pat==null) return null;
    else
    {
      return filterID(pat, returnDomainsFilter);
    }    
  }

  /**
   * 
   * This method performs a PDQ query and returns the received patient. If with
   * the given domain IDs, not exactly one patient is found (either 0 or more
   * than on), it throws an error.  
   * 
   * <p>
   * 
   * If the patient does not exists, an empty list is returned!!!
   * 
   * 
   * @param patID
   *          The patient ID to be queried
   * @param dataSourceIDs
   *          The possibly additional IDs that should be returned for the query.
   * @param stl
   *          The translog
   * @param assertion
   *          The SAML2 assertion being relayed
   * @param algorithm
   *          With which algorithm the PDQ manager should match.
   * @param throwErrorIfNotFound
   *          If an error should be thrown when the current patient is not found
   * @return The identifiers of the patient or an empty list if none is found and the
   *         throwErrorIfNotFound is set to 'false'
   * @throws SException
   *           If the patient could not be found and the parameter is set, or
   *           other potential errors
   */
  public List<PatID> queryPdqPatientExistsPID(PatID patID,List<PatID> dataSourceIDs,STL stl, Element[] assertion,PDQAlgorithm algorithm, boolean throwErrorIfNotFound) throws SException
  {
    // No filter is passed, so all grouped IDs of the found patient are returned. A patient that is
    // not found, with the flag false, gives an empty list, never null.
    Patient pat=queryPdqPatientExists(patID, dataSourceIDs, stl, assertion, algorithm, null, throwErrorIfNotFound);    
    if (pat==null) return new ArrayList<PatID>();
    else
    {
      return new Hl7IIUtil().toXC(PatientExtractor.extractGroupedIDs(pat));
    }    
  }

}

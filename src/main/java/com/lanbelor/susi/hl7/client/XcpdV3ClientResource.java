/*
 * Specializes the v3 client resource for XCPD cross-gateway patient discovery. Both query methods
 * build a new XCPDInitiatingGateway consumer, fill it with either a patient id or a patient
 * filter, add the organizations whose ids should be returned, and send the request.
 * checkPatientExists and filterID inspect the results. queryXcpdPatientExistsPIDs chains query,
 * check and collection into one deduplicated list of ids, each tagged with its patient's home
 * community id.
 */
package com.lanbelor.susi.hl7.client;

import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.hl7v3.clients.XCPDInitiatingGateway;
import com.lanbelor.hl7v3.clients.response.XcpdResponse;
import com.lanbelor.hl7v3.datatype.creators.IdentifierCreator;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.interfaces.Patient;
import com.lanbelor.hl7v3.ws.interfaces.XCPDPatient;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class XcpdV3ClientResource extends V3ClientResource<XCPDInitiatingGateway> {

    private static final long serialVersionUID = 1L;

    public XCPDInitiatingGateway createConsumer(SusiSoapTransactionInstance trans) throws SException {
        return super.createConsumer(trans, XCPDInitiatingGateway.class);
    }

    public XCPDInitiatingGateway createConsumer(STL stl, Element[] assertion) throws SException {
        return super.createConsumer(stl, assertion, XCPDInitiatingGateway.class);
    }

    /**
     * Queries by a known patient id; dataSourceIDs become the organizations scoping the other ids
     * returned.
     */
    public XcpdResponse queryXcp(PatID patID, List<PatID> dataSourceIDs, STL stl, Element[] assertion) throws SException {
        XCPDInitiatingGateway consumer = createConsumer(stl, assertion);
        Hl7IIUtil u = new Hl7IIUtil();
        consumer.addId(u.toII(patID));
        consumer.setOtherIDsScopingOrganization(u.toII(dataSourceIDs));
        return consumer.crossGatewayPatientDiscovery();
    }

    /**
     * Queries by patient demographics instead of a single id.
     */
    public XcpdResponse queryXcpd(Patient patient, Domains returnDomains, Domain authorDomain, STL stl, Element[] assertion) throws SException {
        XCPDInitiatingGateway consumer = createConsumer(stl, assertion);
        consumer.setPatientFilter(patient);
        // The author device id is set only when both the domain and its value are non-null.
        if (authorDomain != null && authorDomain.domain() != null) {
            consumer.setAuthorOrPerformerDeviceId(IdentifierCreator.createIdentifier(authorDomain.domain(), null));
        }
        // Only the conversion of returnDomains is mapped to ReturnDomainsInvalid; errors from the
        // query itself pass through unchanged.
        try {
            consumer.setOtherIDsScopingOrganization(new Hl7IIUtil().toII(returnDomains));
        } catch (Exception e) {
            throw new SException(SExceptionInfoHl7V3Client.ReturnDomainsInvalid, getKey(), e);
        }

        return consumer.crossGatewayPatientDiscovery();
    }


    /**
     * Checks run in order: a null response, then a throwable carried in the response, then, only
     * when the flag is set, an empty patient list. With the flag false, an empty result passes.
     */
    public void checkPatientExists(XcpdResponse rsp, PatID queryPid, boolean throwErrorIfPatientNotFound) throws SException {
        if (rsp == null) {
            throw new SException(SExceptionInfoHl7V3Client.PIXQueryResponseIsNull, "PixQueryRspImpl");
        }
        if (rsp.getThrowable() != null) {
            throw new SException(SExceptionInfoHl7V3Client.ReceivedThrowableFromPixCLientInResponse, rsp.getThrowable().getMessage(), "PixQueryRspImpl", rsp.getThrowable());
        }
        if (throwErrorIfPatientNotFound && rsp.getPatients().size() == 0) {
            throw new SException(SExceptionInfoHl7V3Client.PatientNotFoundInPIXUsingXCPD, "using " + queryPid + " and " + wse(), buildCfgHierarchyInfo());
        }
    }

    /**
     * Returns the first of the patient's grouped ids whose domain the filter contains, or null
     * when none match. Any exception from the lookup, including one from a null filter, becomes
     * UnexpectedError.
     */
    public PatID filterID(Patient pat, Domains domainsFilter) throws SException {
        Hl7IIUtil u = new Hl7IIUtil();
        List<PatID> ids = u.toXC(PatientExtractor.extractGroupedIDs(pat));
        for (PatID id : ids) {
            try {
                if (domainsFilter.domainExists(id.getDomain())) {
                    return id;
                }
            } catch (Exception e) {
                throw new SException(SExceptionInfoHl7V3Client.UnexpectedError, e.getMessage(), buildCfgHierarchyInfo(), e);
            }
        }
        return null;
    }

    public List<PatID> queryXcpdPatientExistsPIDs(PatID patID, List<PatID> dataSourceIDs, STL stl, Element[] assertion, boolean throwErrorIfNotFound) throws SException {
        XcpdResponse rsp = queryXcp(patID, dataSourceIDs, stl, assertion);
        checkPatientExists(rsp, patID, throwErrorIfNotFound);
        ArrayList<PatID> list = new ArrayList<>();
        // This early return is reachable only when throwErrorIfNotFound is false, since the check
        // above throws otherwise.
        if (rsp.getPatients().size() == 0) {
            return list;
        }
        Hl7IIUtil util = new Hl7IIUtil();
        for (XCPDPatient pat : rsp.getPatients()) {
            List<PatID> pids = util.toXC(PatientExtractor.extractGroupedIDs(pat.getPatient()));
            for (PatID id : pids) {
                // The home community id is set before the contains check, so deduplication
                // compares the ids already tagged, using PatID equality.
                id.setHomeCommId(pat.getHomeCommunityID());
                if (!list.contains(id)) {
                    list.add(id);
                }
            }
        }
        return list;

    }
}

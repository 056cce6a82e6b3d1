/*
 * Turns an HL7v3 PIX query response into a list of patient IDs and derives success, patient-found
 * and cross-reference flags from it. The constructor does all the work: it rejects a missing or
 * failed response, fills the inherited list with the returned IDs and logs each one, then
 * evaluates the acknowledgment code and details. After that it makes sure the queried ID is in the
 * list and sets the flags from the list size. The getters only return state that the constructor
 * set once.
 */
package com.lanbelor.susi.hl7.client;

import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.generalpurpose.utils.hl7.PatID;
import com.lanbelor.hl7v3.clients.response.AcknowledgementDetail;
import com.lanbelor.hl7v3.clients.response.PixResponse;
import com.lanbelor.susi.core.resource.PatIDListImpl;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

/**
 * PIX-query response implemented as basic PatIDList.
 */
public class PixQueryRspImpl extends PatIDListImpl implements PixQueryRsp
{
	/* ------------------------------------------------------------------------------ */
	/* ------------------------------------------------------------------------------ */
	// Global definitions
	private Hl7IIUtil iiU = new Hl7IIUtil();
	/**
	 * Kept so callers can still reach the raw response after mapping.
	 */
	private PixResponse rspV3;
	private boolean patientFound = false;
	private boolean hasCrossReferences = false;
	/**
	 * Starts as rsp.isSuccess(), but a detail code of 204 can set it to true.
	 */
	private boolean success;
	/**
	 * Filled only when the acknowledgment is not success: one entry per acknowledgement detail, or
	 * one entry when there are no details.
	 */
	private List<SException> errors = new ArrayList<SException>();
	private PatID queryID; // the query ID

	/* ------------------------------------------------------------------------------ */
	/* ------------------------------------------------------------------------------ */
	/**
	 * map the HL7v3 PixResponse to a PixQueryRspImpl
	 * 
	 * @param rsp - the HL7v3 PIX response
	 * @param queryID - the query ID
	 * @param log - the logger to use
	 * @throws SException if the response is missing, carries a throwable or has no acknowledgment type code
	 */
	public PixQueryRspImpl(PixResponse rsp, PatID queryID, STL log) throws SException
	{
		if (rsp == null)
		{
			throw new SException(SExceptionInfoHl7V3Client.PIXQueryResponseIsNull, "PixQueryRspImpl");
		}
		
		/* --- exception from pix ? --- */
		if (rsp.getThrowable() != null)
		{
			throw new SException(SExceptionInfoHl7V3Client.ReceivedThrowableFromPixCLientInResponse, rsp.getThrowable().getMessage(), "PixQueryRspImpl", rsp.getThrowable());
		}
		
		if (queryID == null)
		{
			throw new SException(SExceptionInfoHl7V3Client.PixQueryIDIsNull, "PixQueryRspImpl");
		}
		if (log == null)
		{
			throw new IllegalArgumentException("Given STL to use for logging is null");
		}
		
		this.queryID = queryID;
		log.trace("PixQueryRspImpl - start to map the PixResponse to the PixQueryRspImpl");
		this.rspV3 = rsp;

		// The other IDs are converted first and passed into the conversion of the patient IDs, and
		// the result becomes the list's IDs.
		this.setIDs(iiU.toXC(rsp.getPatientIds(), iiU.toXC(rsp.getOtherIds())));

		for (PatID id : this)
		{
			if (log.shouldLog().debug())
			{
				log.debug("PixQueryRspImpl - got " + id + " from PIXManager");
			}

			try
			{
				// If one ID fails to convert to CX, a warning is logged and the loop goes on with
				// the rest.
				log.addPatID(id.getXdsCX());
			}
			catch (Exception e)
			{
				log.warn("unable to map to CX PID format :" + e.getMessage(), e);
			}
		}
		// A missing acknowledgment type code stops construction, because the code below calls
		// getCode() on it.
		if(rspV3.getAcknowledgmentTypeCode() == null){
			success = false;
			throw new SException(SExceptionInfoHl7V3Client.PixQueryAcknowledgmentTypeCodeNotFound, "PixQueryRspImpl"); 
		}
		success = rsp.isSuccess();
		if (success)
		{
			if (log.shouldLog().debug())
			{
				log.debug("PixQueryRspImpl - the response code is success '" + rspV3.getAcknowledgmentTypeCode().getCode() + "' ");
			}
		}
		else
		{
			log.notice("PixQueryRspImpl - the response code is NOT success '" + rspV3.getAcknowledgmentTypeCode().getCode() + "' ");
		}

		/* --- hanlde PID not found --- */
		boolean NFFromPix = false;
		if (!isSuccess())
		{
			// throwable
			if (rsp.getThrowable() != null)
			{
				return;
			}

			// ackDetail
			List<AcknowledgementDetail> ackDetails = rsp.getAcknowledgementDetails();
			if (ackDetails != null && ackDetails.size() > 0)
			{
				for (AcknowledgementDetail ackDetail : ackDetails)
				{
					// A null detail code becomes the string "null", which never matches "204" but
					// still shows in the logged code.
					String detailCode = ackDetail.getDetailCode() == null ? "null" : "" + ackDetail.getDetailCode().getCode();

					// Example: the acknowledgment is not success and a detail carries code 204.
					// Success becomes true and NFFromPix true, and an error entry is still added
					// for that detail.
					if ("204".equals(detailCode))
					{
						NFFromPix = true;
						success = true;
						if (log.shouldLog().debug())
						{
							log.debug("PixQueryRspImpl - query is not success but ACK-DETAIL-CODE= 204 --> this is a 'Patient not found'");
						}
					}

					String code = ackDetail.getDetailTypeCode() + "-" + detailCode;
					log.notice("PixQueryRspImpl - AcknowledgementDetail code is '" + code + "'");
					// Each detail adds an error, whether its code is 204 or not.
					errors.add(new SException(SExceptionInfoHl7V3Client.PatientNotFoundInPIX, "PixQueryRspImpl:" + ackDetail.getDetailLocation()));
				}
			}
			else
			{
				log.notice("PixQueryRspImpl - PIX query acknowledgment type code is not success (" + rspV3.getAcknowledgmentTypeCode().getCode() + ") but no AcknowledgementDetail found");
				errors.add(new SException(SExceptionInfoHl7V3Client.PixQueryAcknowledgmentTypeCodeIsNotSuccesButNoAcknowledgementDetailFound,
							"AcknowledgmentTypeCode is '" + rspV3.getAcknowledgmentTypeCode() + "'", "PixQueryRspImpl"));
			}
		}

		// From here on the list holds at least one ID, the queried one.
		addQueryID(queryID);

		// Example: PIX returns no IDs with detail 204, so the list holds only the query ID, which
		// is removed, and patientFound is false. If PIX returns the query ID plus one more, the
		// size is 2, so patientFound and hasCrossReferences are both true.
		if (this.size() == 1)
		{
			// only queryID found in pix
			if (NFFromPix)
			{
				this.remove(queryID);
				patientFound = false;
			}
			else
			{
				patientFound = true;

			}
		}
		else
		{
			patientFound = true;

			// Since the list is never empty here, this branch always has more than one ID.
			if (this.size() > 1)
			{
				hasCrossReferences = true;
			}
		}

		log.info("PixQueryRspImpl - is success '" + success + "', patientFound '" + patientFound + ", hasCrossReferences '" + hasCrossReferences + "', countIDs '"
					+ this.size() + "'");
	}

	/* ------------------------------------------------------------------------------ */
	private void addQueryID(PatID queryID)
	{
		// adding queryID
		boolean queryIDReturned = false;
		for (PatID id : this)
		{
			// Both values are concatenated to strings, so a null ID or domain matches "null" on
			// the other side; the ID and the domain must both match.
			if (("" + id.getID()).equals("" + queryID.getID()) && ("" + queryID.getDomain()).equals("" + id.getDomain()))
			{
				queryIDReturned = true;
			}
		}

		// The query ID is added only when PIX did not return it, so it never appears twice.
		if (!queryIDReturned)
		{
			this.add(queryID);
		}
	}

	/* ------------------------------------------------------------------------------ */
	@Override
	public PixResponse getRspV3()
	{
		return rspV3;
	}

	/* ------------------------------------------------------------------------------ */
	@Override
	public boolean isSuccess()
	{
		return success;
	}

	/* ------------------------------------------------------------------------------ */
	@Override
	public boolean patientExists()
	{
		return patientFound;
	}

	/* ------------------------------------------------------------------------------ */
	@Override
	public boolean hasCrossReferences()
	{
		return hasCrossReferences;
	}

	/* ------------------------------------------------------------------------------ */
	@Override
	public List<SException> getErrors()
	{
		// Returns the field itself, so changes made by callers show up here.
		return errors;
	}

	/* ------------------------------------------------------------------------------ */
	@Override
	public PatID queryID()
	{
		return queryID;
	}

}// end-class

/*
 * Supplies the identifier resolver with the ids that a PRPAIN201304UV02 message reports as
 * replaced; the base class then filters them by domain and formats them.
 */
package com.lanbelor.susi.hl7.resolver;

import com.lanbelor.hl7v3.extractor.DuplicatesResolvedExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.common.PRPAIN201304UV02;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.List;

/**
 * <p>
 * HL7V3MergePatientIdentifierValueResolver extracts any ids that have been replaced through the merge operation
 * </p>
 */
public class HL7V3MergePatientIdentifierValueResolver extends HL7V3IdentifierValueResolver {
    private static final long serialVersionUID = 8721222976092602130L;

    @Override
    protected List<II> extractIds(Message body) {
        // Any other message type fails here, and HL7V3ValueResolver wraps the exception into an
        // SException.
        if (!PRPAIN201304UV02.class.isInstance(body)) {
            throw new IllegalArgumentException("Only Messages of type PRPAIN201304UV02 can be processed!");
        }
        return DuplicatesResolvedExtractor.extractReplacementIDs((PRPAIN201304UV02)body);
    }
}

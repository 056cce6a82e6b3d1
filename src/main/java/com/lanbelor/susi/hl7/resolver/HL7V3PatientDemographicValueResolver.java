/*
 * Resolves one patient demographic value. The configured attribute name is bound once in
 * afterInitCS. Each extraction takes the patient out of the message and then applies that
 * attribute's extractor to it.
 */
package com.lanbelor.susi.hl7.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * HL7V3PatientDemographicValueResolver extracts a patient demographic attribute
 * </p>
 */
public class HL7V3PatientDemographicValueResolver extends HL7V3ValueResolver {
    private static final long serialVersionUID = -3629450490762815768L;

    /** attribute */
    private HL7V3PatientDemographicAttribute attribute = null;

    /*
     * (non-Javadoc)
     * @see com.lanbelor.susi.core.resolver.ValueResolverBase#afterInitCS()
     */
    @Override
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        // The lookup ignores case. An unknown or absent name leaves attribute null and raises the
        // exception below, so extractRawValues can rely on attribute being set.
        this.attribute = HL7V3PatientDemographicAttribute.forName(this.getAttrVal("attribute"));
        if (this.attribute == null) {
            throw new CodeSystemException("The provided attribute could not be bound to a valid HL7V3 attribute");
        }
    }

    @Override
    public List<String> extractRawValues(Message body) {
        List<String> ret = null;

        String val = this.attribute.extractor.apply(PatientExtractor.extractPatient(body));
        // Returns null when the field yields nothing; otherwise the result is a one-element list.
        if (val != null) {
            ret = Arrays.asList(val);
        }
        return ret;
    }
}

/*
 * Resolves one message-level value, chosen by the attribute configuration entry, using the
 * extractor function of the matching HL7V3Attribute constant.
 */
package com.lanbelor.susi.hl7.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * HL7V3MessageValueResolver extracts a message attribute
 * </p>
 */
public class HL7V3MessageValueResolver extends HL7V3ValueResolver {
    private static final long serialVersionUID = 111372646388925829L;

    /** attribute */
    private HL7V3Attribute attribute = null;

    /*
     * (non-Javadoc)
     * @see com.lanbelor.susi.core.resolver.ValueResolverBase#afterInitCS()
     */
    @Override
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        // The lookup ignores case, so message_id binds to MESSAGE_ID. A missing attribute entry
        // also matches no constant and fails below.
        this.attribute = HL7V3Attribute.forName(this.getAttrVal("attribute"));
        if (this.attribute == null) {
            throw new CodeSystemException("The provided attribute could not be bound to a valid HL7V3 attribute");
        }
    }

    @Override
    public List<String> extractRawValues(Message body) {
        List<String> ret = null;

        String val = this.attribute.extractor.apply(body);
        // A null extraction gives a null result rather than an empty list; otherwise the result is
        // a one-element list.
        if (val != null) {
            ret = Arrays.asList(val);
        }
        return ret;
    }
}

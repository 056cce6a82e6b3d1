/*
 * Resolves the grouped ids of the patient in a message, keeping only those whose root is one of
 * the configured domains. afterInitCS fills domains and the output flag, and extractRawValues then
 * reads them, so configuration must complete first.
 */
package com.lanbelor.susi.hl7.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.hl7v3.extractor.PatientExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * HL7V3PatientIdentifierValueResolver extracts any patient id fields
 * </p>
 */
public class HL7V3PatientIdentifierValueResolver extends HL7V3ValueResolver {
    private static final long serialVersionUID = 7504033721080048766L;

    /** domains */
    private List<String> domains = null;

    /** cxFormatOutput */
    private boolean cxFormatOutput = true;

    /*
     * (non-Javadoc)
     * @see com.lanbelor.susi.core.resolver.ValueResolverBase#afterInitCS()
     */
    @Override
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        try {
            // Defaults to true, which gives CX-formatted output unless configuration turns it off.
            this.cxFormatOutput = this.getAttrValBool("cxFormatOutput", true);

            String domain = this.getAttrVal("domain");
            // A domain attribute wins over Domains children, which are read only when it is
            // absent; having neither is an error.
            if (domain != null) {
                this.domains = Arrays.asList(domain);
            } else if (this.getChilds() == null) {
                throw new IllegalArgumentException(
                    "A Resolver should have either a domain attribute or a Domains Resource child!");
            } else {
                // Only one Domains child is used, and an empty list there filters out every id.
                this.domains = this.getChilds().stream().filter(Domains.class::isInstance).map(Domains.class::cast)
                    .findAny().orElseThrow(() -> new CodeSystemException("No Domains provided!")).list().stream()
                    .map(Domain::domain).collect(Collectors.toList());
            }
        } catch (Exception e) {
            // All failures, including the IllegalArgumentException thrown above, surface as this
            // CodeSystemException.
            throw new CodeSystemException("Unable to extract Domains!", e);
        }
    }

    @Override
    public List<String> extractRawValues(Message body) {
        List<String> ret = null;

        List<II> ids = PatientExtractor.extractGroupedIDs(PatientExtractor.extractPatient(body));
        if (ids != null) {
            // Example: extension 77 with root 1.2.3, where 1.2.3 is listed in domains, becomes
            // 77^^^&1.2.3&ISO, or 77 without CX output. Ids missing a root or an extension are
            // skipped, and a null id list gives a null result.
            ret = ids.stream()
                .filter(x -> x.getRoot() != null && x.getExtension() != null && this.domains.contains(x.getRoot()))
                .map(x -> x.getExtension() + (this.cxFormatOutput ? "^^^&" + x.getRoot() + "&ISO" : ""))
                .collect(Collectors.toList());
        }
        return ret;
    }
}

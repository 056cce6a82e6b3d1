/*
 * Turns HL7v3 II identifiers from a message into strings, keeping only those whose root is one of
 * the configured domains. afterInitCS reads the domain list and the output flag from
 * configuration. extractRawValues then gets ids through the subclass hook extractIds, filters them
 * by root and formats each one. afterInitCS must run before extractRawValues, because the filter
 * reads domains.
 */
package com.lanbelor.susi.hl7.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.domain.Domain;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * HL7V3IdentifierValueResolver extracts any msg II field identifiers
 * </p>
 */
public abstract class HL7V3IdentifierValueResolver extends HL7V3ValueResolver {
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
            // Defaults to true, so ids come out in CX form unless configuration turns it off.
            this.cxFormatOutput = this.getAttrValBool("cxFormatOutput", true);

            // A single domain attribute takes precedence; the Domains children are read only when
            // it is absent, and having neither is an error.
            String domain = this.getAttrVal("domain");
            if (domain != null) {
                this.domains = Arrays.asList(domain);
            } else if (this.getChilds() == null) {
                throw new IllegalArgumentException(
                    "A Resolver should have either a domain attribute or a Domains Resource child!");
            } else {
                // Only one Domains child is used even if several are present. An empty Domains
                // list leaves domains empty, so every id is filtered out later.
                this.domains = this.getChilds().stream().filter(Domains.class::isInstance).map(Domains.class::cast)
                    .findAny().orElseThrow(() -> new CodeSystemException("No Domains provided!")).list().stream()
                    .map(Domain::domain).collect(Collectors.toList());
            }
        } catch (Exception e) {
            // Every failure above, including the IllegalArgumentException for missing
            // configuration, is rethrown as this one CodeSystemException with the cause attached.
            throw new CodeSystemException("Unable to extract Domains!", e);
        }
    }

    @Override
    public List<String> extractRawValues(Message body) {
        List<String> ret = null;

        List<II> ids = this.extractIds(body);
        // A null id list from extractIds gives a null result rather than an empty list.
        if (ids != null) {
            // Ids lacking a root or an extension are dropped. Example: root 1.2.3 with extension
            // 123, where 1.2.3 is among the domains, gives 123^^^&1.2.3&ISO, or just 123 when
            // cxFormatOutput is false.
            ret = ids.stream()
                .filter(x -> x.getRoot() != null && x.getExtension() != null && this.domains.contains(x.getRoot()))
                .map(x -> x.getExtension() + (this.cxFormatOutput ? "^^^&" + x.getRoot() + "&ISO" : ""))
                .collect(Collectors.toList());
        }

        return ret;
    }

    /**
     * @param body
     * @return The extracted Ids
     */
    protected abstract List<II> extractIds(Message body);
}

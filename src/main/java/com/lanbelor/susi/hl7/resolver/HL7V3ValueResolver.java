/*
 * Base for resolvers that read values from an HL7v3 message carried in a SOAP transaction.
 * resolveValueList uses instanceMap directly when it is already a Message; otherwise it unmarshals
 * the request or response body. It then gets raw strings from the subclass's extractRawValues and
 * passes each one through mapValue. resolveValue returns only the first resulting value. The
 * isRequest setting, read in afterInitCS, picks which body is used.
 */
package com.lanbelor.susi.hl7.resolver;

import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Server;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.susi.core.resolver.SusiValuesResolver;
import com.lanbelor.susi.core.resolver.ValueResolverBase;
import com.lanbelor.susi.core.service.transaction.SusiTransactionData;
import com.lanbelor.susi.soap.SusiSoapTransactionData;
import com.lanbelor.translog.log.msg.STL;

import java.util.ArrayList;
import java.util.List;

public abstract class HL7V3ValueResolver extends ValueResolverBase<Object> {
    private static final long serialVersionUID = 4700092826717280814L;

    /**
     * Request and response messages are stored under separate keys, so resolvers on the two sides
     * don't receive each other's message.
     */
    private static final String HL7V3_RQ_MESSAGE_CACHE_KEY = "HL7V3_RQ_MESSAGE";
    private static final String HL7V3_RSP_MESSAGE_CACHE_KEY = "HL7V3_RSP_MESSAGE";

    /** isRequest */
    private boolean isRequest = true;

    /*
     * (non-Javadoc)
     * @see com.lanbelor.susi.core.resolver.ValueResolverBase#afterInitCS()
     */
    @Override
    public void afterInitCS() throws CodeSystemException {
        super.afterInitCS();
        // Defaults to true, so the request body is read unless configuration says otherwise.
        this.isRequest = this.getAttrValBool("isRequest", true);
    }

    @Override
    public String resolveValue(SusiTransactionData data, Object instanceMap, STL stl) throws SException {
        String ret = null;

        List<String> values = this.resolveValueList(data, instanceMap, stl);
        if (values != null && values.size() > 0) {
            // Only the first value is returned; an empty or null list yields null before the
            // mandatory check.
            ret = values.get(0);
        }

        return checkMandatory(ret);
    }

    @Override
    public List<String> resolveValueList(SusiTransactionData data, Object instanceMap, STL stl) throws SException {
        // This cast lies outside the try, so transaction data that is not SOAP data fails with a
        // ClassCastException rather than an SException.
        SusiSoapTransactionData soapData = (SusiSoapTransactionData)data;

        List<String> ret = null;

        try {
            Message body = null;
            if (instanceMap instanceof Message) {
                body = (Message)instanceMap;
            } else {
                body = this.getMessage(soapData);
            }
            ret = this.extractValues(body, stl);
        } catch (Exception e) {
            // Any failure while obtaining or extracting the message, including exceptions thrown
            // by subclasses, is wrapped here.
            throw new SException(SExceptionInfoHl7V3Server.UnableToParseHL7V3Rsp, "Unable to extract HL7v3 attribute!",
                this.buildCfgHierarchyInfo(), e);
        }
        // Mapping can drop every value, so an empty list counts as missing just like null.
        if (isMandatory() && (ret == null || ret.size() == 0)) {
            throw new SException(SExceptionInfo.MandatoryValueToResolveIsNull,
                this.buildCfgHierarchyInfo() + " is NULL - " + this.getAttributes(), this.buildCfgHierarchyInfo());
        }

        return ret;
    }

    /**
     * @param body
     * @param stl
     * @return The STL mapped value (if STL available)
     * @throws SException
     */
    private List<String> extractValues(Message body, STL stl) throws SException {
        List<String> ret = null;

        List<String> rawValues = this.extractRawValues(body);
        if (rawValues != null) {
            ret = new ArrayList<>();
            for (String val : rawValues) {
                // Values that map to null are dropped. For example, raw values A and B, where B
                // maps to null, give a list holding only the mapped A. A null raw list stays null,
                // but a list whose values all drop becomes empty.
                String mappedValue = this.mapValue(val, stl);
                if (mappedValue != null) {
                    ret.add(mappedValue);
                }
            }
        }

        return ret;
    }

    /**
     * @param body
     * @return The raw values
     */
    protected abstract List<String> extractRawValues(Message body);

    /**
     * @param data
     * @return The unmarshalled soap rq/rsp body message
     */
    protected Message getMessage(SusiSoapTransactionData data) throws Exception {
        // The loader lambda unmarshals the chosen SOAP body root element whenever the transaction
        // data calls it for that key.
        return (Message)data.getCachedObject(this.isRequest ? HL7V3_RQ_MESSAGE_CACHE_KEY : HL7V3_RSP_MESSAGE_CACHE_KEY,
            x -> MessageUnmarshaller.unmarshall(this.isRequest ? data.soapRqBodyRootElem() : data.soapRspBodyRootElem()));
    }

    @Override
    public SusiValuesResolver.ValuesResolverType type() {
        return SusiValuesResolver.ValuesResolverType.HL7V3;
    }
}

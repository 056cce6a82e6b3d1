/*
 * A configurable resource that reads HL7 v3 client settings once in afterInitCS and stamps them
 * onto fresh V3Client instances in createConsumer. afterInitCS must run first, because it fills
 * the endpoint, flags, content codings, identifier resources and TLS objects that createConsumer
 * reads; settings left null are skipped. Each createConsumer call instantiates a new consumer
 * reflectively and attaches the STL logger, context-id headers, sender and receiver identifiers,
 * optional assertions and TLS settings. Any failure while doing so becomes
 * UnableToCreateV3ConsumerFromConfig. The socket factory and hostname verifier are built once and
 * handed to every consumer this resource creates.
 */
package com.lanbelor.susi.hl7.client;

import com.lanbelor.codesystem.access.AttrCfgStr;
import com.lanbelor.codesystem.access.COBCfgValueBase;
import com.lanbelor.codesystem.exception.CodeSystemException;
import com.lanbelor.config.interfaces.WSE;
import com.lanbelor.config.interfaces.domain.Domains;
import com.lanbelor.config.interfaces.hl7.IIResourceCfg;
import com.lanbelor.config.interfaces.hl7.V3ClientCfg;
import com.lanbelor.config.interfaces.security.SSLConfig;
import com.lanbelor.config.interfaces.security.SSLConfigType;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Client;
import com.lanbelor.hl7v3.clients.V3Client;
import com.lanbelor.security.ssl.CustomSSLSocketFactory;
import com.lanbelor.security.ssl.SpiritHostnameVerifier;
import com.lanbelor.susi.core.resource.SusiResourceImpl;
import com.lanbelor.susi.core.service.transaction.SusiTransactionInstance;
import com.lanbelor.susi.security.transaction.SusiSoapSecurityTransaction;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLContentObjToString;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.ws.soap.ContentCoding;
import com.lanbelor.xml.creation.XmlCreator;
import com.sun.xml.ws.api.message.Headers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * T is the concrete client class; subclasses fix it and pass its Class object so createConsumer
 * can instantiate it.
 */
public class V3ClientResource<T extends V3Client<?, ?>> extends SusiResourceImpl implements V3ClientCfg {

    private static final long       serialVersionUID = 1L;

    /**
     * Resolved from the "WSE" endpoint in afterInitCS and used both for TLS setup and as each
     * consumer's endpoint.
     */
    private WSE                     wse              = null;

    private boolean                 useAddressing;
    private boolean                 attachAssertion;
    private boolean					usePooledPort;

    private IIResourceCfg           authorOrPerformer;
    private IIResourceCfg           receiverDevice;
    private IIResourceCfg           receiverOrganization;
    private IIResourceCfg           senderOrganization;
    private IIResourceCfg           sendingDevice;

    private SSLSocketFactory        sslSocketFactory;
    private HostnameVerifier        hostnameVerifier;
    /**
     * Both codings stay null unless the matching attribute is present, and they are passed to the
     * consumer as they are.
     */
    private ContentCoding			contentCodingRequested = null;
    private ContentCoding			contentCodingAccepted  = null;

    private Domains                 patientFlagDomains     = null;
    
    /**
     * Optional "name" attribute, resolved into clientName during afterInitCS.
     */
    private static final AttrCfgStr clientNameCfg 	= new AttrCfgStr("name", PixV3ClientResource.class, COBCfgValueBase.COBCfgValueResolver.COB_ONLY, null, false, "Client Name, optional");
    private String clientName = null;

    @Override
    public void afterInitCS() throws CodeSystemException {
        wse = filter().wsEndoint("WSE");

        // The second arguments act as defaults when the attribute is absent: addressing on,
        // assertion attached, pooled port off.
        useAddressing = getAttrValBool("useAddressing", true);
        attachAssertion = getAttrValBool("attachAssertion", true);
        usePooledPort = getAttrValBool("usePooledPort", false);
        
        // ContentCoding.find is only called for a configured value; an absent attribute leaves the
        // field null.
        String cc = getAttrVal("contentCodingRequested");
        if(cc != null) {
        	contentCodingRequested = ContentCoding.find(cc);
        }
        cc = getAttrVal("contentCodingAccepted");
        if(cc != null) {
        	contentCodingAccepted = ContentCoding.find(cc);
        }

        // Each identifier resource may stay null, and createConsumer sets the matching consumer
        // identifier only when it is non-null.
        authorOrPerformer = (IIResourceCfg) filter().resource("authorOrPerformer", false);
        receiverDevice = (IIResourceCfg) filter().resource("receiverDevice", false);
        receiverOrganization = (IIResourceCfg) filter().resource("receiverOrganization", false);
        sendingDevice = (IIResourceCfg) filter().resource("sendingDevice", false);
        senderOrganization = (IIResourceCfg) filter().resource("senderOrganization", false);
        patientFlagDomains = filter().domains("patientFlagDomains", false);
        
        clientName = clientNameCfg.value(this);

        // Every exception from TLS setup is wrapped in CodeSystemException, so a bad SSL
        // configuration fails initialisation instead of consumer creation.
        try {
            SSLConfig sslConf = wse.sslConfig(SSLConfigType.Client);

            // Without a client SSL config, both the socket factory and the hostname verifier stay
            // null and consumers get neither.
            if (sslConf != null) {
                this.sslSocketFactory = new CustomSSLSocketFactory(sslConf);
                // The verifier receives the configured CRL, or null when no CRL is set.
                hostnameVerifier = new SpiritHostnameVerifier(sslConf.crl() != null ? sslConf.crl().getCRL() : null);
            }

        } catch (Exception e) {
            throw new CodeSystemException(e);
        }

        // The superclass hook runs only after all fields are populated.
        super.afterInitCS();
    }
    
    public String getClientName() {
    	return clientName;
    }

    /**
     * Looks up the SAML assertion elements for this endpoint and transaction, then delegates using
     * the transaction's STL.
     */
    public T createConsumer(SusiTransactionInstance trans, Class<T> instance) throws SException {
        Element[] assertions = SusiSoapSecurityTransaction.assertionElements4WSE(this.wse, trans);

        return this.createConsumer(trans.stl(), assertions, instance);
    }

    public T createConsumer(STL stl, Element[] assertion, Class<T> instance) throws SException {
        // This check sits outside the try, so a null STL surfaces as IllegalArgumentException, is
        // not wrapped, and no log part is opened.
        if (stl == null) {
            throw new IllegalArgumentException("Given STL to use for logging is null");
        }

        // Paired with stopActPart in the finally block, so the log part is closed on both success
        // and failure.
        stl.startPart(getClass(), "createConsumer");

        try {
            // Read once so trace-only content such as the object dump is built only when trace
            // logging is enabled.
            final boolean logTrace = stl.shouldLog().trace();

            if (logTrace) {
                stl.trace("Start to instantiate the V3Client with configuration :");
                stl.addContent(STLLevel.TRACE, new STLContentObjToString(this, "V3ClientResource-COB"));
            }

            // Needs an accessible no-argument constructor; reflective failures reach the outer
            // catch and are wrapped.
            T consumer = instance.newInstance();

            // A failure to attach the SOAP logger is only logged as a warning, and consumer
            // creation carries on.
            try {
                stl.trace("setSoapHandler STL");
                consumer.getSoapLoggingHandler().setLogger(stl);
            } catch (Exception e) {
                stl.warn("Unable to add SOAP logger to the consumer");
                stl.warn(e);
            }
            consumer.setAddressingFeature(this.useAddressing);
            consumer.setAttachAssertion(this.attachAssertion);
            consumer.setUsePooledPort(this.usePooledPort);
            consumer.setEndpoint(this.wse);
            consumer.setAcceptEncoding(this.contentCodingAccepted);
            consumer.setContentEncoding(this.contentCodingRequested);

            // The context id travels as a "contextid" HTTP header holding a single value.
            if (stl.contextID() != null) {
                final Map<String, List<String>> httpHeaders = new HashMap<>();
                httpHeaders.put("contextid", Collections.singletonList(stl.contextID()));
                consumer.setHttpHeaders(httpHeaders);
            }

            // pass the context id on as a SOAP header as well
            if (stl.contextID() != null && getAttrValBool("addElgaTransactionID", true)) {
                stl.trace("add contextID :" + stl.contextID() + ", as outbound header");
                // Builds an ectx:context root with a wsctx context-identifier child holding the
                // context id.
                Document context = XmlCreator.createDocumentWithNS("context", "ectx", "http://elga.at/context/");
                Element context_id = context.createElementNS("http://docs.oasis-open.org/ws-caf/2005/10/wsctx", "context-identifier");
                context_id.setTextContent(stl.contextID());
                context.getDocumentElement().appendChild(context_id);

                // mustUnderstand="1" in the SOAP 1.2 envelope namespace requires the receiver to
                // process this header.
                context.getDocumentElement().setAttributeNS("http://www.w3.org/2003/05/soap-envelope", "mustUnderstand", "1");

                consumer.setOutboundHeader(Headers.create(context.getDocumentElement()));
            }

            // Converts each configured identifier resource into an HL7 II identifier before
            // setting it.
            Hl7IIUtil u = new Hl7IIUtil();
            if (this.receiverDevice != null) {
                consumer.setReceiverDevice(u.toII(this.receiverDevice));
            }
            if (this.sendingDevice != null) {
                consumer.setSenderDevice(u.toII(this.sendingDevice));
            }
            if (this.senderOrganization != null) {
                consumer.setSenderOrganization(u.toII(this.senderOrganization));
            }
            if (this.receiverOrganization != null) {
                consumer.setReceiverOrganization(u.toII(this.receiverOrganization));
            }
            if (this.authorOrPerformer != null) {
                consumer.setAuthorOrPerformerPersonId(u.toII(this.authorOrPerformer));
            }
            if (assertion != null) {
                consumer.setAssertion(assertion);
            }

            if (logTrace) {
                stl.trace("Use SAML2 assertion '" + (assertion != null) + "'" + "'");
            }

            if (this.sslSocketFactory != null) {
                if (logTrace) {
                    stl.trace("Set the SSLSocketFactory to the V3Client");
                }

                consumer.setSslSocketFactory(this.sslSocketFactory);
            } else if (logTrace) {
                stl.trace("The SSLSocketFactory for the V3Client is null");
            }

            if (this.hostnameVerifier != null) {
                if (logTrace) {
                    stl.trace("Set the HostnameVerifier to the V3Client");
                }

                consumer.setHostnameVerifier(this.hostnameVerifier);
            } else if (logTrace) {
                stl.trace("The HostnameVerifier for the V3Client is null");
            }

            if (logTrace) {
                stl.trace("Instantiation of V3Client finsihed");
            }

            return consumer;
        } catch (Exception e) {
            // getKey identifies this resource in the wrapped error.
            throw new SException(SExceptionInfoHl7V3Client.UnableToCreateV3ConsumerFromConfig, getKey(), e);
        }  finally {
            stl.stopActPart();
        }
    }

    /**
     * Returns the same field as wse().
     */
    public WSE getWSE() {
        return this.wse;
    }

    @Override
    public boolean useAddressing() {
        return this.useAddressing;
    }

    @Override
    public boolean attachAssertion() {
        return this.attachAssertion;
    }

    @Override
    public IIResourceCfg authorOrPerformer() {
        return authorOrPerformer;
    }

    @Override
    public IIResourceCfg receiverDevice() {
        return receiverDevice;
    }

    @Override
    public IIResourceCfg receiverOrganization() {
        return receiverOrganization;
    }

    @Override
    public IIResourceCfg senderOrganization() {
        return senderOrganization;
    }

    @Override
    public IIResourceCfg sendingDevice() {
        return sendingDevice;
    }

    @Override
    public WSE wse() {
        return wse;
    }

    public Domains getPatientFlagDomains() {
        return patientFlagDomains;
    }
}

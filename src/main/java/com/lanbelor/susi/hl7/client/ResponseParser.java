package com.lanbelor.susi.hl7.client;

import com.lanbelor.exception.ExceptionPrefix;
import com.lanbelor.exception.SException;
import com.lanbelor.exception.info.SExceptionInfo;
import com.lanbelor.exception.info.SExceptionInfoHl7V3Server;
import com.lanbelor.hl7v3.extractor.AcknowledgementExtractor;
import com.lanbelor.hl7v3.util.MessageUnmarshaller;
import com.lanbelor.hl7v3.ws.common.AcknowledgementDetailType;
import com.lanbelor.hl7v3.ws.interfaces.Acknowledgement;
import com.lanbelor.hl7v3.ws.interfaces.AcknowledgementDetail;
import com.lanbelor.hl7v3.ws.interfaces.Message;
import com.lanbelor.hl7v3.ws.interfaces.ResponseMessage;
import com.lanbelor.susi.soap.SusiSoapTransactionInstance;
import com.lanbelor.translog.log.msg.STL;
import com.lanbelor.translog.log.obj.STLException;
import com.lanbelor.translog.log.obj.STLLevel;
import com.lanbelor.translog.soap.STLSoapUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ResponseParser {
    // acknowledgement detail types that are not turned into exceptions
    private static final List<AcknowledgementDetailType> NON_ERROR_ACK_LEVELS = Arrays.asList(AcknowledgementDetailType.I, AcknowledgementDetailType.W);

    public static boolean parseResponse(SusiSoapTransactionInstance trans) throws SException {
        return parseResponse(trans, STLLevel.ERROR);
    }

    public static boolean parseResponse(SusiSoapTransactionInstance trans, STLLevel treatExceptionAsSTLLevel) throws SException {
        Message ack = null;
        try {
            // Unmarshalls the single root element of the SOAP response body. Any failure here,
            // including the type check below, is rewrapped as UnableToParseHL7V3Rsp together with
            // the config hierarchy of the executed handler.
            ack = MessageUnmarshaller.unmarshall(STLSoapUtil.getSingleBodyRootElem(trans.data().soapRspBodyRootElem(), true));
            if (ack == null || !(ack instanceof ResponseMessage)) {
                // Throwing inside the try lets a null or non-response message reach the same catch
                // and wrapping as a real parse error.
                throw new Exception("The provided v3 Message is not a Response!");
            }
        } catch (Exception e) {
            throw new SException(SExceptionInfoHl7V3Server.UnableToParseHL7V3Rsp, e.getMessage(), trans.actHandlerExecuted().buildCfgHierarchyInfo(), e);
        }
        // The cast cannot fail because the check above already rejected anything that is not a
        // ResponseMessage.
        return parseResponse((ResponseMessage) ack, trans, treatExceptionAsSTLLevel);
    }

    public static boolean parseResponse(ResponseMessage ack, SusiSoapTransactionInstance trans) throws SException {
        return parseResponse(ack, trans, STLLevel.ERROR);
    }

    public static boolean parseResponse(ResponseMessage ack, SusiSoapTransactionInstance trans, STLLevel treatExceptionAsSTLLevel) throws SException {
        // Exceptions go straight to the transaction; the level only shapes the SExceptionInfo
        // built in createException.
        return parseResponse(ack, treatExceptionAsSTLLevel, (x) -> trans.addException(x));
    }

    public static boolean parseResponse(ResponseMessage ack, STL stl) throws SException {
        return parseResponse(ack, stl, STLLevel.ERROR);
    }

    public static boolean parseResponse(ResponseMessage ack, STL stl, STLLevel treatExceptionAsSTLLevel) throws SException {
        // The level is used twice: inside each exception's info and as the STL level it is logged
        // under.
        return parseResponse(ack, treatExceptionAsSTLLevel, (x) -> stl.addException(treatExceptionAsSTLLevel, new STLException(x)));
    }

    private static boolean parseResponse(ResponseMessage ack, STLLevel treatExceptionAsSTLLevel, final Consumer<SException> exceptionConsumer) throws SException {
        boolean ret = true;
        List<? extends Acknowledgement> acks = ack.getAcknowledgement();
        // When the acknowledgement list is null, the result stays true and no exception is
        // produced.
        if (acks != null) {
            ret = AcknowledgementExtractor.isSuccess(acks);

            // Flattens the details of every acknowledgement in list order. Skipped details come
            // back as null from createException and are dropped before the consumer sees them.
            acks.stream().flatMap(x -> x.getAcknowledgementDetail().stream()).map(x -> createException(x, treatExceptionAsSTLLevel)).filter(Objects::nonNull).forEach(exceptionConsumer);
        }
        return ret;
    }


    private static SException createException(AcknowledgementDetail detail, STLLevel treatExceptionAsSTLLevel) {
        SException ret = null;
        // A null detail or a null type code also yields null, so such a detail is silently
        // ignored. For example, a detail typed W gives null, while one typed E gives an exception.
        if (detail != null && detail.getTypeCode() != null && !NON_ERROR_ACK_LEVELS.contains(detail.getTypeCode())) {
            String msg = detail.getText() != null ? detail.getText().getValue() : "Unknown.Text";
            // Missing text or code fall back to "Unknown.Text" and "Unknown.ErrorCode". Locations
            // are joined with commas, so two locations "a" and "b" become "a,b", and no location
            // list gives "Unknown.Location".
            ret = new SException(new SExceptionInfo(treatExceptionAsSTLLevel, msg, ExceptionPrefix.UNKNOWN, detail.getCode() != null ? detail.getCode().getCode() : "Unknown.ErrorCode", SExceptionInfo.ClientServerFault.SERVER, SExceptionInfo.ExternalReturnable.YES, SExceptionInfo.ProtocolSpecificError.YES, false),
                    msg, detail.getLocation() != null ? detail.getLocation().stream().map(x -> x.getValue()).collect(Collectors.joining(",")) : "Unknown.Location");
        }
        return ret;
    }
}

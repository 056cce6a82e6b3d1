package com.lanbelor.susi.hl7.resolver;

import com.lanbelor.hl7v3.extractor.MessageExtractor;
import com.lanbelor.hl7v3.ws.common.II;
import com.lanbelor.hl7v3.ws.interfaces.Message;

import java.util.function.Function;
import java.util.stream.Stream;

/**
 * <p>
 * HL7V3Attribute
 * </p>
 */
public enum HL7V3Attribute {

    //
    // msg
    //

    MESSAGE_TYPE(x -> extractExtension(x.getInteractionId())),
    /**
     * Message type and message ID come from the extension part of their II, while the sender and
     * receiver attributes below use the root.
     */
    MESSAGE_ID(x -> extractExtension(x.getId())),
    CREATION_TIME(x -> x.getCreationTime().getValue()),
    SENDING_DEV(x -> extractRoot(MessageExtractor.extractSenderID(x))),
    SENDING_ORG(x -> extractRoot(MessageExtractor.extractSenderOrganizationID(x))),
    RECEIVING_DEV(x -> extractRoot(MessageExtractor.extractReceiverID(x))),
    RECEIVING_ORG(x -> extractRoot(MessageExtractor.extractReceiverOrganizationID(x)));

    /** extractor */
    public Function<Message, String> extractor = null;

    /**
     * Ctor.
     *
     * @param extractor
     */
    HL7V3Attribute(Function<Message, String> extractor) {
        this.extractor = extractor;
    }

    /**
     * @param value
     * @return The encapsulated enum value
     */
    public static HL7V3Attribute forName(String value) {
        // Matching ignores case, so "message_id" selects MESSAGE_ID. An unknown or null name gives
        // null rather than an exception, because equalsIgnoreCase(null) is false.
        return Stream.of(HL7V3Attribute.values()).filter(x -> x.name().equalsIgnoreCase(value)).findAny().orElse(null);
    }

    /**
     * Extracts the msg ID value of an {@link II} field root
     *
     * @param id
     * @return The msg ID value
     */
    private static String extractRoot(II id) {
        // A missing II yields null, so an absent sender or receiver resolves to no value.
        String ret = null;
        if (id != null) {
            ret = id.getRoot();
        }
        return ret;
    }

    /**
     * Extracts the msg ID value of an {@link II} field extension
     *
     * @param id
     * @return The msg ID value
     */
    private static String extractExtension(II id) {
        String ret = null;
        if (id != null) {
            ret = id.getExtension();
        }
        return ret;
    }
}

/*
 * Holds the settings of one AS2 message as named fields, numbered value and flag slots, and one
 * number. The constructor clears everything through reset, which can also be called later to start
 * over. Named fields have getters and setters. The numbered slots have only setters, and the
 * arrays are package-visible, so other classes read them directly. The PrependMessageWithCRLF
 * option is set and queried through one handler that takes a ConfigAttribute.
 */
package JalraNex;

import java.util.Arrays;

/**
 * The options of one AS2 message. The numbered values and flags are kept as given, in values[n]
 * and flags[n] for the n-th; the third value arrives as bytes (ValueConverter).
 */
class MessageOptions {
    /**
     * The numbered setters below write slots 1 to 35, and none of them writes slot 0. Every slot
     * except the third takes a String.
     */
    final Object[] values = new Object[36];
    /**
     * The numbered flag setters write slots 1 to 5, and none of them writes slot 0.
     */
    final boolean[] flags = new boolean[6];
    /**
     * Only setNumericValue writes it, and reset puts it back to 0.
     */
    int numericValue;

    private String freeFormTextAttribute;
    private String fromPartnerClassificationCode;
    private String globalProcessCode;
    private String timeToAcknowledgeAcceptance;
    private String timeToAcknowledgeReceipt;
    private String timeToPerform;
    private String toPartnerClassificationCode;
    private String transactionCode;
    private String transactionId;
    private boolean allowDifferentContentType;
    private boolean applyBase64Encoding;
    private boolean contentIdWithBrackets;
    private boolean includePrologueAndDtd;
    private boolean requireEncryption;
    private boolean requireSignature;
    private boolean prependCrlf;
    /**
     * These three have getters but no setter here, so reset gives them "" and empty arrays.
     */
    private String requestHeaders;
    private byte[] requestBody;
    private byte[] messageDigest;

    /** Takes a component's advanced settings, which the options do not use. */
    MessageOptions(Object advanced) {
        // Starts from the same state reset gives, so a new object and a reset one look alike.
        reset();
    }

    /** Clears every option: texts to "", flags to false, numbered values to null. */
    void reset() {
        // Fills all 36 value slots and all 6 flag slots, slot 0 included.
        Arrays.fill(values, null);
        Arrays.fill(flags, false);
        numericValue = 0;
        // Texts go to "" rather than null, so their getters return a String until a setter stores
        // null.
        freeFormTextAttribute = "";
        fromPartnerClassificationCode = "";
        globalProcessCode = "";
        timeToAcknowledgeAcceptance = "";
        timeToAcknowledgeReceipt = "";
        timeToPerform = "";
        toPartnerClassificationCode = "";
        transactionCode = "";
        transactionId = "";
        requestHeaders = "";
        allowDifferentContentType = false;
        applyBase64Encoding = false;
        contentIdWithBrackets = false;
        includePrologueAndDtd = false;
        requireEncryption = false;
        requireSignature = false;
        prependCrlf = false;
        // These are fresh empty arrays, not null, so callers can read .length without a check.
        requestBody = new byte[0];
        messageDigest = new byte[0];
    }

    /** Sets or queries the PrependMessageWithCRLF flag. */
    String handlePrependMessageWithCrlf(ConfigAttribute attribute) {
        // A query returns the flag as text, "true" or "false".
        if (attribute.isQuery()) {
            return "" + prependCrlf;
        }
        // A set returns "" because there is no answer text. For example, a set to true followed by
        // a query gives "true".
        prependCrlf = attribute.getBoolean();
        return "";
    }

    String getRequestHeaders() {
        return requestHeaders;
    }

    byte[] getRequestBody() {
        // Returns the held array itself, not a copy, so changes the caller makes show up here.
        return requestBody;
    }

    byte[] getMessageDigest() {
        return messageDigest;
    }

    String getFreeFormTextAttribute() {
        return freeFormTextAttribute;
    }

    /**
     * Stores the value as given, null included, with no check.
     */
    void setFreeFormTextAttribute(String value) {
        freeFormTextAttribute = value;
    }

    String getFromPartnerClassificationCode() {
        return fromPartnerClassificationCode;
    }

    void setFromPartnerClassificationCode(String value) {
        fromPartnerClassificationCode = value;
    }

    String getGlobalProcessCode() {
        return globalProcessCode;
    }

    void setGlobalProcessCode(String value) {
        globalProcessCode = value;
    }

    String getTimeToAcknowledgeAcceptance() {
        return timeToAcknowledgeAcceptance;
    }

    void setTimeToAcknowledgeAcceptance(String value) {
        timeToAcknowledgeAcceptance = value;
    }

    String getTimeToAcknowledgeReceipt() {
        return timeToAcknowledgeReceipt;
    }

    void setTimeToAcknowledgeReceipt(String value) {
        timeToAcknowledgeReceipt = value;
    }

    String getTimeToPerform() {
        return timeToPerform;
    }

    void setTimeToPerform(String value) {
        timeToPerform = value;
    }

    String getToPartnerClassificationCode() {
        return toPartnerClassificationCode;
    }

    void setToPartnerClassificationCode(String value) {
        toPartnerClassificationCode = value;
    }

    String getTransactionCode() {
        return transactionCode;
    }

    void setTransactionCode(String value) {
        transactionCode = value;
    }

    String getTransactionId() {
        return transactionId;
    }

    void setTransactionId(String value) {
        transactionId = value;
    }

    boolean isAllowDifferentContentType() {
        return allowDifferentContentType;
    }

    /**
     * The boolean options are plain fields and have no link to the flags slots.
     */
    void setAllowDifferentContentType(boolean value) {
        allowDifferentContentType = value;
    }

    boolean isApplyBase64Encoding() {
        return applyBase64Encoding;
    }

    void setApplyBase64Encoding(boolean value) {
        applyBase64Encoding = value;
    }

    boolean isContentIdWithBrackets() {
        return contentIdWithBrackets;
    }

    void setContentIdWithBrackets(boolean value) {
        contentIdWithBrackets = value;
    }

    boolean isIncludePrologueAndDtd() {
        return includePrologueAndDtd;
    }

    void setIncludePrologueAndDtd(boolean value) {
        includePrologueAndDtd = value;
    }

    boolean isRequireEncryption() {
        return requireEncryption;
    }

    void setRequireEncryption(boolean value) {
        requireEncryption = value;
    }

    boolean isRequireSignature() {
        return requireSignature;
    }

    void setRequireSignature(boolean value) {
        requireSignature = value;
    }

    void setFirstValue(String value) {
        // Setter names count from one, matching the slot index, so the first value goes to
        // values[1].
        values[1] = value;
    }

    void setSecondValue(String value) {
        values[2] = value;
    }

    void setThirdValue(byte[] value) {
        // Only the third slot takes a byte[], and it keeps the array itself, not a copy.
        values[3] = value;
    }

    void setFourthValue(String value) {
        values[4] = value;
    }

    void setFifthValue(String value) {
        values[5] = value;
    }

    void setSixthValue(String value) {
        values[6] = value;
    }

    void setSeventhValue(String value) {
        values[7] = value;
    }

    void setEighthValue(String value) {
        values[8] = value;
    }

    void setNinthValue(String value) {
        values[9] = value;
    }

    void setTenthValue(String value) {
        values[10] = value;
    }

    void setEleventhValue(String value) {
        values[11] = value;
    }

    void setTwelfthValue(String value) {
        values[12] = value;
    }

    void setThirteenthValue(String value) {
        values[13] = value;
    }

    void setFourteenthValue(String value) {
        values[14] = value;
    }

    void setFifteenthValue(String value) {
        values[15] = value;
    }

    void setSixteenthValue(String value) {
        values[16] = value;
    }

    void setSeventeenthValue(String value) {
        values[17] = value;
    }

    void setEighteenthValue(String value) {
        values[18] = value;
    }

    void setNineteenthValue(String value) {
        values[19] = value;
    }

    void setTwentiethValue(String value) {
        values[20] = value;
    }

    void setTwentyFirstValue(String value) {
        values[21] = value;
    }

    void setTwentySecondValue(String value) {
        values[22] = value;
    }

    void setTwentyThirdValue(String value) {
        values[23] = value;
    }

    void setTwentyFourthValue(String value) {
        values[24] = value;
    }

    void setTwentyFifthValue(String value) {
        values[25] = value;
    }

    void setTwentySixthValue(String value) {
        values[26] = value;
    }

    void setTwentySeventhValue(String value) {
        values[27] = value;
    }

    void setTwentyEighthValue(String value) {
        values[28] = value;
    }

    void setTwentyNinthValue(String value) {
        values[29] = value;
    }

    void setThirtiethValue(String value) {
        values[30] = value;
    }

    void setThirtyFirstValue(String value) {
        values[31] = value;
    }

    void setThirtySecondValue(String value) {
        values[32] = value;
    }

    void setThirtyThirdValue(String value) {
        values[33] = value;
    }

    void setThirtyFourthValue(String value) {
        values[34] = value;
    }

    void setThirtyFifthValue(String value) {
        // The thirty-fifth value goes to values[35], the last of the array's 36 slots.
        values[35] = value;
    }

    void setFirstFlag(boolean value) {
        // Flag setters follow the same one-based rule, writing flags[1] to flags[5].
        flags[1] = value;
    }

    void setSecondFlag(boolean value) {
        flags[2] = value;
    }

    void setThirdFlag(boolean value) {
        flags[3] = value;
    }

    void setFourthFlag(boolean value) {
        flags[4] = value;
    }

    void setFifthFlag(boolean value) {
        flags[5] = value;
    }

    void setNumericValue(int value) {
        // Kept as given, with no range check.
        numericValue = value;
    }
}

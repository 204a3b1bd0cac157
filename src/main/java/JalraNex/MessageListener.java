/*
 * Declares the callbacks an AS2 message component makes: binary data and files with their content
 * types, message and receipt details, certificates, and requests.
 */
package JalraNex;

/**
 * Receives the events of an AS2 message component whose owner it is.
 */
public interface MessageListener {
    void onBinaryData(int binaryType, long binaryId, int binaryLength, byte[] data);

    void onBinaryFile(int binaryType, String binaryFile);

    void onBinaryFileDone(int binaryType, String binaryFile);

    /**
     * allow is an array, so the listener can write into it.
     */
    void onCertificate(String certificate, boolean[] allow);

    void onContentType(int binaryType, String contentType);

    void onMessageInfo(String from, String to, String subject, String messageId, String dispositionTo, boolean signed);

    void onReceipt(byte[] pdu, String disposition, String description, String comment, boolean[] allow);

    void onRequest(String request);
}

package JalraNex;

/**
 * Receives the parts of an XML text from a reader, in document order. Element names come as
 * written, prefix included; hasChildren tells whether the element holds child elements.
 */
public interface XmlElementHandler {
    void onBase64Text(String text);

    void onCharacters(String text);

    void onComment(String text);

    /**
     * Comes once for each onStartElement, in reverse nesting order, as XML closes elements.
     */
    void onEndElement(String namespace, String element, String qualifiedName, boolean hasChildren);

    void onEntity(String name, String value);

    /**
     * The error is reported through this call, in document order with the other parts.
     */
    void onError(int lineNumber, String error);

    void onMetaText(String text);

    void onNamespaceMapping(String uri, String[] defaultSpace);

    void onProcessingInstruction(String target, String data);

    void onPublicId(String publicId);

    void onStartElement(String namespace, String element, String qualifiedName, boolean hasChildren);

    void onVersion(String version);
}

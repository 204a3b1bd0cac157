/*
 * Decodes an OtherName by reading its type OID first and then the explicit [0] element, and stops
 * at the first part that fails to decode. The OID's text ends up in typeId.oid and the wrapped
 * element in intermediate.inner.
 */
package JalraNex;

/**
 * OtherName: a type OBJECT IDENTIFIER and a value under an explicit [0] tag.
 */
class OtherNameAsn extends AsnExtension {
    TypeId typeId = new TypeId();
    Explicit intermediate = new Explicit();

    @Override
    protected int parseContent(byte[] data, int pos) {
        pos = typeId.decode(data, pos);
        // An invalid part ends parsing at the position reached so far, without decoding the rest.
        if (!typeId.valid) {
            return pos;
        }
        pos = intermediate.decode(data, pos);
        if (!intermediate.valid) {
            return pos;
        }
        return nextPosition(data, pos);
    }

    static class TypeId extends AlgorithmIdentifier.Oid {
        String oid;

        @Override
        protected int parseContent(byte[] data, int pos) {
            pos = super.parseContent(data, pos);
            oid = value;
            return pos;
        }
    }

    /** Explicit [0] wrapper around one element of any type. */
    static class Explicit extends AsnExtension {
        AsnExtension inner;

        Explicit() {
            // 0xA0 is the context-specific, constructed [0] tag that the wrapper must carry.
            tag = 0xA0;
        }

        @Override
        protected int parseContent(byte[] data, int pos) {
            inner = new AsnExtension();
            // The inner element takes whatever tag the data holds at pos, so an element of any
            // type decodes.
            inner.setTag(readTag(data, pos));
            pos = inner.decode(data, pos);
            if (!inner.valid) {
                return pos;
            }
            return nextPosition(data, pos);
        }
    }
}

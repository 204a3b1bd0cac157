/*
 * Decodes and re-encodes a DER AlgorithmIdentifier. The base class checks the SEQUENCE header,
 * then parseContent decodes the OID and keeps any remaining content bytes as raw parameters.
 * encode writes the OID followed by those bytes and wraps them in the SEQUENCE tag. The nested Oid
 * converts between base-128 arc bytes and dotted text.
 */
package JalraNex;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * AlgorithmIdentifier SEQUENCE: an OBJECT IDENTIFIER and optional parameters, kept as their DER.
 */
class AlgorithmIdentifier extends AsnExtension {
    Oid algorithmId = new Oid();
    /**
     * Empty when absent; it is written back byte for byte.
     */
    byte[] parameters = new byte[0];

    AlgorithmIdentifier() {
        tag = 0x30;
    }

    @Override
    protected int parseContent(byte[] data, int pos) {
        pos = algorithmId.decode(data, pos);
        // If the first element is not an OID, the identifier stays invalid and the position after
        // its header is returned.
        if (!algorithmId.valid) {
            return pos;
        }
        // Parameters are every byte from after the OID to the end of the sequence's contents, such
        // as the two bytes 05 00 of a NULL.
        parameters = Arrays.copyOfRange(data, pos, offset + length);
        return nextPosition(data, pos);
    }

    @Override
    public void encode(AsnWriter writer) throws AsnException {
        AsnWriter raw = new AsnWriter();
        algorithmId.encode(raw);
        raw.write(parameters);
        raw.wrapWithTag(tag);
        writer.write(raw.toByteArray());
    }

    /** OBJECT IDENTIFIER, held as dotted text such as "1.2.840.113549.1.1.1". */
    static class Oid extends AsnExtension {
        String value;

        Oid() {
            tag = 0x06;
        }

        @Override
        protected int parseContent(byte[] data, int pos) {
            StringBuilder text = new StringBuilder();
            long arc = 0;
            // Each arc is big-endian base-128, with the high bit set on every byte but its last:
            // 0x86 0x48 gives (6 << 7) | 0x48 = 840.
            for (byte b : contents) {
                arc = (arc << 7) | (b & 0x7F);
                if ((b & 0x80) == 0) {
                    if (text.length() == 0) {
                        // The first byte joins the first two arcs as 40 * first + second.
                        long first = Math.min(arc / 40, 2);
                        text.append(first).append('.').append(arc - 40 * first);
                    } else {
                        text.append('.').append(arc);
                    }
                    arc = 0;
                }
            }
            value = text.toString();
            return nextPosition(data, pos);
        }

        @Override
        public void encode(AsnWriter writer) throws AsnException {
            String[] arcs = StringUtil.split(value, ".");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 1; i < arcs.length; i++) {
                // Arc 0 is folded into arc 1, so "1.2.840" writes 42 and then 840.
                long arc = Long.parseLong(arcs[i]) + (i == 1 ? 40 * Long.parseLong(arcs[0]) : 0);
                // The shift starts at the highest 7-bit group: for 840 it is 7, writing 0x86 and
                // then 0x48. An arc of 0 gives a shift of 0 and writes the single byte 0x00.
                for (int shift = (63 - Long.numberOfLeadingZeros(arc)) / 7 * 7; shift > 0; shift -= 7) {
                    out.write((int) (arc >>> shift) | 0x80);
                }
                out.write((int) arc & 0x7F);
            }
            writer.writeTag(tag);
            writer.writeBytes(out.toByteArray());
        }
    }
}

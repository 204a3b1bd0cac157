/*
 * Decodes a SET (tag 0x31), making each element with createElement and decoding elements one after
 * another until pos reaches offset + length.
 */
package JalraNex;

import java.util.Vector;

/**
 * SET OF elements that createElement makes.
 */
abstract class AsnSet extends AsnExtension {
    Vector<AsnExtension> items = new Vector<>();

    AsnSet() {
        tag = 0x31;
    }

    protected abstract AsnExtension createElement();

    @Override
    protected int parseContent(byte[] data, int pos) {
        // Clearing first keeps a repeated decode from adding to the items of an earlier one.
        items.clear();
        while (pos < offset + length) {
            AsnExtension item = createElement();
            pos = item.decode(data, pos);
            // On an invalid element, the position it reached is returned at once, and items keeps
            // only the elements before it.
            if (!item.valid) {
                return pos;
            }
            items.add(item);
        }
        return nextPosition(data, pos);
    }
}

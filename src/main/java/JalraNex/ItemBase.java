package JalraNex;

import java.util.HashMap;
import java.util.Vector;

/**
 * An item: named attributes with values, bindings and binding types.
 */
public abstract class ItemBase {
    /**
     * Like getAttrAt and getAttrCount, this may throw RequestException. getAttrValues and
     * getAttrBindings declare no checked exception.
     */
    public abstract String getAttr(String attr, boolean ignoreCase) throws RequestException;

    /** The value at a 1-based index of an attribute. */
    public abstract String getAttrAt(String attr, boolean ignoreCase, int idx) throws RequestException;

    public abstract int getAttrCount(String attr, boolean ignoreCase) throws RequestException;

    public abstract Vector getAttrValues(String attr, boolean ignoreCase);

    public abstract void setAttr(String attr, String value) throws RequestException;

    /** Sets the value, ignoring errors. */
    public abstract void setAttrSilently(String attr, String value);

    /** Sets the value and tells whether it was set. */
    public abstract boolean trySetAttr(String attr, String value);

    /**
     * setAttrValues, setAttrBinding and setAttrBindingType declare no checked exception, unlike
     * setAttr, appendAttr and clearAttr.
     */
    public abstract void setAttrValues(String attr, Vector values);

    public abstract void appendAttr(String attr, String value) throws RequestException;

    public abstract void clearAttr(String attr) throws RequestException;

    public abstract Vector getAttrBindings(String attr, boolean ignoreCase);

    public abstract void setAttrBinding(String attr, String bindName);

    public abstract String getAttrBindingType(String attr);

    public abstract void setAttrBindingType(String attr, String bindType);

    /**
     * Returns a raw HashMap; this class does not fix its key and value types.
     */
    public abstract HashMap toMap();
}

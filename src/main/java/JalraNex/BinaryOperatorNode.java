/*
 * Evaluates a two-operand expression node: both children are evaluated with the same parameter
 * array, then the integer operator code picks the operation. When both values are numeric,
 * evaluateNumbers works on doubles. Otherwise, if supportsStrings() allows it, numbers are
 * formatted as text and evaluateStrings compares, joins or matches the strings. Both paths use the
 * right child as the first operand, so code 42 gives right minus left. Unknown codes and refused
 * string operands return the text "#Error!" instead of throwing.
 */
package JalraNex;

import java.util.regex.Pattern;

class BinaryOperatorNode extends ExpressionNode
{
    /**
     * Operator code chosen by the caller; only the codes listed in the two switch statements below
     * have a meaning.
     */
    private int operator;
    
    private ExpressionNode left;
    
    private ExpressionNode right;
    
    public BinaryOperatorNode(final int anOperator, final ExpressionNode l, final ExpressionNode r, final int aSpan) {
        super(aSpan);
        this.left = l;
        this.right = r;
        this.operator = anOperator;
    }
    
    @Override
    protected Object evaluate(final String[] parms) throws ExpressionException {
        // Operators 63 and 64 set flag AS_TEXT on both operands before evaluating them.
        if (this.operator == 63 || this.operator == 64) {
            // The flag is OR-ed into the children and never cleared, so it stays set for every
            // later evaluation of these child nodes.
            this.left.flags |= AS_TEXT;
            this.right.flags |= AS_TEXT;
        }
        final Object vleft = this.left.evaluate(parms);
        final Object vright = this.right.evaluate(parms);
        // Mixed operands, such as 3 and "abc", fail this test and go on to the string path.
        if (this.isNumeric(vleft) && this.isNumeric(vright)) {
            return this.evaluateNumbers(this.toNumber(vleft), this.toNumber(vright));
        }
        if (!this.supportsStrings()) {
            return "#Error!";
        }
        // A numeric operand is turned into text with StringUtil.formatNumber so it can be
        // compared, joined or matched with the other string.
        final String sleft = this.isNumeric(vleft) ? StringUtil.formatNumber(this.toNumber(vleft)) : vleft.toString();
        final String sright = this.isNumeric(vright) ? StringUtil.formatNumber(this.toNumber(vright)) : vright.toString();
        return this.evaluateStrings(sleft, sright);
    }
    
    /**
     * Comparisons use String.compareTo or equals with sright first, so they are case-sensitive and
     * ordered by UTF-16 code units; results are the integers 1 or 0, not booleans.
     */
    private Object evaluateStrings(final String sleft, final String sright) {
        switch (this.operator) {
            case 41: {
                // Concatenation puts the right operand first: right "ab" and left "cd" give
                // "abcd".
                return sright + sleft;
            }
            case 51: {
                return (sright.compareTo(sleft) < 0) ? 1 : 0;
            }
            case 52: {
                return (sright.compareTo(sleft) <= 0) ? 1 : 0;
            }
            case 53: {
                return (sright.compareTo(sleft) >= 0) ? 1 : 0;
            }
            case 54: {
                return (sright.compareTo(sleft) > 0) ? 1 : 0;
            }
            case 61: {
                return sright.equals(sleft) ? 1 : 0;
            }
            case 62: {
                return sright.equals(sleft) ? 0 : 1;
            }
            case 63: {
                return LikeMatcher.matches(sright, sleft) ? 1 : 0;
            }
            case 64: {
                // The left operand is compiled as the regular expression on every call. find()
                // accepts a match anywhere in sright, so pattern "b" matches "abc". A malformed
                // pattern raises PatternSyntaxException out of this method.
                final Pattern pattern = Pattern.compile(sleft);
                return pattern.matcher(sright).find() ? 1 : 0;
            }
            case 101: {
                try {
                    // Both strings are parsed as booleans with default false; if parsing throws,
                    // the catch falls through to a test where any non-empty string counts as true.
                    return (StringUtil.parseBoolean(sright, false) && StringUtil.parseBoolean(sleft, false)) ? 1 : 0;
                }
                catch (Exception ex) {/* NOP */}
                return (!StringUtil.isNullOrEmpty(sright) && !StringUtil.isNullOrEmpty(sleft)) ? 1 : 0;
            }
            case 111: {
                try {
                    return (StringUtil.parseBoolean(sright, false) || StringUtil.parseBoolean(sleft, false)) ? 1 : 0;
                }
                catch (Exception ex) {/* NOP */}
                return (!StringUtil.isNullOrEmpty(sright) || !StringUtil.isNullOrEmpty(sleft)) ? 1 : 0;
            }
            default: {
                return "#Error!";
            }
        }
    }
    
    /**
     * Arithmetic is done in double, so division by zero gives Infinity or NaN rather than an
     * exception. With right 7 and left 2, code 32 gives 3.5, code 33 gives 1.0 and code 34 gives
     * 3.
     */
    private Object evaluateNumbers(final double nleft, final double nright) {
        switch (this.operator) {
            case 21: {
                return Math.pow(nright, nleft);
            }
            case 31: {
                return nright * nleft;
            }
            case 32: {
                return nright / nleft;
            }
            case 33: {
                return nright % nleft;
            }
            case 34: {
                // The cast truncates toward zero, so right -7 and left 2 give -3; a NaN quotient
                // casts to 0.
                return (int)(nright / nleft);
            }
            case 41: {
                return nright + nleft;
            }
            case 42: {
                return nright - nleft;
            }
            case 51: {
                return (nright < nleft) ? 1 : 0;
            }
            case 52: {
                return (nright <= nleft) ? 1 : 0;
            }
            case 53: {
                return (nright >= nleft) ? 1 : 0;
            }
            case 54: {
                return (nright > nleft) ? 1 : 0;
            }
            case 61: {
                return (nright == nleft) ? 1 : 0;
            }
            case 62: {
                return (nright != nleft) ? 1 : 0;
            }
            case 71: {
                // The bitwise codes first truncate both values to int, so right 5.9 and left 3
                // give 5 & 3 = 1.
                return (int)nright & (int)nleft;
            }
            case 81: {
                return (int)nright ^ (int)nleft;
            }
            case 91: {
                return (int)nright | (int)nleft;
            }
            case 101: {
                // Logical AND and OR count only strictly positive numbers as true, so -1 counts as
                // false.
                return (nright > 0.0 && nleft > 0.0) ? 1 : 0;
            }
            case 111: {
                return (nright > 0.0 || nleft > 0.0) ? 1 : 0;
            }
            default: {
                return "#Error!";
            }
        }
    }
    
    /**
     * The span comes from the right child, not from the span passed to the constructor.
     */
    @Override
    public int getSpan() {
        return this.right.getSpan();
    }
}

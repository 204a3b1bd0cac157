package JalraNex;

/**
 * The kinds of rows.
 */
public class RowTypes {
    public enum Kinds {
        /**
         * Codes start at 1, so 0 stays free for a row with no kind (Row.getRowType).
         */
        RECORD(1), ITEM(2), ENTRY(3);

        private final int code;

        Kinds(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /** True when the code names one of the kinds; 0 and unknown codes are not data. */
        public static boolean isDataKind(int code) {
            // A linear scan over the three kinds; any code they do not use, 0 included, gives
            // false.
            for (Kinds kind : values()) {
                if (kind.code == code) {
                    return true;
                }
            }
            return false;
        }
    }
}

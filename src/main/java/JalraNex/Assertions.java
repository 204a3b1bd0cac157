/*
 * Throws IllegalStateException when a checked condition is false.
 */
package JalraNex;

final class Assertions {
    private Assertions() {
    }

    static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("assertion failed");
        }
    }
}

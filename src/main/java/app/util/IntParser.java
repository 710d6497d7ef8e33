/*
 * Parses a decimal int, returning null for null or unparseable input: "42" gives 42, while "4x"
 * and the overflowing "3000000000" give null.
 */
package app.util;

public final class IntParser {
    public static final Integer parseIntOrNull(String str) {
        if (str != null) {
            try {
                return Integer.valueOf(Integer.parseInt(str));
            } catch (Throwable unused) {
            }
        }
        return null;
    }
}

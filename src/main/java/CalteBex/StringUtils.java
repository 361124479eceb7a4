/*
 * Shared string helpers used across the library: null-safe emptiness and comparison checks.
 */
package CalteBex;

import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        return s != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean containsIgnoreCase(String s, String part) {
        return s != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    public static boolean isEqual(String a, String b, boolean ignoreCase) {
        return ignoreCase ? equalsIgnoreCase(a, b) : a == null ? b == null : a.equals(b);
    }

    /** The number in the text, or the default when there is none. */
    public static double toDouble(String s, double defaultValue) {
        return isEmpty(s) ? defaultValue : Double.parseDouble(s.trim());
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    /** true, yes or 1 give true, other text false; null or empty give the default. */
    public static boolean toBoolean(String s, boolean defaultValue) {
        if (isEmpty(s)) {
            return defaultValue;
        }
        String v = s.trim().toLowerCase(Locale.ROOT);
        return v.equals("true") || v.equals("yes") || v.equals("1");
    }

    /** Splits at the separator text, trimming each part; null gives no parts. */
    public static String[] split(String s, String separator) {
        return s == null ? new String[0] : split(s, true, separator.charAt(0));
    }

    /** The first character of an ESCAPE text, or 0 when there is none. */
    public static char escapeCharOf(String escape) {
        return isEmpty(escape) ? 0 : escape.charAt(0);
    }

    public static String join(String separator, String[] parts) {
        return String.join(separator, parts);
    }

    public static String[] keysOf(java.util.Hashtable table) {
        String[] keys = new String[table.size()];
        int i = 0;
        for (Object k : table.keySet()) {
            keys[i++] = String.valueOf(k);
        }
        java.util.Arrays.sort(keys);
        return keys;
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        return s != null && s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    /** The name prefixed with "prefix." when a prefix is given. */
    public static String qualify(String prefix, String name) {
        return isEmpty(prefix) ? name : prefix + "." + name;
    }

    public static boolean equalsText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static String toUpperCase(String s) {
        return s == null ? null : s.toUpperCase(Locale.ROOT);
    }

    /** The text trimmed when asked; null gives an empty text. */
    public static String normalize(String s, boolean trim) {
        return s == null ? "" : trim ? s.trim() : s;
    }

    /** Decodes one base64url segment, such as the middle of a JSON web token, as UTF-8 text. */
    public static String decodeSegment(String segment) {
        return new String(java.util.Base64.getUrlDecoder().decode(segment), java.nio.charset.StandardCharsets.UTF_8);
    }

    public static String[] split(String s, char separator) {
        return split(s, false, separator);
    }

    /** Splits at the separator, trimming each part when asked. */
    public static String[] split(String s, boolean trim, char separator) {
        String[] parts = s.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
        for (int i = 0; trim && i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /** Replaces each {n} in the pattern with the n-th argument; quotes are left as they are. */
    public static String format(String pattern, Object... args) {
        String out = pattern;
        for (int i = 0; args != null && i < args.length; i++) {
            out = out.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return out;
    }

    /** The exception's message, or its class name when it has none. */
    public static String getMessage(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
    }
}

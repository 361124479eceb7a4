/*
 * Tells what a LIKE pattern asks for: an exact value, a prefix, a suffix, a part, anything, or a
 * general pattern. An escaped % or _ is a plain character.
 */
package CalteBex;

public final class LikePattern {
    public enum Kind {
        Exact,
        StartsWith,
        EndsWith,
        Contains,
        Anything,
        Pattern,
    }

    private LikePattern() {
    }

    public static Kind classify(String value, char escape) {
        StringBuilder shape = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == escape && escape != 0 && i + 1 < value.length()) {
                i++;
                shape.append('x');
            } else {
                shape.append(c == '%' || c == '_' ? c : 'x');
            }
        }
        String s = shape.toString();
        if (s.replace("%", "").isEmpty()) {
            return Kind.Anything;
        }
        String inner = s.substring(s.startsWith("%") ? 1 : 0, s.length() - (s.endsWith("%") ? 1 : 0));
        if (inner.contains("%") || inner.contains("_")) {
            return Kind.Pattern;
        }
        boolean lead = s.startsWith("%");
        boolean trail = s.endsWith("%");
        return lead && trail ? Kind.Contains : lead ? Kind.EndsWith : trail ? Kind.StartsWith : Kind.Exact;
    }
}

/*
 * One name=value parameter of an HTTP header such as Set-Cookie; parse splits a header at ';'
 * into its parameters, and findValue / hasFlag look them up by name, ignoring case.
 */
package CalteBex;

import java.util.Vector;

public class HeaderParameter extends QueryParameter {
    public HeaderParameter(String name, String value) {
        super(name, value);
    }

    public static Vector parse(String header) {
        Vector<HeaderParameter> result = new Vector<>();
        if (header == null) {
            return result;
        }
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.isEmpty()) {
                continue;
            }
            int eq = p.indexOf('=');
            result.add(eq < 0 ? new HeaderParameter(p, "") : new HeaderParameter(p.substring(0, eq).trim(), p.substring(eq + 1).trim()));
        }
        return result;
    }

    public static String findValue(Vector parameters, String name) {
        for (Object o : parameters) {
            HeaderParameter p = (HeaderParameter) o;
            if (p.getName().equalsIgnoreCase(name)) {
                return p.getValue();
            }
        }
        return "";
    }

    public static boolean hasFlag(Vector parameters, String name) {
        for (Object o : parameters) {
            if (((HeaderParameter) o).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }
}

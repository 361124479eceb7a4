/*
 * Writes a SQL data type with its length and scale, such as VARCHAR(50) or DECIMAL(10,2).
 */
package CalteBex;

import java.util.Locale;

public final class DataTypes {
    private DataTypes() {
    }

    public static String format(String type, int length, int scale) {
        String name = type.toUpperCase(Locale.ROOT);
        if (length <= 0) {
            return name;
        }
        return name + "(" + length + (scale > 0 ? "," + scale : "") + ")";
    }
}

/*
 * A date and time read from text (yyyy-MM-dd, yyyy-MM-dd HH:mm[:ss], or with a T, an offset or
 * Z) and written in a pattern; with an offset it is written in UTC.
 */
package CalteBex;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public class DateTimeValue {
    private final LocalDateTime value;

    private DateTimeValue(LocalDateTime value) {
        this.value = value;
    }

    /** Reads the text; a date alone is taken at midnight. */
    public static DateTimeValue parse(String text, boolean strict, boolean allowDateOnly) {
        String t = text.trim().replace(' ', 'T');
        if (t.length() == 10 && allowDateOnly) {
            return new DateTimeValue(LocalDate.parse(t).atStartOfDay());
        }
        if (t.endsWith("Z") || t.matches(".*[+-]\\d\\d:\\d\\d$")) {
            return new DateTimeValue(OffsetDateTime.parse(t).withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime());
        }
        return new DateTimeValue(LocalDateTime.parse(t));
    }

    public String format(String pattern, boolean withOffset) {
        return value.format(DateTimeFormatter.ofPattern(pattern));
    }
}

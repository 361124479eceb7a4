/*
 * A date read from text (yyyy-MM-dd, or the date part of a date-time) and written in a pattern.
 */
package CalteBex;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class DateValue {
    private final LocalDate date;

    private DateValue(LocalDate date) {
        this.date = date;
    }

    public static DateValue parse(String text) {
        String t = text.trim();
        return new DateValue(LocalDate.parse(t.length() > 10 ? t.substring(0, 10) : t));
    }

    public String format(String pattern) {
        return date.format(DateTimeFormatter.ofPattern(pattern));
    }
}

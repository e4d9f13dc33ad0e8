package NordaLin;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

/**
 * A date and time of day to the microsecond, as SQL text and the MySQL protocol carry it.
 */
public class DateValue {
    private LocalDateTime value;

    public DateValue(int year, int month, int day) {
        this(year, month, day, 0, 0, 0);
    }

    public DateValue(int year, int month, int day, int hour, int minute, int second) {
        this(LocalDateTime.of(year, month, day, hour, minute, second));
    }

    /** The date's fields in the local time zone. */
    public DateValue(Date date) {
        // A Timestamp keeps its nanoseconds through toLocalDateTime. Any other Date has only
        // milliseconds and is read in the system default zone.
        this(date instanceof Timestamp ? ((Timestamp) date).toLocalDateTime()
                : LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault()));
    }

    private DateValue(LocalDateTime value) {
        this.value = value;
    }

    /** "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss[.ffffff]" or with a 'T' between date and time. */
    public static DateValue parse(String text) {
        return parse(text, false, true);
    }

    /**
     * With timeOnly, "HH:mm:ss[.ffffff]" on 1970-01-01; else a date and time, or a date alone
     * (at midnight) when dateOnlyAllowed.
     */
    public static DateValue parse(String text, boolean timeOnly, boolean dateOnlyAllowed) {
        String s = text.trim();
        if (timeOnly) {
            // The time is put on 1970-01-01. LocalTime.parse also accepts "HH:mm" and fractions
            // down to nanoseconds.
            return new DateValue(LocalTime.parse(s).atDate(LocalDate.of(1970, 1, 1)));
        }
        // Ten characters is exactly "yyyy-MM-dd", so any text of that length or shorter is taken
        // as a date alone.
        if (s.length() <= 10) {
            if (!dateOnlyAllowed) {
                // The error points at the end of the trimmed text.
                throw new DateTimeParseException("A time of day is required", s, s.length());
            }
            return new DateValue(LocalDate.parse(s).atStartOfDay());
        }
        // The space becomes ISO's 'T', so "2021-04-05 10:20:30.5" parses as 2021-04-05T10:20:30.5.
        // Text that already has a 'T' passes through unchanged.
        return new DateValue(LocalDateTime.parse(s.replace(' ', 'T')));
    }

    /** Parses with a DateTimeFormatter pattern; fields the pattern lacks are those of 1970-01-01 00:00. */
    public static DateValue parseWithFormat(String text, String format) {
        TemporalAccessor t = DateTimeFormatter.ofPattern(format).parse(text.trim());
        return new DateValue(LocalDateTime.of(field(t, ChronoField.YEAR, 1970), field(t, ChronoField.MONTH_OF_YEAR, 1),
                field(t, ChronoField.DAY_OF_MONTH, 1), field(t, ChronoField.HOUR_OF_DAY, 0),
                field(t, ChronoField.MINUTE_OF_HOUR, 0), field(t, ChronoField.SECOND_OF_MINUTE, 0),
                field(t, ChronoField.NANO_OF_SECOND, 0)));
    }

    private static int field(TemporalAccessor t, ChronoField field, int defaultValue) {
        // Lets a pattern such as "HH:mm" parse without a date; the missing fields take the
        // defaults given.
        return t.isSupported(field) ? t.get(field) : defaultValue;
    }

    /** Moves the value by a number of days. */
    public void shift(int days) {
        // A negative count moves back. Month and year ends are handled, so adding 1 day to Jan 31
        // gives Feb 1.
        value = value.plusDays(days);
    }

    /** Writes the value with a DateTimeFormatter pattern; offset letters give UTC. */
    public String format(String pattern) {
        // The value has no zone of its own. UTC is attached only so that offset letters such as X
        // print "Z"; the fields printed do not change.
        return DateTimeFormatter.ofPattern(pattern).format(value.atOffset(ZoneOffset.UTC));
    }

    public String toDateString() {
        return format("yyyy-MM-dd");
    }

    public String toDateTimeString() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    public int getYear() {
        return value.getYear();
    }

    public int getMonth() {
        return value.getMonthValue();
    }

    public int getDay() {
        return value.getDayOfMonth();
    }

    public int getHour() {
        return value.getHour();
    }

    public int getMinute() {
        return value.getMinute();
    }

    public int getSecond() {
        return value.getSecond();
    }

    public int getMicrosecond() {
        // Digits below the microsecond are dropped, so 123456789 ns gives 123456.
        return value.getNano() / 1000;
    }
}

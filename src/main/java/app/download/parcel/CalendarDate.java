package app.download.parcel;

/**
 * A calendar day: the year, the zero-based month (as Calendar.MONTH gives it) and the day of the
 * month.
 */
public final class CalendarDate {

    public final int year;

    public final byte month;

    public final byte day;

    public CalendarDate(int year, byte month, byte day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}

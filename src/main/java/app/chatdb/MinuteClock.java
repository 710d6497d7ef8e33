package app.chatdb;

import java.util.Calendar;

/**
 * A calendar set to now, read as whole minutes since 1970 (the unit the app's tables and stores
 * keep times in). Callers may move the calendar before reading it.
 */
public final class MinuteClock {

    public final Calendar calendar = Calendar.getInstance();

    public final int minutesNow() {
        return (int) (calendar.getTimeInMillis() / 60000);
    }
}

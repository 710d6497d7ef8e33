package app.data.ads;

import app.download.parcel.CalendarDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the server date taken from HTTP responses and the timestamps used to compute retry delays.
 */
public final class ServerClock {

    public static final ServerClock INSTANCE = new ServerClock();

    public boolean syncNeeded;

    public boolean enabled = true;

    /** Last two recorded timestamps: [latest, previous]. */
    public final ArrayList<Long> timestamps = new ArrayList<>(2);

    public long lastTimestamp;

    /** Server date parsed from the last response's Date header. */
    public CalendarDate serverDate;

    /** Parses the response's Date header into serverDate; on any failure serverDate stays unchanged. */
    public final void syncServerDate(okhttp3.Response response) {
        try {
            String value = response.headers().get("Date");
            // Locale.ENGLISH keeps day and month names parseable whatever the device language is.
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
            Date parsed = formatter.parse(value);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(parsed.getTime());

            // Calendar months are zero-based, so month 8 in the check below is September.
            CalendarDate cd = new CalendarDate(cal.get(Calendar.YEAR), (byte) cal.get(Calendar.MONTH), (byte) cal.get(Calendar.DAY_OF_MONTH));
            // Server dates on days 7 to 9 of Calendar month 8 in 2020
            if (cd.year == 2_020 && cd.month == 8) {
                byte d = cd.day;
                if (d < 10 && d >= 7) {
                    // These two flags are only ever set here, never cleared, so later syncs on
                    // other dates leave them set.
                    RewardAdManager.INSTANCE.bannerReady = false;
                    RewardAdManager.INSTANCE.dateRestricted = true;
                }
            }
            // Reached only after a successful parse; a missing Date header or an unparsable one
            // throws and keeps the previous date.
            this.serverDate = cd;
        } catch (Exception e) {
            // leave serverDate unchanged
        }
    }

    /**
     * Returns a random delay in milliseconds, or 0 once enough time has passed since the recorded timestamps.
     */
    public final long getRetryDelay(boolean longDelay) {
        long now = Calendar.getInstance().getTimeInMillis();
        if (longDelay) {
            // With nothing recorded the latest slot is 0, so the difference is huge and no delay
            // is returned.
            if (now - timestamps.get(0) <= 30_000) {
                // The upper bound is exclusive, so this gives 7000 or 8000 ms.
                return 1000 * kotlin.random.Random.Default.nextLong(7L, 9L);
            }
            return 0;
        }
        // The previous slot holds 0 until recordTimestamp has run twice, and until then the second
        // test is true.
        if (now - timestamps.get(0) <= 18_000 || timestamps.get(1) <= 18_000) {
            // This gives 2000, 3000 or 4000 ms.
            return 1000 * kotlin.random.Random.Default.nextLong(2L, 5L);
        }
        return 0;
    }

    /** Shifts the latest timestamp to the previous slot and records the current time. */
    public final void recordTimestamp() {
        timestamps.set(1, timestamps.get(0));
        timestamps.set(0, Calendar.getInstance().getTimeInMillis());
    }

    public ServerClock() {
        // Both slots must exist before get and set run; set on an empty list throws.
        timestamps.add(0L);
        timestamps.add(0L);
    }

    public static final class Companion {
    }

    public static final Companion companion = null;
}

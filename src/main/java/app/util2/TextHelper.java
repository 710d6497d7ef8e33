/*
 * Produces strings whose encoded forms come from NativeCrypto: decode passes the bytes through
 * NativeCrypto.transformBytes and then Base64-decodes the result. getStringByIndex puts a decoded
 * shared prefix before a decoded indexed text, and getTodayString formats the server date, or else
 * today's GMT date, through NativeCrypto.formatDate. The last three methods only forward to these.
 */
package app.util2;

import android.util.Base64;

import app.data.ads.ServerClock;
import app.download.parcel.CalendarDate;
import app.jni.NativeCrypto;
import app.util.StringFormatter;

import java.util.Calendar;
import java.util.TimeZone;

public class TextHelper {

    // Falls back to the current GMT date when no server date is known.
    public static String getTodayString() {
        // The server date from ServerClock is used whenever it is set.
        CalendarDate date = ServerClock.INSTANCE.serverDate;
        if (date == null) {
            // Calendar.MONTH is zero-based, e.g. March gives 2, and it is passed into CalendarDate
            // unchanged.
            Calendar instance = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            date = new CalendarDate(
                    instance.get(Calendar.YEAR),
                    (byte) instance.get(Calendar.MONTH),
                    (byte) instance.get(Calendar.DAY_OF_MONTH));
        }
        return StringFormatter.builder("")
                .append(NativeCrypto.formatDate(date.year, date.month, date.day))
                .toString();
    }

    public static String getStringByIndex(int i) {
        String str;
        // The prefix is decoded on every call, and every result starts with it.
        StringBuilder collect = new StringBuilder()
                .append(decode(NativeCrypto.getEncodedPrefix()));
        // Indices 1 to 9 and 11 to 15 each select one native text; 10 and any other index reach
        // the inner default and leave str null.
        switch (i) {
            case 1:
                str = NativeCrypto.getEncodedText1();
                break;
            case 2:
                str = NativeCrypto.getEncodedText2();
                break;
            case 3:
                str = NativeCrypto.getEncodedText3();
                break;
            case 4:
                str = NativeCrypto.getEncodedText4();
                break;
            case 5:
                str = NativeCrypto.getEncodedText5();
                break;
            case 6:
                str = NativeCrypto.getEncodedText6();
                break;
            case 7:
                str = NativeCrypto.getEncodedText7();
                break;
            case 8:
                str = NativeCrypto.getEncodedText8();
                break;
            case 9:
                str = NativeCrypto.getEncodedText9();
                break;
            default:
                switch (i) {
                    case 11:
                        str = NativeCrypto.getEncodedText11();
                        break;
                    case 12:
                        str = NativeCrypto.getEncodedText12();
                        break;
                    case 13:
                        str = NativeCrypto.getEncodedText13();
                        break;
                    case 14:
                        str = NativeCrypto.getEncodedText14();
                        break;
                    case 15:
                        str = NativeCrypto.getEncodedText15();
                        break;
                    default:
                        str = null;
                        break;
                }
        }
        // For a null str, decode fails with a NullPointerException at str.getBytes().
        return collect.append(decode(str)).toString();
    }

    public static String decode(String str) {
        // Both getBytes and new String use the platform default charset, and Base64 flag 0 is
        // Base64.DEFAULT.
        byte[] transformBytes = NativeCrypto.transformBytes(str.getBytes());
        return new String(Base64.decode(transformBytes, 0));
    }

    /**
     * Unlike getStringByIndex, this result has no prefix.
     */
    public static String getDefaultText() {
        return decode(NativeCrypto.getEncodedDefault());
    }

    // The names the request builders use: the API address by index and the "kc" and "ikc" fields.
    public static String getApiUrl(int i) {
        return getStringByIndex(i);
    }

    public static String getKc() {
        return getDefaultText();
    }

    public static String getIkc() {
        // The value follows the server date when one is known, and otherwise the GMT calendar day.
        return getTodayString();
    }

}

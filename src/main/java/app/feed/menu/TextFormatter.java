package app.feed.menu;

import app.countrypicker.SubtitleData;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A class that internally holds some static formatters functions. 
 */
public class TextFormatter {
  /**
   * formatTimeAgo reads this by index: 0 seconds, 1 minutes, 2 hours, 3 days, 4 weeks, 5 months, 6
   * years. Keep the order.
   */
  public static final String[] timeUnits = {
      "\u062b\u0627\u0646\u06cc\u0647", "\u062f\u0642\u06cc\u0642\u0647", "\u0633\u0627\u0639\u062a",
      "\u0631\u0648\u0632", "\u0647\u0641\u062a\u0647", "\u0645\u0627\u0647", "\u0633\u0627\u0644"
  };
  /**
   * Indexed by the number of thousand-groups in the value, so the order must stay ascending.
   */
  public static final String[] sizeUnits = {"KB", "MB", "GB", "TB"};
  /**
   * Index 0 is empty, so counts below 1000 get no suffix.
   */
  public static final String[] magnitudeNames = {"", "\u0647\u0632\u0627\u0631",
      "\u0645\u06cc\u0644\u06cc\u0648\u0646", "\u0645\u06cc\u0644\u06cc\u0627\u0631\u062f"};

  /**
   * Converts a subtitle value into the corresponding subtitle label.
   * @param index Index of the subtitle in the subtitle list.
   * @return Resolved subtitle label, or null if the index is out of range.
   */
  public static String formatSubtitle(int index) {
    // Bounds are checked only against labelIndices. values is indexed with the same index, so it
    // must be at least as long.
    if (index < 0 || index >= SubtitleData.labelIndices.length) {
      return null;
    }
    
    String name = SubtitleData.labels[SubtitleData.labelIndices[index]];
    String code = SubtitleData.values[index];
    return String.format("%s - %s", name, code);
  }

  /**
   * Converts a timestamp into a relative time such as 'Two days ago' or 
   * just the time of day if the timestamp lies in the future.
   * @param now Current timestamp in milliseconds
   * @param timestamp The timestamp to be formatted
   * @param inMillis true if the timestamp is in milliseconds, false if in seconds
   * @return The formatted time
   */
  public static String formatTimeAgo(long now, long timestamp, boolean inMillis) {
    if (inMillis) {
      timestamp = timestamp / 1000;
    }
    
    // now is always in milliseconds, whatever inMillis says.
    long diff = now / 1000 - timestamp;
    long value = 0;
    String unit = null;
    
    // A future timestamp prints as HH:mm in the device time zone. Locale.ENGLISH keeps the digits
    // ASCII.
    if (diff < 0) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(timestamp * 1000);
      
      return String.format(Locale.ENGLISH, "%02d:%02d", 
          calendar.get(Calendar.HOUR_OF_DAY),
          calendar.get(Calendar.MINUTE)
      );
    }
    
    // Days 1 to 7 show as days, 8 to 30 as weeks (20 gives 2), 31 to 365 as 31-day months (62
    // gives 2), and later as years.
    long days = diff / (24 * 3600);
    diff %= (24 * 3600);
    if (days > 0) {
      if (days <= 7) {
        value = days;
        unit = timeUnits[3];
      } else if(days <= 30) {
        value = days / 7;
        unit = timeUnits[4];
      } else if(days <= 365) {
        value = days / 31;
        unit = timeUnits[5];
      } else {
        value = days / 365;
        unit = timeUnits[6];
      }
    } else {
      // Under a day, the largest non-zero unit among hours, minutes and seconds is used. A diff of
      // 0 prints 0 seconds.
      long hours = diff / 3600;
      diff %= 3600;
      if (hours > 0) {
        value = hours;
        unit = timeUnits[2];
      } else {
        long mins = diff / 60;
        diff %= 60;
        if (mins > 0) {
          value = mins;
          unit = timeUnits[1];
        } else {
          value = diff;
          unit = timeUnits[0];
        }
      }
    }
    
    return String.format("%d %s \u067e\u06cc\u0634", value, unit);
  }
  
  /**
   * Converts a file size (in bytes) into a more friendly formatted text.
   * @param size The file size in bytes
   * @param duration Duration in seconds
   * @return Formatted size text, prefixed with the duration when one is given
   */
  public static String formatSizeAndDuration(int size, int duration) {
    // When both are non-positive the result is null. A non-positive size with a positive duration
    // gives only the duration.
    if (size <= 0 && duration <= 0) {
      return null;
    }
    
    if (size > 0) {
      int digitGroups = (int) (Math.log10(size) / Math.log10(1000));
      if (digitGroups >= sizeUnits.length || digitGroups < 0) {
        return null;
      }
    
      // One optional decimal, with grouping separators in the default locale. The trailing space
      // separates the number from the unit.
      DecimalFormat df = new DecimalFormat("#,##0.# ");
      String sizeStr = df.format(size / Math.pow(1000, digitGroups)) + sizeUnits[digitGroups];
    
      if (duration > 0) {
        int videoMins = duration / 60;
        int videoSeconds = duration % 60;
        // Example: duration 125 gives "2:05 , " followed by the size text.
        sizeStr = String.format(Locale.ENGLISH, "%d:%02d , %s", videoMins, videoSeconds, sizeStr);
      }
      return sizeStr;
    } else {
      int videoMins = duration / 60;
      int videoSeconds = duration % 60;
      return String.format(Locale.ENGLISH, "%d:%02d", videoMins, videoSeconds);
    }
  }

  /**
   * Converts a number into a more friendly formatted text based on the number digit group.
   * @param number The numeric value
   * @return Formatted number text
   */
  public static String formatCount(int number) {
    // Non-positive counts return an empty string, not null.
    if (number <= 0) {
      return "";
    }

    int digitGroups = (int) (Math.log10(number) / Math.log10(1000));
    if (digitGroups >= magnitudeNames.length || digitGroups < 0) {
      return null;
    }
  
    DecimalFormat df = new DecimalFormat("#,##0.# ");
    // Example: 2500 has one thousand-group, giving "2.5 " followed by magnitudeNames[1].
    return df.format(number / Math.pow(1000, digitGroups)) + magnitudeNames[digitGroups];
  }
}

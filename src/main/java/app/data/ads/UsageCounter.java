/*
 * Counts user actions per type in the "A12" preferences within rolling windows. Types 2, 3, 5, 9
 * and 10 are daily counters read straight from the preferences against the stamp AK. Types 1, 4,
 * 6, 7, 8 and 12 are hourly counters cached in static shorts against the stamp AL, and types 0 and
 * 11 are only incremented. The get methods clear expired windows, so calling them before the
 * matching increment keeps counts inside the current window.
 */
package app.data.ads;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppUtils;

public final class UsageCounter {
   public static short followCount;
   public static short unfollowCount;
   public static short commentCount;
   public static short likeCount;
   public static short reportCount;
   public static short viewCount;
   /**
    * Minute of the last hourly reset; 0 means the cache has not yet been loaded from the
    * preferences.
    */
   public static int lastResetMinute;

   /**
    * Delegates to getDailyCount, so only the daily types give non-zero results.
    */
   public static final int getType(Context context, int type) {
      return getDailyCount(context, type);
   }

   // Daily counters are cleared once more than 1439 minutes have passed since the last reset
   public static final int getDailyCount(Context context, int type) {
      SharedPreferences prefs = context.getSharedPreferences("A12", 0);
      int now = AppUtils.currentMinutes();
      int count;
      // Example: stamp 1000 keeps the counts through minute 2439; at 2440, or if the clock reads
      // earlier than 1000, all five reset.
      if((now - prefs.getInt("AK", 0)) >= 0 && (now - prefs.getInt("AK", 0)) <= 1439) {
         count = 0;
         // Types outside the five daily ones read as 0.
         switch(type) {
         case 2:
            count = prefs.getInt("AC", 0);
            break;
         case 3:
            count = prefs.getInt("AH", 0);
            break;
         case 5:
            count = prefs.getInt("AF", 0);
            break;
         case 9:
            count = prefs.getInt("AE", 0);
            break;
         case 10:
            count = prefs.getInt("AM", 0);
         }
      } else {
         // The reset writes the new stamp and zeroes all the daily keys, so this call returns 0.
         SharedPreferences.Editor editor = prefs.edit();
         editor.putInt("AK", now);
         editor.putInt("AC", 0);
         editor.putInt("AH", 0);
         editor.putInt("AF", 0);
         editor.putInt("AE", 0);
         editor.putInt("AM", 0);
         editor.apply();
         count = 0;
      }

      return count;
   }

   // Hourly counters are loaded from the preferences on first use and cleared when their window has passed
   public static final short getWindowCount(Context context, int type) {
      SharedPreferences prefs = context.getSharedPreferences("A12", 0);
      int now = AppUtils.currentMinutes();
      int resetMinute = lastResetMinute;
      // The first call loads the cache if the stored stamp is at most 59 minutes old; for example,
      // stamp 500 loads through minute 559 and resets at 560.
      if(resetMinute == 0) {
         int savedMinute = prefs.getInt("AL", 0);
         int elapsed = now - savedMinute;
         if(elapsed >= 0 && 59 >= elapsed) {
            commentCount = (short)prefs.getInt("AJ", 0);
            unfollowCount = (short)prefs.getInt("AD", 0);
            followCount = (short)prefs.getInt("AA", 0);
            likeCount = (short)prefs.getInt("AG", 0);
            reportCount = (short)prefs.getInt("AI", 0);
            viewCount = (short)prefs.getInt("AO", 0);
            lastResetMinute = savedMinute;
         } else {
            resetWindowCounts(prefs, now);
         }
      } else if(now - resetMinute >= 60) {
         resetWindowCounts(prefs, now);
      }

      short count;
      // Types outside the six hourly ones give 0.
      switch(type) {
      case 1:
         count = followCount;
         break;
      case 4:
         count = reportCount;
         break;
      case 6:
         count = commentCount;
         break;
      case 7:
         count = likeCount;
         break;
      case 8:
         count = unfollowCount;
         break;
      case 12:
         count = viewCount;
         break;
      default:
         count = 0;
      }

      return count;
   }

   public static final void incrementDailyCount(Context context, int type) {
      SharedPreferences prefs = context.getSharedPreferences("A12", 0);
      String key;
      switch(type) {
      case 2:
         key = "AC";
         break;
      case 3:
         key = "AH";
         break;
      case 5:
         key = "AF";
         break;
      case 9:
         key = "AE";
         break;
      case 10:
         key = "AM";
         break;
      default:
         return;
      }

      // Neither checks nor renews the AK window, so a stale day keeps counting until getDailyCount
      // clears it.
      prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
   }

   /** Clears one daily counter (the keys of incrementDailyCount). Unlisted types are ignored. */
   public static final void reset(Context context, int type) {
      String key = type == 2 ? "AC" : type == 3 ? "AH" : type == 5 ? "AF" : type == 9 ? "AE"
              : type == 10 ? "AM" : null;
      if (key != null) {
         context.getSharedPreferences("A12", 0).edit().putInt(key, 0).apply();
      }
   }

   /**
    * Updates the static cache and then stores it, so getWindowCount should run first; otherwise
    * the unloaded cache value overwrites the stored count.
    */
   public static final void incrementWindowCount(Context context, int type) {
      SharedPreferences prefs = context.getSharedPreferences("A12", 0);
      switch(type) {
      case 1:
         // The short wraps, so 32767 plus 1 stores -32768.
         followCount = (short)(followCount + 1);
         prefs.edit().putInt("AA", followCount).apply();
         break;
      case 4:
         reportCount = (short)(reportCount + 1);
         prefs.edit().putInt("AI", reportCount).apply();
         break;
      case 6:
         commentCount = (short)(commentCount + 1);
         prefs.edit().putInt("AJ", commentCount).apply();
         break;
      case 7:
         likeCount = (short)(likeCount + 1);
         prefs.edit().putInt("AG", likeCount).apply();
         break;
      case 8:
         unfollowCount = (short)(unfollowCount + 1);
         prefs.edit().putInt("AD", unfollowCount).apply();
         break;
      case 12:
         viewCount = (short)(viewCount + 1);
         prefs.edit().putInt("AO", viewCount).apply();
      }

   }

   /**
    * Type 0 increments AB and type 11 increments AN; all other types are ignored.
    */
   public static final void incrementSpecialCount(Context context, int type) {
      SharedPreferences prefs = context.getSharedPreferences("A12", 0);
      String key;
      SharedPreferences.Editor editor;
      if(type != 0) {
         if(type != 11) {
            return;
         }

         editor = prefs.edit();
         key = "AN";
      } else {
         editor = prefs.edit();
         key = "AB";
      }

      editor.putInt(key, prefs.getInt(key, 0) + 1).apply();
   }

   /**
    * Resets the cache and the stored keys together, stamping the window with the given minute.
    */
   public static final void resetWindowCounts(SharedPreferences prefs, int minute) {
      lastResetMinute = minute;
      followCount = 0;
      unfollowCount = 0;
      commentCount = 0;
      likeCount = 0;
      reportCount = 0;
      viewCount = 0;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt("AL", minute);
      editor.putInt("AA", 0);
      editor.putInt("AJ", 0);
      editor.putInt("AI", 0);
      editor.putInt("AG", 0);
      editor.putInt("AD", 0);
      editor.putInt("AO", 0);
      editor.apply();
   }
}

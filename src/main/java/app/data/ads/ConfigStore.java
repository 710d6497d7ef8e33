/*
 * Keeps the signed-in user's session in memory and in the Hawk store under short keys. The
 * constructor initialises Hawk and rebuilds a SessionData from those keys, so it must run before
 * any other Hawk read in this class. saveSession later replaces the in-memory session and either
 * writes every key or deletes them all, and also records the logged-in flag on the App object and
 * in the "Main" preferences. The read helpers swallow any read failure and fall back to null,
 * false or -1.
 */
package app.data.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.orhanobut.hawk.Hawk;
import com.talribex.instaclip.App;

import app.download.parcel.SessionData;
import kotlin.jvm.internal.Intrinsics;

public final class ConfigStore {
   /**
    * Volatile, so a value assigned on one thread is seen by the others; this class never assigns
    * it.
    */
   public static volatile ConfigStore instance;
   public SessionData session;

   public ConfigStore(Context context) {
      // Set up the preference store before the saved session is read
      Intrinsics.checkNotNullParameter(context, "Context");
      Hawk.init(context).build();
      int id = this.readInt("l_i");
      String name = this.readString("l_n");
      String fid = this.readString("l_fid");
      String avatar = this.readString("l_a");
      String username = this.readString("l_un");
      int sid = this.readInt("l_si");
      String accessToken = this.readString("l_at");
      int accountStatus = this.readInt("l_aa");
      // Read separately because it is a byte, and it must default to -1 too; any read failure
      // keeps -1.
      byte accountBadge = -1;

      try {
         accountBadge = ((Number)Hawk.get("l_ab", (byte)-1)).byteValue();
      } catch (Throwable ignored) {
      }

      String email = this.readString("l_e");
      String bio = this.readString("l_b");
      int points = this.readInt("l_p");
      boolean confirmed = this.readBoolean("l_ic");
      boolean privateAccount = this.readBoolean("l_ipa");
      boolean googleAccount = this.readBoolean("l_iga");
      boolean active = this.readBoolean("l_ac");
      // With nothing saved, every int field is -1, every string null and every boolean false.
      this.session = new SessionData(id, name, fid, avatar, username, sid, accessToken, accountStatus, accountBadge, email, bio, points, confirmed, privateAccount, googleAccount, active);
   }

   /** The signed-in user: the session under the name the screens use. */
   public final SessionData getUser() {
      return this.session;
   }

   public final String readString(String key) {
      String value = null;
      try {
         value = Hawk.get(key, null);
      } catch (Throwable ignored) {
      }

      return value;
   }

   public final boolean readBoolean(String key) {
      boolean value = false;
      try {
         value = Hawk.get(key, Boolean.FALSE).booleanValue();
      } catch (Throwable ignored) {
      }

      return value;
   }

   public final int readInt(String key) {
      int value = -1;
      try {
         value = ((Number)Hawk.get(key, -1)).intValue();
      } catch (Throwable ignored) {
      }

      return value;
   }

   public final void saveSession(Context context, boolean loggedIn, SessionData session) {
      App.instance.loggedIn = loggedIn;
      // Mode 0 is private, and the flag is written with apply, so it reaches disk asynchronously.
      SharedPreferences.Editor editor = context.getSharedPreferences("Main", 0).edit();
      editor.putBoolean("ilg", loggedIn);
      editor.apply();
      // The new session is kept in memory even when logging out, while the stored keys are
      // removed.
      this.session = session;
      if(loggedIn) {
         Hawk.put("l_n", session.name);
         Hawk.put("l_b", session.bio);
         Hawk.put("l_ab", session.accountBadge);
         Hawk.put("l_aa", session.accountStatus);
         Hawk.put("l_a", session.avatar);
         Hawk.put("l_un", session.username);
         Hawk.put("l_at", session.accessToken);
         Hawk.put("l_si", session.sid);
         Hawk.put("l_e", session.email);
         Hawk.put("l_ic", session.confirmed);
         Hawk.put("l_i", session.userId);
         Hawk.put("l_ipa", session.privateAccount);
         Hawk.put("l_p", session.points);
         Hawk.put("l_iga", session.googleAccount);
         Hawk.put("l_fid", session.fid);
         Hawk.put("l_ac", session.active);
      } else {
         Hawk.delete("l_n");
         Hawk.delete("l_b");
         Hawk.delete("l_ab");
         Hawk.delete("l_ac");
         Hawk.delete("l_aa");
         Hawk.delete("l_a");
         Hawk.delete("l_un");
         Hawk.delete("l_si");
         Hawk.delete("l_at");
         Hawk.delete("l_e");
         Hawk.delete("l_ic");
         Hawk.delete("l_i");
         Hawk.delete("l_ipa");
         Hawk.delete("l_p");
         Hawk.delete("l_iga");
         Hawk.delete("l_fid");
      }
   }
}

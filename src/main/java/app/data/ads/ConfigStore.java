package app.data.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.talribex.instaclip.App;

import app.download.parcel.SessionData;

/**
 * Holds the session built from the l_ keys that saveSession writes.
 */
public final class ConfigStore {
   public static volatile ConfigStore instance;
   public SessionData session;

   public ConfigStore(Context context, e0.p.b.c marker) {
      // Set up the preference store before the saved session is read
      e.k.b.c.d.r.e_2.v("Context", context);
      e.l.a.g.a = null;
      e.l.a.i builder = new e.l.a.i(context);
      e.l.a.g.a = new e.l.a.d_2(builder);
      // Missing or unreadable values fall back to -1 for ints, null for strings and false for
      // booleans, so with no stored keys id and sid are -1.
      int id = this.readInt("l_i");
      String name = this.readString("l_n");
      String fid = this.readString("l_fid");
      String avatar = this.readString("l_a");
      String username = this.readString("l_un");
      int sid = this.readInt("l_si");
      String accessToken = this.readString("l_at");
      int accountStatus = this.readInt("l_aa");
      byte accountBadge = -1;

      try {
         // The badge is read as a Number and narrowed to a byte. Any failure keeps -1.
         accountBadge = ((Number)e.l.a.g.b("l_ab", (byte)-1)).byteValue();
      } catch (Throwable ignored) {
      }

      String email = this.readString("l_e");
      String bio = this.readString("l_b");
      int points = this.readInt("l_p");
      boolean confirmed = this.readBoolean("l_ic");
      boolean privateAccount = this.readBoolean("l_ipa");
      boolean googleAccount = this.readBoolean("l_iga");
      boolean active = this.readBoolean("l_ac");
      this.session = new SessionData(id, name, fid, avatar, username, sid, accessToken, accountStatus, accountBadge, email, bio, points, confirmed, privateAccount, googleAccount, active);
   }

   public final String readString(String key) {
      String value = null;
      try {
         value = e.l.a.g.b(key, null);
      } catch (Throwable ignored) {
      }

      return value;
   }

   public final boolean readBoolean(String key) {
      boolean value = false;
      try {
         value = e.l.a.g.b(key, Boolean.FALSE).booleanValue();
      } catch (Throwable ignored) {
      }

      return value;
   }

   public final int readInt(String key) {
      int value = -1;
      try {
         value = ((Number)e.l.a.g.b(key, -1)).intValue();
      } catch (Throwable ignored) {
      }

      return value;
   }

   public final void saveSession(Context context, boolean loggedIn, SessionData session) {
      App.instance.isLoggedIn = loggedIn;
      // The login flag lives in the "Main" preferences, apart from the l_ keys.
      SharedPreferences.Editor editor = context.getSharedPreferences("Main", 0).edit();
      editor.putBoolean("ilg", loggedIn);
      editor.apply();
      // The session is replaced even on logout, so callers see whatever object was passed in.
      this.session = session;
      if(loggedIn) {
         e.l.a.g.c("l_n", session.name);
         e.l.a.g.c("l_b", session.bio);
         e.l.a.g.c("l_ab", session.accountBadge);
         e.l.a.g.c("l_aa", session.accountStatus);
         e.l.a.g.c("l_a", session.avatar);
         e.l.a.g.c("l_un", session.username);
         e.l.a.g.c("l_at", session.accessToken);
         e.l.a.g.c("l_si", session.sid);
         e.l.a.g.c("l_e", session.email);
         e.l.a.g.c("l_ic", session.confirmed);
         e.l.a.g.c("l_i", session.id);
         e.l.a.g.c("l_ipa", session.privateAccount);
         e.l.a.g.c("l_p", session.points);
         e.l.a.g.c("l_iga", session.googleAccount);
         e.l.a.g.c("l_fid", session.fid);
         e.l.a.g.c("l_ac", session.active);
      } else {
         // This branch lists the same sixteen keys the login branch writes. Keep both lists in
         // step when adding a session field.
         e.l.a.g.a("l_n");
         e.l.a.g.a("l_b");
         e.l.a.g.a("l_ab");
         e.l.a.g.a("l_ac");
         e.l.a.g.a("l_aa");
         e.l.a.g.a("l_a");
         e.l.a.g.a("l_un");
         e.l.a.g.a("l_si");
         e.l.a.g.a("l_at");
         e.l.a.g.a("l_e");
         e.l.a.g.a("l_ic");
         e.l.a.g.a("l_i");
         e.l.a.g.a("l_ipa");
         e.l.a.g.a("l_p");
         e.l.a.g.a("l_iga");
         e.l.a.g.a("l_fid");
      }
   }
}

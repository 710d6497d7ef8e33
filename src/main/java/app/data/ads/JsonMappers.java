/*
 * Turns server JSON into ItemEntry comments and JsonRecord notifications, and declares the
 * listener a comment screen implements. Both parsers read required keys with the throwing getters.
 * They pass any JSONException on unchecked through sneakyThrow, so a missing or mistyped key
 * propagates to the caller.
 */
package app.data.ads;

import java.util.ArrayList;

import org.json.JSONObject;

import app.download.parcel.ItemEntry;
import app.download.parcel.JsonRecord;
import app.util.AppUtils;

public final class JsonMappers {
   public static final ItemEntry parseComment(JSONObject json, int currentUserId) {
      try {
         int id = json.getInt("id");
         int cid = json.getInt("cid");
         int uid = json.getInt("uid");
         int date = json.getInt("date");
         String text = AppUtils.sanitize(json.getString("text"));
         String ext;
         // ext is optional: when it is absent or JSON null it gives null, otherwise the object's
         // text form.
         if(json.has("ext") && !json.isNull("ext")) {
            ext = json.getJSONObject("ext").toString();
         } else {
            ext = null;
         }

         // The lowest bit marks a comment written by the current user
         int own = uid == currentUserId ? 1 : 0;
         // Example: type 3 from the current user gives 3*2+1 = 7, and from another user it gives
         // 6.
         int kind = json.getInt("type") * 2 + own;
         return new ItemEntry(id, uid, cid, kind, text, date, ext);
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   public static final JsonRecord parseNotification(JSONObject json, boolean extIsObject) {
      try {
         int id = json.getInt("id");
         int ref = json.getInt("ref");
         JSONObject ext;
         // isNull also holds for a missing key, so an absent ext gives null instead of throwing.
         if(json.isNull("ext")) {
            ext = null;
         } else if(extIsObject) {
            ext = json.getJSONObject("ext");
         } else {
            // The server sends the object body without its braces
            ext = new JSONObject(String.format("{%s}", json.getString("ext")));
         }

         int dt = json.getInt("dt");
         int tp = json.getInt("tp");
         // tp is narrowed to a byte, so values above 127 wrap.
         return new JsonRecord(id, ref, (byte)tp, dt, ext);
      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Leaves only onCommentSent empty, so a subclass still implements the other five methods.
    */
   public abstract static class DefaultListener implements CommentListener {
      @Override
      public void onCommentSent(boolean success, ItemEntry comment, String message) {
      }
   }

   /**
    * Callbacks a comment screen receives for loading, sending, updating and removing comments.
    */
   public interface CommentListener {
      void onCommentUpdated(boolean success, boolean state, String message, int position);

      void onReset();

      void onCommentSent(boolean success, ItemEntry comment, String message);

      void onCommentRemoved(boolean success, int position, String message);

      void onCommentsLoaded(boolean success, Boolean state, ArrayList<ItemEntry> comments, boolean first, boolean second, boolean third, boolean fourth);

      void onLoadingChanged(boolean loading);
   }
}

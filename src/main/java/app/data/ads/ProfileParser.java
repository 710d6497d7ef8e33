/*
 * Copies a user-profile JSON object into fields of the given PlaylistItem and returns that same
 * item. Any missing or mistyped key throws JSONException, possibly after earlier fields were
 * already set.
 */
package app.data.ads;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.parcel.PlaylistItem;
import app.util.AppUtils;

public final class ProfileParser {
   public static final PlaylistItem parseUserProfile(JSONObject response, PlaylistItem item) throws JSONException {
      item.album = AppUtils.sanitize(response.getString("bio"));
      item.artist = AppUtils.sanitize(response.getString("avatar"));
      item.url = AppUtils.sanitize(response.getString("name"));
      item.duration = response.getInt("ct");
      item.explicit = response.getBoolean("cf");
      // isp and hup count as true only when they equal exactly 1.
      item.visible = response.getInt("isp") == 1;
      item.local = response.getInt("hup") == 1;
      // rt is narrowed to a byte, so 300 becomes 44.
      item.rating = (byte)response.getInt("rt");
      item.height = response.getInt("likes");
      item.bitrate = response.getInt("posts");
      item.width = response.getInt("uid");
      return item;
   }
}

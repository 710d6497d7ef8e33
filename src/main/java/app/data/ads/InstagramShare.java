package app.data.ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.JsonParser;

public final class InstagramShare {
   // Opens the post in the Instagram app, or in any app that handles the link when Instagram is missing
   public static final void shareToInstagram(Context context, String shortcode) {
      String link = "https://www.instagram.com/p/" + shortcode + "/?igshid=" + JsonParser.randomToken();
      Uri uri = Uri.parse(link);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      // Restricting the intent to the Instagram package makes startActivity throw
      // ActivityNotFoundException when that app is absent, which triggers the fallback.
      intent.setPackage("com.instagram.android");

      try {
         context.startActivity(intent);
      } catch (ActivityNotFoundException notInstalled) {
         // The fallback reuses the same link and token, and any Exception it raises is swallowed.
         Intent fallback = new Intent("android.intent.action.VIEW", Uri.parse(link));

         try {
            context.startActivity(fallback);
         } catch (Exception ignored) {
         }
      }
   }
}

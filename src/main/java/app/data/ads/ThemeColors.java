/*
 * Resolves theme colours from the App's darkTheme and powerSaver flags into colour ints through
 * ContextCompat. Each getter picks a colour resource for each case and resolves it against the
 * given context. The transparent-button getter returns a drawable id instead and needs no context.
 */
package app.data.ads;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.talribex.instaclip.App;
import com.talribex.instaclip.R;

public final class ThemeColors {
   public static final int getAccentColor(Context context) {
      return ContextCompat.getColor(context, R.color.md_deep_orange_500);
   }

   /**
    * Dark with power saver gives black, dark alone gives grey_900, and light gives white.
    */
   public static final int getCardColor(Context context) {
      int color;
      if(App.instance.darkTheme) {
         if(App.instance.powerSaver) {
            color = R.color.black;
         } else {
            color = R.color.grey_900;
         }
      } else {
         color = R.color.white;
      }

      return ContextCompat.getColor(context, color);
   }

   // A screen's background takes the card colour
   public static final int getBackgroundColor(Context context) {
      return getCardColor(context);
   }

   /**
    * Like the card colour, but with grey_950 when dark and white_dark when light.
    */
   public static final int getDividerColor(Context context) {
      int color;
      if(App.instance.darkTheme) {
         if(App.instance.powerSaver) {
            color = R.color.black;
         } else {
            color = R.color.grey_950;
         }
      } else {
         color = R.color.white_dark;
      }

      return ContextCompat.getColor(context, color);
   }

   /**
    * Ignores powerSaver: grey_500 when dark, grey_800 when light.
    */
   public static final int getSecondaryColor(Context context) {
      int color;
      if(App.instance.darkTheme) {
         color = R.color.grey_500;
      } else {
         color = R.color.grey_800;
      }

      return ContextCompat.getColor(context, color);
   }

   /**
    * Picks exactly the resources getCardColor picks in each case.
    */
   public static final int getTextColor(Context context) {
      int color;
      if(App.instance.darkTheme) {
         if(App.instance.powerSaver) {
            color = R.color.black;
         } else {
            color = R.color.grey_900;
         }
      } else {
         color = R.color.white;
      }

      return ContextCompat.getColor(context, color);
   }

   /**
    * Returns a drawable resource id, not a resolved colour.
    */
   public static final int getTransparentButtonBackground() {
      int background;
      if(App.instance.darkTheme) {
         background = R.drawable.bg_btn_transparent_dark;
      } else {
         background = R.drawable.bg_btn_transparent;
      }

      return background;
   }
}

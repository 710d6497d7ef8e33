/*
 * Maps a clicked sort menu item to its StatusCodes value and passes that value to
 * Navigator.reportEvent.
 */
package app.data.ads;

import android.view.MenuItem;

import app.util2.StatusCodes;
import com.talribex.instaclip.R;

public final class SortMenuListener implements MenuItem.OnMenuItemClickListener {
   /**
    * A shared single instance, built when the class is initialised.
    */
   public static final SortMenuListener instance;

   static {
      SortMenuListener listener = new SortMenuListener();
      instance = listener;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      Byte sort;
      switch(item.getItemId()) {
      case R.id.sort_by_best:
         sort = StatusCodes.SORT_BEST;
         break;
      case R.id.sort_by_best_of_week:
         sort = StatusCodes.SORT_BEST_OF_WEEK;
         break;
      case R.id.sort_by_best_of_year:
         sort = StatusCodes.CODE_FIVE;
         break;
      case R.id.sort_by_image:
         sort = StatusCodes.CODE_FOUR;
         break;
      case R.id.sort_by_new:
         sort = StatusCodes.SORT_NEW;
         break;
      case R.id.sort_by_random:
         sort = StatusCodes.SORT_RANDOM;
         break;
      case R.id.sort_by_video:
         sort = StatusCodes.SORT_VIDEO;
         break;
      default:
         // Unknown item ids report nothing.
         return false;
      }

      Navigator.reportEvent(sort);
      // Returning false even after reporting leaves the click unconsumed, so the menu's normal
      // item handling still runs.
      return false;
   }
}

/*
 * An alert-dialog listener whose positive button opens the system battery optimization settings
 * screen. The neutral and negative buttons do nothing.
 */
package app.util;

import android.content.Intent;

import app.coroutine.BaseSimpleActivity;
import app.data.ads.AlertDialogHelper;

public final class BatteryOptimizationHelper implements AlertDialogHelper.AlertDialogListener {
   public final BaseSimpleActivity host;

   @Override 
  public void onNeutral() {
   }

   @Override 
  public void onPositive() {
      // Any launch failure, such as no activity handling this settings action, is swallowed and
      // nothing happens.
      try {
         Intent intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
         BaseSimpleActivity host = this.host;
         host.startActivity(intent);
      } catch (Exception e) {
      }
   }

   @Override 
  public void onNegative() {
   }

   public BatteryOptimizationHelper(BaseSimpleActivity host) {
      this.host = host;
   }
}

/*
 * Collects image picker options and launches ImagePickerActivity for a result, from either an
 * Activity or a Fragment. Each subclass constructor stores its host and calls applyDefaults.
 * Callers may then change the public fields before startForResult packs them into Intent extras
 * through createIntent.
 */
package app.feed.menu;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.talribex.instaclip.R;
import com.talribex.instaclip.ui.activity.ImagePickerActivity;

import app.picker.model.Image;

import java.util.ArrayList;

public abstract class ImagePickerConfig {
  public int mode;
  
  public int limit;
  
  public boolean showCamera;
  
  public String folderTitle;
  
  public String selectTitle;
  
  public boolean fullDisplay;
  
  public String directoryName;
  
  public ArrayList<Image> selectedImages;
  
  public abstract void startForResult(int paramInt);
  
  public Intent createIntent(Activity paramActivity) {
    Intent intent = new Intent(paramActivity, ImagePickerActivity.class);
    // An extra is found only under the exact key used here, so a changed key has to be matched
    // wherever the picker reads it.
    intent.putExtra("MD", this.mode);
    intent.putExtra("LL", this.limit);
    intent.putExtra("SC", this.showCamera);
    intent.putExtra("FT", this.folderTitle);
    intent.putExtra("TI", this.selectTitle);
    // ArrayList matches the Serializable putExtra overload, so the list's Image objects are
    // serialized along with the Intent.
    intent.putExtra("SD", this.selectedImages);
    intent.putExtra("FD", this.fullDisplay);
    intent.putExtra("IDD", this.directoryName);
    return intent;
  }
  
  public void applyDefaults(Activity paramActivity) {
    // Resets every option, so calling this after customizing fields discards those changes.
    this.mode = 2;
    this.limit = 99;
    this.showCamera = true;
    this.folderTitle = paramActivity.getString(R.string.title_folder);
    this.selectTitle = paramActivity.getString(R.string.title_select_image);
    this.selectedImages = new ArrayList<>();
    this.fullDisplay = false;
    this.directoryName = paramActivity.getString(R.string.image_directory);
  }
  
  public static class ActivityPickerConfig extends ImagePickerConfig {
    public Activity activity;
    
    @Override
    public void startForResult(int requestCode) {
      Intent intent = createIntent(this.activity);
      this.activity.startActivityForResult(intent, requestCode);
    }
    
    public ActivityPickerConfig(Activity activity) {
      this.activity = activity;
      // Defaults are applied before the caller receives the object, so any field set afterward
      // takes precedence.
      applyDefaults(activity);
    }
  }
  
  public static class FragmentPickerConfig extends ImagePickerConfig {
    public Fragment fragment;
    
    @Override
    public void startForResult(int requestCode) {
      // Uses the fragment's current activity, which getActivity() returns as null while the
      // fragment is unattached.
      Intent intent = createIntent(this.fragment.getActivity());
      // Launching through the fragment delivers the result to the fragment's onActivityResult
      // rather than the activity's.
      this.fragment.startActivityForResult(intent, requestCode, null);
    }
    
    public FragmentPickerConfig(Fragment fragment) {
      this.fragment = fragment;
      // Defaults are read from fragment.getActivity() at construction time.
      applyDefaults(fragment.getActivity());
    }
  }
}

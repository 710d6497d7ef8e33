/*
 * A TimerTask that, on each tick, posts to the UI thread and passes the uploader's current
 * progress to its callbacks.
 */
package app.data.ads;

import java.util.TimerTask;

public final class UploadProgressTask extends TimerTask {
   public final ImageUploader uploader;

   public UploadProgressTask(ImageUploader uploader) {
      this.uploader = uploader;
   }

   @Override
   public void run() {
      this.uploader.callbacks.getActivity().runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            // progress is read when the posted runnable runs, not when the tick fired.
            ImageUploader current = UploadProgressTask.this.uploader;
            current.callbacks.onProgressUpdate(current.progress);
         }
      });
   }
}

package app.data.ads;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import app.glide.GlideUtils;
import app.util2.TextHelper;
import image.compress.ImageCompressor;

/**
 * Uploads one compressed image per call and reports progress, success and error to UploadCallback
 * on the UI thread.
 */
public final class ImageUploader implements h0.f, ProgressRequestBody.ProgressListener {
   public h0.e_2 call;
   public int progress;
   public Timer progressTimer;
   public final ImageUploader.UploadCallback callbacks;
   public final int type;

   public ImageUploader(ImageUploader.UploadCallback callbacks, int type) {
      this.callbacks = callbacks;
      this.type = type;
   }

   // Compresses the image and posts it; bit 4 of mask turns progress tracking off
   public static boolean uploadImage(ImageUploader uploader, Object dataToUpload, h0.w_2.a formFields, boolean trackProgress, int mask) {
      boolean started = false;
      if((mask & 4) != 0) {
         trackProgress = false;
      }

      int quality;
      float maxWidth;
      float maxHeight;
      Bitmap.CompressFormat format;
      // Type 0 gives WEBP at quality 75 within 450 by 450. Type 1 gives JPEG at 85 within 700 by
      // 700. Any other type throws.
      switch(uploader.type) {
      case 0:
         quality = 75;
         format = Bitmap.CompressFormat.WEBP;
         maxWidth = 450.0F;
         maxHeight = 450.0F;
         break;
      case 1:
         quality = 85;
         format = Bitmap.CompressFormat.JPEG;
         maxWidth = 700.0F;
         maxHeight = 700.0F;
         break;
      default:
         throw new e0.f(null, 1);
      }

      w.b.k.h activity = uploader.callbacks.getActivity();
      ImageCompressor compressor = new ImageCompressor(activity, null);
      compressor.maxWidth = maxWidth;
      compressor.maxHeight = maxHeight;
      compressor.quality = quality;
      compressor.compressFormat = format;
      // The compressed file is written under the public Pictures directory.
      compressor.cacheDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
      Uri uri;
      // Only File and Uri are accepted. Anything else throws IllegalArgumentException.
      if(dataToUpload instanceof File) {
         uri = Uri.fromFile((File)dataToUpload);
      } else {
         if(!(dataToUpload instanceof Uri)) {
            throw new IllegalArgumentException();
         }

         uri = (Uri)dataToUpload;
      }

      File compressed = compressor.compressToFile(uri);
      // A null result, or one under 100 bytes, returns false without sending anything.
      if(compressed == null || compressed.length() < 100L) {
         return started;
      }

      h0.x_2.b clientBuilder = new h0.x_2.b();
      GlideUtils.enableTls(clientBuilder);
      clientBuilder.A = h0.k0.c.d("timeout", 30L, TimeUnit.SECONDS);
      clientBuilder.c(10L, TimeUnit.SECONDS);
      h0.x_2 client = new h0.x_2(clientBuilder);
      String url;
      String partName;
      // Type 0 sends part "bill" and type 1 sends part "file", each with its own TextHelper URL.
      switch(uploader.type) {
      case 0:
         url = TextHelper.getStringByIndex(2);
         partName = "bill";
         break;
      case 1:
         url = TextHelper.getStringByIndex(14);
         partName = "file";
         break;
      default:
         return started;
      }

      formFields.d(h0.w_2.f);
      String fileName = compressed.getName();
      h0.v_2 mediaType = h0.v_2.c("text/plain");
      formFields.b(h0.w_2.b.b(partName, fileName, new h0.d0_2(mediaType, compressed)));
      h0.w_2 formBody = formFields.c();
      // The wrapper reports to onProgress, which stores the value the timer task reads.
      ProgressRequestBody requestBody = new ProgressRequestBody(formBody, uploader);
      h0.a0_2.a requestBuilder = new h0.a0_2.a();
      requestBuilder.e(url);
      requestBuilder.c("POST", requestBody);
      h0.a0_2 request = requestBuilder.a();

      // A failure here is routed through d. True is returned once the request is built, whether or
      // not it was enqueued.
      try {
         h0.e_2 newCall = client.a(request);
         h0.z_2 realCall = (h0.z_2)newCall;
         realCall.l(uploader);
         uploader.call = newCall;
         if(trackProgress) {
            Timer timer = new Timer();
            // Progress is pushed every 300 ms from the start, until c or d cancels the timer.
            timer.scheduleAtFixedRate(new UploadProgressTask(uploader), 0L, 300L);
            uploader.progressTimer = timer;
         }
      } catch (Exception error) {
         uploader.d(uploader.call, null);
         error.printStackTrace();
      }

      started = true;
      return started;
   }

   /**
    * Unlisted types return an empty builder. The session must already be loaded, because
    * accessToken and id are read from it.
    */
   public final h0.w_2.a buildFormFields(ConfigStore store) {
      h0.w_2.a fields = new h0.w_2.a();
      String action;
      switch(this.type) {
      case 0:
         action = "ui";
         break;
      case 1:
         action = String.valueOf(1);
         break;
      default:
         return fields;
      }

      fields.a("a", action);
      fields.a("at", store.session.accessToken);
      fields.a("ui", "" + store.session.id);
      fields.a("kc", TextHelper.getDefaultText());
      fields.a("ikc", TextHelper.getTodayString());
      return fields;
   }

   @Override
   public void c(h0.e_2 call, h0.f0_2 response) throws IOException {
      // The timer is cancelled first, so no progress update follows the result. The body is read
      // on this thread and only the string goes to the UI thread.
      Timer timer = this.progressTimer;
      if(timer != null) {
         timer.cancel();
      }

      this.progressTimer = null;
      h0.h0_2 body = response.g;
      if(body != null) {
         final String result = body.g();
         this.callbacks.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               ImageUploader.this.callbacks.onSuccess(result);
            }
         });
         response.close();
      } else {
         this.callbacks.getActivity().runOnUiThread(new Runnable() {
            @Override
            public final void run() {
               ImageUploader.this.callbacks.onError();
            }
         });
      }
   }

   @Override
   public void onProgress(int progress) {
      this.progress = progress;
   }

   @Override
   public void d(h0.e_2 call, IOException error) {
      Timer timer = this.progressTimer;
      if(timer != null) {
         timer.cancel();
      }

      this.progressTimer = null;
      // When call.g() returns true, onError is not called.
      if(call.g()) {
         return;
      }

      this.callbacks.getActivity().runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            ImageUploader.this.callbacks.onError();
         }
      });
   }

   public interface UploadCallback {
      w.b.k.h getActivity();

      void onSuccess(String response);

      void onError();

      void onProgressUpdate(int progress);
   }
}

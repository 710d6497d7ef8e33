/*
 * Compresses an image and uploads it as a multipart POST with OkHttp, reporting back through
 * UploadCallback on the UI thread. The caller builds the form with buildFormFields and passes it
 * to uploadImage, which adds the compressed file and enqueues the call with this object as the
 * OkHttp callback. The wrapped request body reports progress to onProgress, which only stores the
 * value. An optional Timer runs UploadProgressTask to forward that value, and onResponse or
 * onFailure cancel the timer before handing the result or error to the callbacks.
 */
package app.data.ads;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AppCompatActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.glide.GlideUtils;
import app.util2.TextHelper;
import image.compress.ImageCompressor;

public final class ImageUploader implements Callback, ProgressRequestBody.ProgressListener {
   /**
    * The enqueued call, set once uploadImage has enqueued it; null before that.
    */
   public Call call;
   /**
    * The last value passed to onProgress, read by UploadProgressTask on each tick.
    */
   public int progress;
   public Timer progressTimer;
   public final ImageUploader.UploadCallback callbacks;
   /**
    * Selects compression settings, endpoint and form fields; it must be 0 or 1, and any other
    * value makes uploadImage throw.
    */
   public final int type;

   public ImageUploader(ImageUploader.UploadCallback callbacks, int type) {
      this.callbacks = callbacks;
      this.type = type;
   }

   // Compresses the image and posts it; bit 4 of mask turns progress tracking off
   public static boolean uploadImage(ImageUploader uploader, Object dataToUpload, MultipartBody.Builder formFields, boolean trackProgress, int mask) {
      boolean started = false;
      if((mask & 4) != 0) {
         trackProgress = false;
      }

      int quality;
      float maxWidth;
      float maxHeight;
      Bitmap.CompressFormat format;
      // Type 0 gives WEBP at quality 75 within 450x450, and type 1 gives JPEG at quality 85 within
      // 700x700.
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
         throw new kotlin.NoWhenBranchMatchedException();
      }

      AppCompatActivity activity = uploader.callbacks.getActivity();
      ImageCompressor compressor = new ImageCompressor(activity, null);
      compressor.maxWidth = maxWidth;
      compressor.maxHeight = maxHeight;
      compressor.quality = quality;
      compressor.compressFormat = format;
      // The compressed copy is written under the public Pictures directory.
      compressor.cacheDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
      Uri uri;
      if(dataToUpload instanceof File) {
         uri = Uri.fromFile((File)dataToUpload);
      } else {
         // Only a File or a Uri is accepted, and a File is turned into a file Uri.
         if(!(dataToUpload instanceof Uri)) {
            throw new IllegalArgumentException();
         }

         uri = (Uri)dataToUpload;
      }

      File compressed = compressor.compressToFile(uri);
      // A missing result, or one under 100 bytes, returns false before any request is built.
      if(compressed == null || compressed.length() < 100L) {
         return started;
      }

      OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
      GlideUtils.enableTls(clientBuilder);
      clientBuilder.writeTimeout(30L, TimeUnit.SECONDS);
      clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
      OkHttpClient client = clientBuilder.build();
      String url;
      String partName;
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

      formFields.setType(MultipartBody.FORM);
      String fileName = compressed.getName();
      MediaType mediaType = MediaType.get("text/plain");
      // The file is sent under the part name "bill" for type 0 or "file" for type 1, after the
      // caller's fields.
      formFields.addPart(MultipartBody.Part.createFormData(partName, fileName, RequestBody.create(compressed, mediaType)));
      MultipartBody formBody = formFields.build();
      // Wrapping the body lets OkHttp's writes drive onProgress on this uploader.
      ProgressRequestBody requestBody = new ProgressRequestBody(formBody, uploader);
      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(url);
      requestBuilder.method("POST", requestBody);
      Request request = requestBuilder.build();

      // A failure here is routed through onFailure. True is returned once the request is built, whether or
      // not it was enqueued.
      try {
         Call newCall = client.newCall(request);
         newCall.enqueue(uploader);
         uploader.call = newCall;
         if(trackProgress) {
            Timer timer = new Timer();
            // Progress is pushed every 300 ms from the start, until onResponse or onFailure cancels the timer.
            timer.scheduleAtFixedRate(new UploadProgressTask(uploader), 0L, 300L);
            uploader.progressTimer = timer;
         }
      } catch (Exception error) {
         uploader.onFailure(uploader.call, null);
         error.printStackTrace();
      }

      started = true;
      return started;
   }

   // Kotlin callers leave trackProgress at its default (false)
   public final boolean uploadImage(Object dataToUpload, MultipartBody.Builder formFields) {
      // Mask 4 forces trackProgress off, so uploads started here never start the progress timer.
      return uploadImage(this, dataToUpload, formFields, false, 4);
   }

   /**
    * Reads the access token and user id from store.session, so a session must be set. Example:
    * type 1 with user 42 sends a=1, at=token and ui=42, then the two TextHelper values.
    */
   public final MultipartBody.Builder buildFormFields(ConfigStore store) {
      MultipartBody.Builder fields = new MultipartBody.Builder();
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

      fields.addFormDataPart("a", action);
      fields.addFormDataPart("at", store.session.accessToken);
      fields.addFormDataPart("ui", "" + store.session.userId);
      fields.addFormDataPart("kc", TextHelper.getDefaultText());
      fields.addFormDataPart("ikc", TextHelper.getTodayString());
      return fields;
   }

   @Override
   public void onResponse(Call call, Response response) throws IOException {
      // Cancelling first stops further progress ticks before the result is delivered.
      Timer timer = this.progressTimer;
      if(timer != null) {
         timer.cancel();
      }

      this.progressTimer = null;
      ResponseBody body = response.body();
      if(body != null) {
         // The body is read here on OkHttp's thread, and only the text is passed to the UI thread.
         final String result = body.string();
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
      // Only stored; nothing is posted from here, so without the timer the progress never reaches
      // the callbacks.
      this.progress = progress;
   }

   @Override
   public void onFailure(Call call, IOException error) {
      Timer timer = this.progressTimer;
      if(timer != null) {
         timer.cancel();
      }

      this.progressTimer = null;
      // When call.isCanceled() returns true, onError is not called.
      if(call.isCanceled()) {
         return;
      }

      this.callbacks.getActivity().runOnUiThread(new Runnable() {
         @Override
         public final void run() {
            ImageUploader.this.callbacks.onError();
         }
      });
   }

   /**
    * getActivity supplies the compressor's context and the thread for every callback, so it must
    * return a live activity while an upload runs.
    */
   public interface UploadCallback {
      AppCompatActivity getActivity();

      void onSuccess(String response);

      void onError();

      void onProgressUpdate(int progress);
   }
}

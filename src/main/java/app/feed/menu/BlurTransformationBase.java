package app.feed.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import e.d.a.c;
import e.d.a.p.s;
import e.d.a.p.u.w_2;

import java.security.MessageDigest;

import w.z.y_2;

/**
 * Every method casts this to BlurTransformation, so any other subclass fails with
 * ClassCastException.
 */
public abstract class BlurTransformationBase implements s<Bitmap> {
  @Override
  public void a(MessageDigest paramMessageDigest) {
    StringBuilder stringBuilder = new StringBuilder("BlurTransformation(radius=");
    stringBuilder.append(((BlurTransformation)this).radius);
    stringBuilder.append(", sampling=");
    stringBuilder.append(((BlurTransformation)this).sampling);
    stringBuilder.append(")");
    paramMessageDigest.update(stringBuilder.toString().getBytes());
  }

  @Override
  public final w_2<Bitmap> b(Context paramContext, w_2<Bitmap> resource, int outWidth, int outHeight) {
    // When the check fails, IllegalArgumentException is thrown below. Integer.MIN_VALUE is
    // replaced by the source size just after.
    if (e.d.a.v.j.m(outWidth, outHeight)) {
      e.d.a.p.u.c0.e_2 bitmapPool = c.c(paramContext).a_4;
      Bitmap bitmap1 = resource.get();
      int width = bitmap1.getWidth();
      int height = bitmap1.getHeight();
      if (outWidth == Integer.MIN_VALUE)
        outWidth = width; 
      if (outHeight == Integer.MIN_VALUE)
        outHeight = height; 
      Context context = paramContext.getApplicationContext();
      BlurTransformation blurTransformation = (BlurTransformation)this;
      // The target is the source divided by sampling; for example, 1080x1350 with sampling 4 gives
      // 270x337. Sampling must not be 0.
      Bitmap bitmap2 = bitmapPool.b(width / blurTransformation.sampling, height / blurTransformation.sampling, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap2);
      // Scaling the canvas by 1/sampling makes the full source fit the smaller bitmap.
      float f = 1.0F / ((BlurTransformation)this).sampling;
      canvas.scale(f, f);
      Paint paint = new Paint();
      // Flag 2 is Paint.FILTER_BITMAP_FLAG, which filters the image while it is scaled down.
      paint.setFlags(2);
      canvas.drawBitmap(bitmap1, 0.0F, 0.0F, paint);
      boolean blurred = false;
      // The first call is tried only on API 18+. If it throws RSRuntimeException, or the API is
      // older, the second call's result replaces bitmap2.
      if (Build.VERSION.SDK_INT >= 18)
        try {
          y_2.l(context, bitmap2, ((BlurTransformation)this).radius);
          blurred = true;
        } catch (RSRuntimeException rSRuntimeException) {
          // RenderScript failed; fall back to the software blur below
        }
      if (!blurred)
        bitmap2 = y_2.m(bitmap2, ((BlurTransformation)this).radius, true);
      // A new bitmap is wrapped with bitmapPool. Otherwise the input resource is returned as is.
      if (!bitmap1.equals(bitmap2)) {
        return e.d.a.p.w.c.e_2.b(bitmap2, bitmapPool);
      } 
      return resource;
    } 
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("Cannot apply transformation on width: ");
    stringBuilder.append(outWidth);
    stringBuilder.append(" or height: ");
    stringBuilder.append(outHeight);
    stringBuilder.append(" less than or equal to zero and not Target.SIZE_ORIGINAL");
    throw new IllegalArgumentException(stringBuilder.toString());
  }
}

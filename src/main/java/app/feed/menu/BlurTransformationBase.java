/*
 * Glide bitmap transformation that blurs an image. It draws the source into a pooled ARGB_8888
 * bitmap shrunk by the sampling factor, blurs that with RenderScript on API 18 and above, and
 * falls back to FastBlur when the API is older or RenderScript throws. Radius and sampling are
 * read by casting this to BlurTransformation, so every concrete instance must be of that type. The
 * same two values form the disk cache key, so results with different blur settings are cached
 * apart.
 */
package app.feed.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public abstract class BlurTransformationBase implements Transformation<Bitmap> {
  @Override
  public void updateDiskCacheKey(MessageDigest paramMessageDigest) {
    StringBuilder stringBuilder = new StringBuilder("BlurTransformation(radius=");
    stringBuilder.append(((BlurTransformation)this).radius);
    stringBuilder.append(", sampling=");
    stringBuilder.append(((BlurTransformation)this).sampling);
    stringBuilder.append(")");
    // Changing this string's format changes the disk cache key, so previously cached results would
    // stop matching.
    paramMessageDigest.update(stringBuilder.toString().getBytes());
  }

  @Override
  public final Resource<Bitmap> transform(Context paramContext, Resource<Bitmap> resource, int outWidth, int outHeight) {
    // Glide's check accepts positive sizes or Integer.MIN_VALUE (Target.SIZE_ORIGINAL); any other
    // size throws below.
    if (Util.isValidDimensions(outWidth, outHeight)) {
      BitmapPool bitmapPool = Glide.get(paramContext).getBitmapPool();
      Bitmap bitmap1 = resource.get();
      int width = bitmap1.getWidth();
      int height = bitmap1.getHeight();
      if (outWidth == Integer.MIN_VALUE)
        outWidth = width; 
      if (outHeight == Integer.MIN_VALUE)
        outHeight = height; 
      Context context = paramContext.getApplicationContext();
      BlurTransformation blurTransformation = (BlurTransformation)this;
      // With sampling 4, a 400x300 source gives a 100x75 working bitmap, and integer division
      // drops any remainder; with sampling 1 it matches the source size.
      Bitmap bitmap2 = bitmapPool.get(width / blurTransformation.sampling, height / blurTransformation.sampling, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap2);
      // Scaling the canvas by 1/sampling lets the full-size source, drawn at 0,0, exactly fill the
      // smaller bitmap.
      float f = 1.0F / ((BlurTransformation)this).sampling;
      canvas.scale(f, f);
      Paint paint = new Paint();
      // Flag value 2 is Paint.FILTER_BITMAP_FLAG, which smooths the scaled draw.
      paint.setFlags(2);
      canvas.drawBitmap(bitmap1, 0.0F, 0.0F, paint);
      boolean blurred = false;
      if (Build.VERSION.SDK_INT >= 18)
        try {
          RSBlur.blur(context, bitmap2, ((BlurTransformation)this).radius);
          blurred = true;
        } catch (RSRuntimeException rSRuntimeException) {
          // RenderScript failed; fall back to the software blur below
        }
      // Reached on API levels below 18, or when RenderScript threw.
      if (!blurred)
        bitmap2 = FastBlur.blur(bitmap2, ((BlurTransformation)this).radius, true);
      // When the blur produced a bitmap other than the source, it is wrapped in a resource tied to
      // the pool; otherwise the input resource is returned unchanged.
      if (!bitmap1.equals(bitmap2)) {
        return BitmapResource.obtain(bitmap2, bitmapPool);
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

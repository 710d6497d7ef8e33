/*
 * Decodes an image from a uri into a bitmap no larger than the given bounds, keeping its aspect
 * ratio. It reads the image size first and picks a subsample factor so the decode stays near the
 * target. It then draws the decoded image, scaled, onto a bitmap of the exact target size and
 * rotates the result by its EXIF orientation. The uri is opened up to four times, once for each
 * step.
 */
package image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ScaledBitmapLoader {

	public static Bitmap decodeScaledBitmap(Context context, Uri uri, float maxWidth, float maxHeight, Bitmap.Config bitmapConfig) throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream input = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(input, null, options);
		try {
			input.close();
		} catch (Exception ignored) {
		}

		int actualHeight = options.outHeight;
		int actualWidth = options.outWidth;
		// bounds could not be read, decode the full image to get its size
		if (actualWidth < 0 || actualHeight < 0) {
			input = context.getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(input);
			try {
				input.close();
			} catch (Exception ignored) {}
			if (bmp == null) {
				return null;
			}
			actualWidth = bmp.getWidth();
			actualHeight = bmp.getHeight();
		}

		float imgRatio = actualWidth / (float) actualHeight;
		float maxRatio = maxWidth / maxHeight;

		// Only oversized images shrink, and the side that hits its bound decides the scale. A
		// 3000x6000 image has ratio 0.5, below 0.75, so it becomes 408x816. A 4000x3000 image has
		// ratio 1.33, above 0.75, so it becomes 612x459. Equal ratios take the bounds exactly.
		if (actualHeight > maxHeight || actualWidth > maxWidth) {
			if (imgRatio < maxRatio) {
				imgRatio = maxHeight / (float) actualHeight;
				actualWidth = (int) (imgRatio * actualWidth);
				actualHeight = (int) maxHeight;
			} else if (imgRatio > maxRatio) {
				imgRatio = maxWidth / (float) actualWidth;
				actualHeight = (int) (imgRatio * actualHeight);
				actualWidth = (int) maxWidth;
			} else {
				actualHeight = (int) maxHeight;
				actualWidth = (int) maxWidth;
			}
		}

		int rawHeight = options.outHeight;
		int rawWidth = options.outWidth;
		int inSampleSize;
		if (rawHeight <= actualHeight && rawWidth <= actualWidth) {
			inSampleSize = 1;
		} else {
			// For 4000x3000 going to 612x459, both ratios round to 7. The smaller ratio is taken
			// so the image is subsampled less.
			int heightRatio = Math.round((float) rawHeight / actualHeight);
			int widthRatio = Math.round((float) rawWidth / actualWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		float totalPixels = rawWidth * rawHeight;
		float totalReqPixelsCap = actualWidth * actualHeight * 2;
		// keep the decoded image at most twice the target pixel count
		while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
			inSampleSize++;
		}

		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inTempStorage = new byte[16 * 1024];

		input = context.getContentResolver().openInputStream(uri);
		Bitmap bmp = BitmapFactory.decodeStream(input, null, options);
		try {
			input.close();
		} catch (Exception ignored) {}

		if (bmp == null) {
			return null;
		}

		Bitmap scaledBitmap;

		try {
			scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, bitmapConfig);
		} catch (OutOfMemoryError exception) {
			return null;
		}

		// The ratios use outWidth and outHeight as set by the sampled decode. The canvas therefore
		// maps the decoded bitmap, not the source image, onto the target size.
		float ratioX = actualWidth / (float) options.outWidth;
		float ratioY = actualHeight / (float) options.outHeight;

		Matrix scaleMatrix = new Matrix();
		scaleMatrix.setScale(ratioX, ratioY, 0, 0);

		Canvas canvas = new Canvas(scaledBitmap);
		canvas.setMatrix(scaleMatrix);
		canvas.drawBitmap(bmp, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

		try {

			input = context.getContentResolver().openInputStream(uri);

			androidx.exifinterface.media.ExifInterface exif = new androidx.exifinterface.media.ExifInterface(input);
			int orientation = exif.getAttributeInt("Orientation", 0);

			// rotate according to the exif orientation
			Matrix matrix = new Matrix();
			// Any other orientation value leaves the matrix without rotation.
			if (orientation == 6) {
				matrix.postRotate(90);
			} else if (orientation == 3) {
				matrix.postRotate(180);
			} else if (orientation == 8) {
				matrix.postRotate(270);
			}
			scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
		} catch (IOException e) {

			e.printStackTrace();
			try {
				input.close();
			} catch (Exception ignored) {
			}
			// If the EXIF data cannot be read, the scaled bitmap is returned without rotation.
			return scaledBitmap;
		}

		try {
			input.close();
		} catch (Exception ignored) {
		}

		return scaledBitmap;
	}
}

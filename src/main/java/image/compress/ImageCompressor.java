/*
 * Scales and re-encodes an image given by a uri into a Compressor folder in the app cache, naming
 * the output after the source. compressToFile derives a base name from the uri and opens the
 * output file. It then asks ScaledBitmapLoader for a bitmap that fits within maxWidth by maxHeight
 * and compresses it with compressFormat and quality.
 */
package image.compress;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import app.util.StringFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

	public float maxWidth = 612.0f;
	public float maxHeight = 816.0f;
	public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	public int quality = 80;

	public Context context;
	public String cacheDirPath;

	public ImageCompressor(Context context, CompressListener listener) {
		this.context = context;
		this.cacheDirPath = StringFormatter.appendToString(new StringBuilder().append(context.getCacheDir().getPath()), File.separator, "Compressor");
	}

	public File compressToFile(Uri uri) {
		String extension = compressFormat.name().toLowerCase();
		File directory = new File(cacheDirPath);
		directory.mkdirs();

		// no prefix and no custom name are given, so the name is taken from the uri
		String namePrefix = null;
		String customName = null;
		String fileName = null;
		String prefix = TextUtils.isEmpty(namePrefix) ? "" : namePrefix;
		String baseName;
		if (TextUtils.isEmpty(customName)) {
			StringBuilder builder = StringFormatter.builderOf(prefix);
			// Content uris are asked for their display name, and getName strips any directory
			// part. A missing row, a null name or a query error falls back to the uri path.
			if (uri.getScheme().equals("content")) {
				Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
				try {
					if (cursor != null && cursor.moveToFirst()) {
						fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
						if (fileName != null) {
							fileName = new File(fileName).getName();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			// For a path such as /a/b/photo.png, only the text after the last separator,
			// photo.png, is kept.
			if (fileName == null) {
				fileName = uri.getPath();
				int cut = fileName.lastIndexOf(File.separator);
				if (cut != -1) {
					fileName = fileName.substring(cut + 1);
				}
			}
			// Only the last dot splits the name, so archive.tar.gz becomes archive.tar, and a name
			// with no dot is kept whole.
			int dot = fileName.lastIndexOf(".");
			String extensionPart;
			if (dot != -1) {
				String namePart = fileName.substring(0, dot);
				extensionPart = fileName.substring(dot);
				fileName = namePart;
			} else {
				extensionPart = "";
			}
			// only the name without its original extension is used
			baseName = builder.append(new String[]{fileName, extensionPart}[0]).toString();
		} else {
			baseName = customName;
		}

		// The extension comes from the format enum, so IMG_01.png is written as IMG_01.jpeg with
		// the default JPEG format, replacing any earlier file of that name.
		String outputPath = directory.getAbsolutePath() + File.separator + baseName + "." + extension;
		FileOutputStream out = null;
		boolean compressed;
		try {
			out = new FileOutputStream(outputPath);
			Bitmap bitmap = ScaledBitmapLoader.decodeScaledBitmap(context, uri, maxWidth, maxHeight, bitmapConfig);
			if (bitmap != null) {
				compressed = bitmap.compress(compressFormat, quality, out);
			} else {
				compressed = false;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			compressed = false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
		// Null means the bitmap could not be decoded, the output could not be opened, or compress
		// reported failure.
		return compressed ? new File(outputPath) : null;
	}
}

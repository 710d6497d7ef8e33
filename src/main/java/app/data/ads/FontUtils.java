/*
 * Applies one of three bundled typefaces, cached in static fields, to a view and every TextView
 * beneath it, and locates or loads numbered font files in the app's storage directory. loadFont
 * picks an asset by code and caches it; applyFont and applyFontToGroup load it, then
 * setViewTypeface and setGroupTypeface call each other to walk the view tree. Font files live at
 * font/font_N.ttf under AppStorage's directory and are read only when storage permission is
 * granted.
 */
package app.data.ads;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

public class FontUtils {
    /**
     * Each field stays null until loadFont first succeeds for its code, then is reused by every
     * later call from any caller.
     */
    public static Typeface regularTypeface;
    public static Typeface lightTypeface;
    public static Typeface boldTypeface;


    public static boolean isOldAndroid() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    public static void applyFont(View root, int fontTypeFace) {
        Typeface typeface = loadFont(root.getContext(), fontTypeFace);
        if (typeface != null) {
            setViewTypeface(root, typeface);
        }
    }

    public static void setViewTypeface(View view, Typeface typeface) {
        if (typeface == null) return;

        try {
            // A TextView is never a ViewGroup, so the order of checks does not matter; views that
            // are neither are left unchanged, and any exception is swallowed.
            if (view instanceof ViewGroup) {
                setGroupTypeface((ViewGroup) view, typeface);
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;

                textView.setTypeface(typeface);

            }
        } catch (Exception e) {
        }
    }

    public static void applyFontToGroup(ViewGroup root, int fontTypeFace) {
        Typeface typeface = loadFont(root.getContext(), fontTypeFace);
        if (typeface != null) {
            setGroupTypeface(root, typeface);
        }
    }

    public static void setGroupTypeface(ViewGroup root, Typeface typeface) {
        try {
            for (int i = 0; i < root.getChildCount(); i++) {
                View child = root.getChildAt(i);

                // An exception thrown partway stops the walk for the rest of this group's children
                // and is swallowed.
                if (child instanceof ViewGroup) {
                    setGroupTypeface((ViewGroup) child, typeface);
                } else if (child != null) {
                    setViewTypeface(child, typeface);
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /** Loads a stored font file, or returns null when it is unavailable. */
    public static Typeface loadFontFromFile(Context context, int fontTypeFace) {
        // When hasStoragePermission returns false, null is returned without touching the file.
        if (!AppUtils.hasStoragePermission(context)) return null;
        File fontFile;
        // A missing file and a file that Typeface.createFromFile cannot read both give null.
        if ((fontFile = getFontFile(fontTypeFace)).exists())
        {
            try {
                return Typeface.createFromFile(fontFile);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public static File getFontFile(int fontTypeFace) {
        // For code 3 the path is <dir>/font/font_3.ttf; Locale.ENGLISH keeps the digits ASCII
        // whatever the device locale.
        File file = new File(AppStorage.getDirectory()
               , new StringBuilder().append("font")
                        .append(File.separator)
                        .append(String.format(Locale.ENGLISH, "font_%d.ttf", fontTypeFace))
                        .toString());

        // mkdir creates only the font folder, whose parent AppStorage.getDirectory has already
        // created.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdir();
        }
        return file;
    }


    public static void apply(View root, int fontTypeFace) {
        applyFont(root, fontTypeFace);
    }

    public static Typeface getTypeface(Context context, int fontTypeFace) {
        return loadFont(context, fontTypeFace);
    }

    /** Returns a cached bundled font: 0 regular, 1 light, anything else bold. */
    public static Typeface loadFont(Context context, int fontTypeFace) {
        try {
            // Any code other than 0 or 1, negatives included, maps to bold. If an asset load
            // throws, null is returned and the field stays null, so the next call tries again.
            if (fontTypeFace == 0) {
                if (regularTypeface == null)
                    regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANYekanMobileRegular.ttf");
                return regularTypeface;
            } else if (fontTypeFace == 1) {
                if (lightTypeface == null)
                    lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANYekanMobileLight.ttf");
                return lightTypeface;
            } else {
                if (boldTypeface == null)
                    boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/IRANYekanMobileBold.ttf");
                return boldTypeface;
            }
        } catch (Exception e) {
            return null;
        }
    }
}

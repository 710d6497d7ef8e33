package app.coroutine

import android.graphics.Typeface
import app.data.ads.AppStorage
import com.talribex.instaclip.ui.activity.MemeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.ArrayList
import app.util.AppUtils

/* ============================================================================ */
/*  Font loading.                                                                */
/*  Loads the .ttf typefaces found in the app's font folder for the meme editor. */
/* ============================================================================ */
suspend fun MemeActivity.findFontSize() = withContext(Dispatchers.IO) {
    val list = ArrayList<Typeface>()
    // Nothing is loaded unless hasStoragePermission returns true. The list is then left empty.
    if (AppUtils.hasStoragePermission(applicationContext)) {
        val fontDir = File(AppStorage.getDirectory(), "font")
        if (fontDir.isDirectory) {
            for (file in fontDir.listFiles()) {
                // The match is case-sensitive, so only lowercase ".ttf" names are read.
                if (file.name.endsWith(".ttf")) {
                    try {
                        // A file that cannot be parsed as a font is skipped.
                        list.add(Typeface.createFromFile(file))
                    } catch (e: java.lang.Exception) {
                    }
                }
            }
        }
    }
    // The activity's list is replaced even when empty.
    this@findFontSize.typefaces = list
}

package app.util

import android.database.Cursor
import android.text.TextUtils
import app.chatdb.PostDatabase
import app.download.parcel.RequestParams
import com.talribex.instaclip.R
import org.json.JSONObject
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Holds static methods to parser comments from response JSON.
 */
object CommentParser {
    /**
     * Use this palette to colorize your comment-icons.
     */
    val colorPalette = intArrayOf(R.color.grey_800, R.color.md_brown_800, R.color.md_red_800,
            R.color.md_pink_A700, R.color.md_deep_orange_800, R.color.md_blue_grey_800,
            R.color.md_indigo_800, R.color.md_blue_800, R.color.md_cyan_800, R.color.md_teal_800,
            R.color.md_light_green_800)

    /**
     * Replaces everything but letters, digits and basic punctuation with spaces, collapses
     * runs of punctuation and whitespace, trims the text and shortens it at a word boundary
     * (about 55 characters or 4 lines), appending an ellipsis.
     *
     * @param comment the original comment text
     * @return the shortened comment (by loss of data, unfortunately)
     */
    fun truncateCaption(comment: String): CharSequence {
        // Each character outside letters, digits and the listed punctuation becomes one space. So
        // does each run of two or more listed punctuation, space or newline characters, which
        // includes blank lines.
        var selection = Pattern.compile("[^\\p{L}\\p{N}:,؟?،. \\n]|[:,؟?،. \\n]{2,}").matcher(comment)
                .replaceAll(" ").trim()
        val breakIndex = findBreakIndex(selection, 55, 1.5f, false)
        // findBreakIndex returns -1 when no cut is needed. 0 is also treated as no cut.
        if (breakIndex > 0)
            selection = "${selection.substring(0, breakIndex)} \u2026"
        return selection
    }

    fun findCutIndex(input: CharSequence, maxLength: Int, satDivisor: Float, orphanCheck: Boolean): Int =
        findBreakIndex(input, maxLength, satDivisor, orphanCheck)

    fun findBreakIndex(input: CharSequence, maxLength: Int, satDivisor: Float, orphanCheck: Boolean): Int {
        val breakMatcher = Pattern.compile("\r\n|\r|\n").matcher(input)
        // CRLF, CR and LF each end a line. Text after the last break is added as the final line,
        // so "a\nb" gives two lines.
        val lines = if (breakMatcher.find()) {
            val tmpLines: MutableList<String> = ArrayList(10)
            var lastStart = 0
            do {
                val sLine = input.subSequence(lastStart, breakMatcher.start())
                tmpLines.add(sLine.toString())
                lastStart = breakMatcher.end()
            } while (breakMatcher.find())
            tmpLines.add(input.subSequence(lastStart, input.length).toString())
            tmpLines
        }
        else listOf(input.toString())
        var result: Int
        // Only text with four or more lines is measured by line lengths. Shorter text is cut by
        // length alone.
        if (lines.size >= 4) {
            var sumLen = 0
            val relevant = if (lines.size >= 4) 4 else lines.size
            for (i in 0 until relevant) {
                sumLen += lines[i].length + 1 // Sum + UNIX \n character
                if (sumLen > maxLength)
                    break
            }
            // Removes the separator counted after the last summed line.
            sumLen--
            result = if (sumLen > (maxLength / satDivisor)) {
                // A sum above maxLength / satDivisor (55 / 1.5 = 36.67) cuts at the first space
                // from index 36, or else at the next newline. Otherwise the cut is at the sum.
                val satResult = input.indexOf(" ", (maxLength / satDivisor).toInt())
                if (satResult > 0) satResult
                else input.indexOf("\n", (maxLength / satDivisor).toInt())
            }
            else sumLen
            // With neither found, the cut falls back to maxLength only for longer text. Otherwise
            // it stays -1.
            if (result < 0 && input.length > maxLength)
                result = maxLength
        }
        else {
            if (input.length > maxLength)
                result = maxLength
            else
                return -1
            // The cut moves forward to the first space at or after maxLength. With no space, it is
            // a hard cut at maxLength.
            val satResult = input.indexOf(" ", result)
            if (satResult > 0)
                result = satResult
        }
        // Avoid orphans (peeks at the end of a sentence) here
        if (orphanCheck && (input.length - result) < 15)
            // With orphanCheck, a cut that would drop fewer than 15 characters is abandoned.
            result = -1
        return result
    }

    /**
     * Parses a comment from the response and stores some meta-values into it
     *
     * @param data the JSON response data
     * @return the RequestParams instance holding all information
     */
    fun parseComment(data: JSONObject, experimental: Boolean = false, username: String? = null,
                     avatarUrl: String? = null): RequestParams {
        // In experimental mode, un and av are replaced by the given username and avatarUrl, which
        // may be null. A missing key throws JSONException. toByte keeps the low 8 bits.
        val parsed = RequestParams(data.getInt("id"), data.getInt("ui"),
                if (!experimental) data.getString("un") else username, if (!experimental) data.getString("av") else avatarUrl,
                data.getInt("tp").toByte(), data.getInt("ct").toByte(),
                data.getInt("lc"), data.getInt("cc"), data.getInt("cl").toByte(),
                data.getInt("iw").toByte(), data.getString("cp"),
                data.getInt("st"))
        // Kind 1 carries extra values in the "ext" field
        if (parsed.kind.toInt() == 1) {
            // ext carries an object body without braces, so the braces are added before parsing.
            // "i" is required and "t" is optional.
            val extendedInfo = JSONObject(String.format("{%s}", data.getString("ext")))
            parsed.hostName = extendedInfo.getString("i")
            if (extendedInfo.has("t"))
                parsed.userAgent = extendedInfo.getString("t")
        }
        // Parse comments
        if (data.has("cmt")) {
            val comments = data.getJSONArray("cmt")
            // The placeholder strings are overwritten below. blockedHosts[i] and allowedHosts[i]
            // come from the same comment.
            parsed.blockedHosts = Array(comments.length()) { i -> "it = $i" }
            parsed.allowedHosts = Array(comments.length()) { i -> "it = $i" }
            for (i in 0 until comments.length()) {
                val comment = comments.getJSONObject(i)
                parsed.blockedHosts!![i] = comment.getString("u")
                parsed.allowedHosts!![i] = comment.getString("t")
            }
        }
        return parsed
    }

    /**
     * Marks every comment whose id is found with kind 3 in the local log table as trusted.
     *
     * @param postDatabase The postDatabase instance
     * @param comments the loaded comments (fresh) from the Api
     */
    fun markLoggedComments(postDatabase: PostDatabase, comments: ArrayList<RequestParams>) {
        // An empty list returns without querying.
        if (comments.size == 0)
            return
        val loaded: MutableList<Int> = ArrayList()
        for (comment in comments) loaded.add(comment.requestId)
        val tokens = "SELECT td FROM log WHERE tp=3 AND td IN ("
        val cursor: Cursor? = postDatabase.readableDatabase.rawQuery(
                tokens + TextUtils.join(",", loaded) + ")", null)
        cursor?.let {
            if (it.moveToFirst()) {
                do {
                    // Only the first comment with a matching requestId is marked for each row.
                    for (i in comments.indices)
                        if (comments[i].requestId == it.getInt(0)) {
                            comments[i].trusted = true
                            break
                        }
                } while (it.moveToNext())
            }
            it.close()
        }
    }
}

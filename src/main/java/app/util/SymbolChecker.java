/*
 * Reports whether a string of one or two UTF-16 chars starts with a code point listed in any of
 * the four EmojiCodePoints arrays. Null, empty or longer strings return false.
 */
package app.util;

import java.nio.charset.Charset;

import app.util2.EmojiCodePoints;

public final class SymbolChecker {
    public static final boolean isSymbol(String str) {
        boolean z = false;
        if (str == null) {
            return false;
        }
        if (str.length() < 1 || str.length() > 2) {
            return false;
        }
        byte[] bytes = str.getBytes(kotlin.text.Charsets.UTF_8);
        Charset forName = Charset.forName("UTF-8");
        // Two chars let a surrogate pair through, and codePointAt(0) joins it into one code point;
        // U+1F600 arrives as the pair D83D DE00.
        int codePointAt = new String(bytes, forName).codePointAt(0);
        if (kotlin.collections.ArraysKt.contains(EmojiCodePoints.faces, codePointAt)) {
            return true;
        }
        if (kotlin.collections.ArraysKt.contains(EmojiCodePoints.people, codePointAt)) {
            return true;
        }
        if (kotlin.collections.ArraysKt.contains(EmojiCodePoints.animals, codePointAt)) {
            return true;
        }
        if (kotlin.collections.ArraysKt.contains(EmojiCodePoints.places, codePointAt)) {
            z = true;
        }
        return z;
    }
}

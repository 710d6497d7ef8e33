package app.util;

import java.nio.charset.Charset;

import app.util2.EmojiCodePoints;

public final class SymbolChecker {
    public static final boolean isSymbol(String str) {
        boolean z = false;
        if (str == null) {
            return false;
        }
        // One or two chars is enough for one code point, including a surrogate pair.
        if (str.length() < 1 || str.length() > 2) {
            return false;
        }
        byte[] bytes = str.getBytes(e0.t.a.a);
        Charset forName = Charset.forName("UTF-8");
        int codePointAt = new String(bytes, forName).codePointAt(0);
        // True when the first code point is in any of the four emoji tables.
        if (e.k.b.c.d.r.e_2.D(EmojiCodePoints.faces, codePointAt)) {
            return true;
        }
        if (e.k.b.c.d.r.e_2.D(EmojiCodePoints.people, codePointAt)) {
            return true;
        }
        if (e.k.b.c.d.r.e_2.D(EmojiCodePoints.animals, codePointAt)) {
            return true;
        }
        if (e.k.b.c.d.r.e_2.D(EmojiCodePoints.places, codePointAt)) {
            z = true;
        }
        return z;
    }
}

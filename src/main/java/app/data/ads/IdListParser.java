package app.data.ads;

import android.text.TextUtils;
import android.util.Base64;

import app.download.parcel.IntListPair;
import app.jni.NativeCrypto;
import app.util.DeviceUtils;

import java.util.ArrayList;

/**
 * Parser for the server's comma-separated list of encoded id pairs.
 */
public final class IdListParser {

    /**
     * Splits the string on commas (dropping a leading comma), decodes each entry into a
     * "first:second" pair and adds both ints to the result; entries that fail are skipped.
     */
    public static final IntListPair parseIdPairs(String s) {
        IntListPair idPair = new IntListPair(new ArrayList<Integer>(), new ArrayList<Integer>());
        if (s == null) {
            return idPair;
        }

        String tail = s.startsWith(",") ? s.substring(1) : s;
        // An empty string gives an empty array, which produces empty lists.
        String[] array = TextUtils.split(tail, ",");
        // Entries that do not decode with this key are skipped by the catch below.
        String key = DeviceUtils.deviceFingerprint();

        for (String part : array) {
            if (!TextUtils.isEmpty(part)) {
                try {
                    // Flag 2 is Base64.NO_WRAP. Each entry is Base64-decoded, run through
                    // NativeCrypto.cipher with mode 1, then Base64-decoded again.
                    byte[] decoded = NativeCrypto.cipher(Base64.decode(part.getBytes(kotlin.text.Charsets.UTF_8), 2), key.getBytes(kotlin.text.Charsets.UTF_8), (byte) 1);
                    String raw = new String(Base64.decode(decoded, 2), kotlin.text.Charsets.UTF_8);
                    String[] sub = TextUtils.split(raw, ":");
                    // Both ints are parsed before either is added, so the two lists stay the same
                    // length; for example, "12:34" adds 12 and 34, and any text after a second ':'
                    // is ignored.
                    int firstId = Integer.parseInt(sub[0]);
                    int secondId = Integer.parseInt(sub[1]);
                    idPair.first.add(firstId);
                    idPair.second.add(secondId);
                } catch (Exception ignored) { }
            }
        }

        return idPair;
    }
}

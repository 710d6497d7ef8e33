package app.util;

import android.content.Context;
import android.util.Base64;

/**
 * Uses a 256-bit key; ciphertext travels as Base64 with flag 2 (NO_WRAP), so it has no line
 * breaks.
 */
public final class CipherHelper {
    public final e.h.b.h.a keyManager;
    public final e.h.b.b cipher;

    public CipherHelper(Context context) {
        e.h.b.d_2 keySize = e.h.b.d_2.KEY_256;
        this.keyManager = new e.h.a.a.a.f(context, keySize);
        e.h.a.a.a.a provider = e.h.a.a.a.a.a();
        this.cipher = new e.h.b.b(this.keyManager, provider.a, keySize);
    }

    /**
     * Returns null instead of throwing on any failure, including malformed Base64.
     */
    public final String decrypt(String str, String str2) {
        try {
            byte[] decode = Base64.decode(str, 2);
            byte[] decrypted = this.cipher.a(decode, new e.h.b.e_2(str2.getBytes(e.h.b.e_2.b)));
            return new String(decrypted, e0.t.a.a);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns null on any failure; output is single-line Base64.
     */
    public final String encrypt(String str, String str2) {
        try {
            return Base64.encodeToString(this.cipher.b(str.getBytes(e0.t.a.a), new e.h.b.e_2(str2.getBytes(e.h.b.e_2.b))), 2);
        } catch (Exception ex) {
            return null;
        }
    }
}

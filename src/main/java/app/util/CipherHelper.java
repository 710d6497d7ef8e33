/*
 * Encrypts and decrypts strings with the Conceal library, using a 256-bit key that
 * SharedPrefsBackedKeyChain keeps in shared preferences. Ciphertext travels as Base64 text. The
 * second argument of both methods names the Entity the data is bound to, so decrypt only succeeds
 * with the same entity string that encrypt used.
 */
package app.util;

import android.content.Context;
import android.util.Base64;

import com.facebook.android.crypto.keychain.AndroidConceal;
import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.CryptoConfig;
import com.facebook.crypto.Entity;
import com.facebook.crypto.keychain.KeyChain;

import kotlin.text.Charsets;

public final class CipherHelper {
    public final KeyChain keyManager;
    public final Crypto cipher;

    public CipherHelper(Context context) {
        CryptoConfig keySize = CryptoConfig.KEY_256;
        this.keyManager = new SharedPrefsBackedKeyChain(context, keySize);
        AndroidConceal provider = AndroidConceal.get();
        this.cipher = new Crypto(this.keyManager, provider.nativeLibrary, keySize);
    }

    public final String decrypt(String str, String str2) {
        try {
            // Flag 2 is Base64.NO_WRAP, matching encrypt; bad Base64, a wrong entity or altered
            // data throw here and the method returns null.
            byte[] decode = Base64.decode(str, 2);
            byte[] decrypted = this.cipher.decrypt(decode, Entity.create(str2));
            return new String(decrypted, Charsets.UTF_8);
        } catch (Exception ex) {
            return null;
        }
    }

    public final String encrypt(String str, String str2) {
        try {
            return Base64.encodeToString(this.cipher.encrypt(str.getBytes(Charsets.UTF_8), Entity.create(str2)), 2);
        } catch (Exception ex) {
            return null;
        }
    }
}

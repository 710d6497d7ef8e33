package app.glide;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.CustomTabsHelper;
import app.util.TlsSocketFactory;
import com.bumptech.glide.Glide;

import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.checkerframework.checker.nullness.qual.EnsuresNonNull;

public final class GlideUtils {

    /**
     * Below API 22, sets a TLS 1.2 socket factory and its trust manager on the builder.
     * Failures are ignored and the builder is returned unchanged.
     */
    public static final OkHttpClient.Builder enableTls(OkHttpClient.Builder builder) {
        // At API 22 and above the builder is returned untouched.
        if (Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName());
                sc.init(null, new X509TrustManager[]{(X509TrustManager) TlsSocketFactory.Companion.getTrustManager()}, null);
                TlsSocketFactory factory = new TlsSocketFactory(sc.getSocketFactory());
                X509TrustManager trustManager = (X509TrustManager) TlsSocketFactory.Companion.getTrustManager();
                if (trustManager != null) {
                    builder.sslSocketFactory(factory, trustManager);
                } else {
                    // This lands in the catch below, so neither field is set when there is no
                    // trust manager.
                    throw new NullPointerException("trustManager == null");
                }
            } catch (Exception ignore) {
            }
        }

        return builder;
    }

    /**
     * Get an instance of {@link GlideRequests} for the given {@link Fragment}
     *
     * @param fragment The fragment to use.
     * @return A new or existing {@link GlideRequests} object.
     */
    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * Get an instance of {@link GlideRequests} for the given activity
     *
     * @param fragmentActivity The activity to use.
     * @return A new or existing {@link GlideRequests} object.
     */
    public static GlideRequests with(FragmentActivity fragmentActivity) {
        return (GlideRequests) Glide.with(fragmentActivity);
    }

    /**
     * Copies all of the bytes from the given {@link InputStream} to the given {@link
     * OutputStream}. When {@code close} is true both streams are closed afterwards, also on failure.
     *
     * @param from  The {@link InputStream} to read from.
     * @param to    The {@link OutputStream} to write to.
     * @param close Whether to close both streams when done.
     * @return the number of bytes copied.
     * @throws IOException When reading or writing to either stream fails.
     */
    @Deprecated
    public static long copyStream(InputStream from, OutputStream to, boolean close) throws IOException {
        // Reads in 1024-byte chunks. total is a long, so copies past 2 GB still count correctly.
        byte[] buf = new byte[1024];
        long total = 0;
        try {
            while (true) {
                int r = from.read(buf, 0, 1024);
                if (r == -1) {
                    break;
                }
                total += (long) r;
                to.write(buf, 0, r);
            }
        } finally {
            // Close failures are swallowed so they never replace an exception raised by the copy
            // itself.
            if (close) {
                if (from != null) {
                    try {
                        from.close();
                    } catch (IOException ignore) {
                    }
                }
                if (to != null) {
                    try {
                        to.close();
                    } catch (IOException ignore) {
                    }
                }
            }
        }
        return total;
    }

    /**
     * Returns the 32-bit MurmurHash3 (seed 0) of the UTF-8 bytes of the given key.
     *
     * @param key the key
     * @return murmurhash of the key
     */
    public static int murmurHash(String key) {
        byte[] data;
        try {
            data = key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not expected to run.
            data = key.getBytes();
        }

        int hash = 0;
        int currentChunkPosition;
        int i;
        // Same as data.length & ~3, the length rounded down to a multiple of 4. For 7 bytes, 4 go
        // through the loop and 3 through the tail switch.
        int roundedEnd = currentChunkPosition = data.length & (data.length & ~3);
        for (i = 0; i < currentChunkPosition; i += 4) {
            // Reads four bytes little-endian. The top byte needs no mask, because shifting it left
            // by 24 pushes any sign bits out of the int.
            int val = (data[i] & 255) | ((data[i + 1] & 255) << 8) | ((data[i + 2] & 255) << 16) | (data[i + 3] << 24);
            // Multiplications wrap on int overflow, which the hash relies on.
            val *= 0xcc9e2d51;
            val = (val << 15) | (val >>> 17);
            val *= 0x1b873593;
            hash ^= val;
            hash = (hash << 13) | (hash >>> 19);
            hash = hash * 5 + 0xe6546b64;
        }

        // remaining 1-3 bytes, cases fall through
        int tail = 0;
        switch (data.length - roundedEnd) {
            case 3:
                tail = (data[roundedEnd + 2] & 255) << 16;
            case 2:
                tail |= (data[roundedEnd + 1] & 255) << 8;
            case 1:
                tail |= (data[roundedEnd] & 255);
                tail *= 0xcc9e2d51;
                tail = (tail << 15) | (tail >>> 17);
                tail *= 0x1b873593;
                hash ^= tail;
        }

        // Folding in the length makes inputs that differ only by trailing zero bytes hash
        // differently, since a zero tail leaves hash unchanged.
        hash ^= data.length;
        hash ^= (hash >>> 16);
        hash *= 0x85ebca6b;
        hash ^= (hash >>> 13);
        hash *= 0xc2b2ae35;
        hash ^= (hash >>> 16);

        return hash;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object error) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(error));
        }
    }

    /**
     * Returns {@code index} when it lies in [start, end), otherwise throws.
     */
    public static int checkElementIndex(int index, int start, int end) {
        // Start is inclusive and end exclusive, so every index throws when start == end.
        if (index >= start && index < end) {
            return index;
        }
        throw new IndexOutOfBoundsException();
    }

    @EnsuresNonNull("#1")
    public static <T> T checkNotNull(T reference) {
        if (reference != null) {
            return reference;
        }
        // Throwing null raises a NullPointerException.
        throw null;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, Object error) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(error));
        }
    }

    @EnsuresNonNull("#1")
    public static <T> T checkStateNotNull(T reference) {
        if (reference == null) {
            throw new IllegalStateException();
        }
        return reference;
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    /**
     * Splits {@code str} into an array of words. CJK characters and half-width katakana
     * become words of their own.
     *
     * @param keepApostrophes boolean indicating whether apostrophes should be kept as part of words
     * @return array of word Strings extracted from {@code str}, or null when {@code str} is null
     */
    public static String[] splitWords(String str, boolean keepApostrophes) {
        if (str == null) {
            return null;
        }

        // split the text
        ArrayList<String> wordList = new ArrayList<>();
        char[] charArray = str.toCharArray();
        int charArrSize = str.length();
        boolean inWord = false;
        int index = 0;
        int charCount;
        int i;
        // Steps by code point, so a surrogate pair is one character and is never split across
        // words.
        for (i = 0; i < charArrSize; i += charCount) {
            boolean beginWord;
            boolean charIsCJK;
            int codepoint = Character.codePointAt(charArray, i);
            charCount = Character.charCount(codepoint);
            boolean charIsLetter = Character.isLetter(codepoint);

            if (!charIsLetter) {
                charIsCJK = false;
                beginWord = false;
            } else {
                Character.UnicodeBlock block = Character.UnicodeBlock.of(codepoint);
                charIsCJK = block == Character.UnicodeBlock.BOPOMOFO || block == Character.UnicodeBlock.BOPOMOFO_EXTENDED || block == Character.UnicodeBlock.CJK_COMPATIBILITY
                        || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
                        || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                        || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B || block == Character.UnicodeBlock.ENCLOSED_CJK_LETTERS_AND_MONTHS
                        || block == Character.UnicodeBlock.HANGUL_JAMO || block == Character.UnicodeBlock.HANGUL_SYLLABLES || block == Character.UnicodeBlock.HIRAGANA
                        || block == Character.UnicodeBlock.KATAKANA || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;

                // A CJK letter, or one in the listed ranges, is always a word of its own and ends
                // any open word. Example: "ab漢c" gives "ab", "漢", "c".
                beginWord = charIsCJK | ((codepoint >= 65382 && codepoint <= 65437) || (codepoint >= 65441 && codepoint <= 65500));
            }

            if (beginWord) {
                if (inWord) {
                    wordList.add(new String(charArray, index, i - index));
                }
                //add the char as its own word
                wordList.add(new String(charArray, i, charCount));
                inWord = false;
            } else if (Character.isLetterOrDigit(codepoint) || Character.getType(codepoint) == 6 || Character.getType(codepoint) == 8) {
                if (!inWord) {
                    index = i;
                }
                inWord = true;
            } else if (keepApostrophes && Character.charCount(codepoint) == 1 && Character.toChars(codepoint)[0] == '\'') {
                if (!inWord) {
                    index = i;
                }
                inWord = true;
            } else if (inWord) {
                wordList.add(new String(charArray, index, i - index));
                inWord = false;
            }
        }
        // After the loop, i equals the string length, so this keeps a word that runs to the end.
        if (inWord) {
            wordList.add(new String(charArray, index, i - index));
        }
        return (String[]) wordList.toArray(new String[wordList.size()]);
    }

    /**
     * Returns true when the default activity for web links belongs to the package given by CustomTabsHelper.getPackageNameToUse.
     */
    public static boolean isDefaultBrowser(Context context) {
        final PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return false;
        }

        // A plain http link is used only to find the apps that handle web links.
        final String url = "http://www.example.com";
        final Intent secIntent = new Intent();
        secIntent.setAction(Intent.ACTION_VIEW);
        secIntent.setData(Uri.parse(url));
        // With no default set, this resolves to the system chooser. The chooser is not among the
        // handlers listed below, so the result is false.
        ResolveInfo info = pm.resolveActivity(secIntent, 0);
        final List<ResolveInfo> list = pm.queryIntentActivities(secIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list == null || info == null) {
            return false;
        }
        boolean isDefBrowser = false;
        for (int i = 0; i < list.size(); i++) {
            final ResolveInfo curInfo = list.get(i);
            // Matches on activity class name only, then decides by the package of the resolved
            // activity.
            if (info.activityInfo.name.equals(curInfo.activityInfo.name)) {
                isDefBrowser = info.activityInfo.packageName.equals(CustomTabsHelper.getPackageNameToUse(context));
                break;
            }
        }
        return isDefBrowser;
    }
}

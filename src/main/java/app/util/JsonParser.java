/*
 * Slices cookie-style text and maps nested JSON. extractValue cuts a segment starting at a key,
 * and parsePost copies fields of a post JSON object into an ExtendedInfo. randomToken builds a
 * 12-character string of digits and lowercase letters, which randomShareId returns.
 */
package app.util;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.download.parcel.ExtendedInfo;

public final class JsonParser {
    // Returns the text from the key up to the next ';', or null when the key is missing
    public static final String extractValue(String str, String str2) {
        // The result starts at the key itself: "a=1; b=2; c=3" with key "b" gives "b=2", and key
        // "c" finds no later ';' and gives "c=3".
        int i = str.indexOf(str2);
        if (i < 0) {
            return null;
        }
        int i2 = str.indexOf(";", i);
        return i2 > 0 ? str.substring(i, i2) : str.substring(i);
    }

    public static final ExtendedInfo parsePost(JSONObject jSONObject) {
        try {
            ExtendedInfo extendedInfo = new ExtendedInfo();
            // Any missing key, empty PostPage array or wrong value type throws JSONException,
            // which returns null for the whole post.
            JSONObject jSONObject2 = jSONObject.getJSONObject("entry_data").getJSONArray("PostPage").getJSONObject(0).getJSONObject("graphql").getJSONObject("shortcode_media");
            // Multi-item posts fill two parallel arrays by edge index: tags holds each child's
            // display_url and categories its video_url, or null for an image child.
            if (jSONObject2.has("edge_sidecar_to_children") && jSONObject2.getJSONObject("edge_sidecar_to_children").has("edges") && jSONObject2.getJSONObject("edge_sidecar_to_children").getJSONArray("edges").length() > 0) {
                JSONArray jSONArray = jSONObject2.getJSONObject("edge_sidecar_to_children").getJSONArray("edges");
                extendedInfo.tags = new String[jSONArray.length()];
                extendedInfo.categories = new String[jSONArray.length()];
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject3 = jSONArray.getJSONObject(i).getJSONObject("node");
                    extendedInfo.tags[i] = jSONObject3.getString("display_url");
                    if (jSONObject3.getBoolean("is_video")) {
                        extendedInfo.categories[i] = jSONObject3.getString("video_url");
                    } else {
                        extendedInfo.categories[i] = null;
                    }
                }
                extendedInfo.code = 3;
            }
            // owner.username, display_url and shortcode are required; caption, profile picture and
            // dimensions are optional and stay unset when absent.
            extendedInfo.author = jSONObject2.getJSONObject("owner").getString("username");
            extendedInfo.genre = jSONObject2.getString("display_url");
            extendedInfo.isbn = jSONObject2.getString("shortcode");
            extendedInfo.rating = 1;
            if (jSONObject2.has("edge_media_to_caption") && jSONObject2.getJSONObject("edge_media_to_caption").getJSONArray("edges").length() > 0) {
                extendedInfo.language = jSONObject2.getJSONObject("edge_media_to_caption").getJSONArray("edges").getJSONObject(0).getJSONObject("node").getString("text");
            }
            // A video post stores its video_url in publisher and gets code 2; other posts get code
            // 1.
            if (jSONObject2.getBoolean("is_video")) {
                extendedInfo.publisher = jSONObject2.getString("video_url");
                extendedInfo.code = 2;
            } else {
                extendedInfo.code = 1;
            }
            if (jSONObject2.getJSONObject("owner").has("profile_pic_url")) {
                extendedInfo.summary = jSONObject2.getJSONObject("owner").getString("profile_pic_url");
            }
            if (jSONObject2.has("dimensions")) {
                // Float division of width by height: 1080 by 1350 gives 0.8, and a height of 0
                // gives Infinity rather than an exception.
                extendedInfo.score = ((float) jSONObject2.getJSONObject("dimensions").getInt("width")) / ((float) jSONObject2.getJSONObject("dimensions").getInt("height"));
            }
            return extendedInfo;
        } catch (JSONException unused) {
            return null;
        }
    }

    // The "name=value" part of a cookie header for the cookie name
    public static final String cookieValue(String cookies, String name) {
        return extractValue(cookies, name);
    }

    public static final String randomShareId() {
        return randomToken();
    }

    // 12 random characters of digits and lowercase letters
    public static final String randomToken() {
        byte[] bArr = new byte[12];
        for (int i = 0; i < 12; i++) {
            // Each draw maps to ASCII: values below 10 become '0' to '9' (3 gives '3'), others
            // become 'a' plus c minus 10 (12 gives 'c').
            int c = kotlin.random.Random.Default.nextInt(0, 35);
            bArr[i] = (byte) (c < 10 ? c + 48 : (c + 97) - 10);
        }
        // All bytes are ASCII, so the platform's default charset decodes them unchanged.
        Charset defaultCharset = Charset.defaultCharset();
        return new String(bArr, defaultCharset);
    }
}

/*
 * Builds a cached, filtered device description string and checks internet reachability with a
 * blocking HEAD request.
 */
package app.util;

import android.os.Build;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class DeviceInfo {
    public static String deviceInfo;

    public static final String getDeviceInfo() {
        // Built on the first call and reused afterwards from the static field.
        if (deviceInfo == null) {
            deviceInfo = String.format(Locale.ENGLISH, " %d(%d) - SDK %d - %s", Arrays.copyOf(new Object[]{
                    85,
                    3,
                    Build.VERSION.SDK_INT,
                    Build.MODEL
            }, 4));
            // The class keeps letters, digits, parentheses and the ASCII range from space to '.',
            // which also keeps marks such as ',' and '+'. For example, model "Pixel_7" on SDK 33
            // gives " 85(3) - SDK 33 - Pixel7".
            deviceInfo = Pattern.compile("[^A-Za-z0-9 -.()]").matcher(deviceInfo).replaceAll("");
        }
        return deviceInfo;
    }

    // Sends a HEAD request and reports whether it succeeded.
    public static final boolean hasInternetAccess() throws IOException {
        OkHttpClient baseClient = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
        clientBuilder.followRedirects(true);
        // A call timeout of 0 means no overall limit, so only the connect, read and write timeouts
        // bound the request.
        clientBuilder.callTimeout(0L, TimeUnit.MILLISECONDS);
        clientBuilder.retryOnConnectionFailure(true);
        clientBuilder.connectTimeout(baseClient.connectTimeoutMillis(), TimeUnit.MILLISECONDS);
        OkHttpClient okHttpClient = clientBuilder.build();
        Request.Builder builder = new Request.Builder();
        builder.url("http://google.com");
        builder.method("HEAD", null);
        builder.header("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64; rv:65.0) Gecko/20100101 Firefox/65.0");
        // execute() blocks the calling thread, so this must not run on the Android main thread.
        // Network failures throw IOException rather than returning false.
        Response response = okHttpClient.newCall(builder.build()).execute();
        boolean result = response.isSuccessful();
        response.close();
        return result;
    }

}

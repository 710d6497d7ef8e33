package app.util;

import android.os.Build;

import h0.a0_2;
import h0.f0_2;
import h0.x_2;
import h0.z_2;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class DeviceInfo {
    public static String deviceInfo;

    /**
     * Built once and cached in the static field, so later calls return the same string. Example: "
     * 85(3) - SDK 33 - Pixel 7", with its leading space kept.
     */
    public static final String getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = String.format(Locale.ENGLISH, " %d(%d) - SDK %d - %s", Arrays.copyOf(new Object[]{
                    85,
                    3,
                    Build.VERSION.SDK_INT,
                    Build.MODEL
            }, 4));
            // In this class " -." is a range from space to '.', so punctuation in that span
            // survives. Letters outside A-Z and a-z are removed.
            deviceInfo = Pattern.compile("[^A-Za-z0-9 -.()]").matcher(deviceInfo).replaceAll("");
        }
        return deviceInfo;
    }

    // Sends a HEAD request and reports whether it succeeded.
    public static final boolean hasInternetAccess() throws IOException {
        x_2 baseClient = new x_2();
        x_2.b clientBuilder = new x_2.b(baseClient);
        clientBuilder.v = true;
        clientBuilder.x = h0.k0.c.d("timeout", 0L, TimeUnit.MILLISECONDS);
        clientBuilder.w = true;
        clientBuilder.c(0L, TimeUnit.MILLISECONDS);
        x_2 okHttpClient = new x_2(clientBuilder);
        a0_2.a builder = new a0_2.a();
        builder.e("http://google.com");
        builder.c("HEAD", null);
        builder.b("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64; rv:65.0) Gecko/20100101 Firefox/65.0");
        // Runs synchronously and blocks the caller. Connection failures are thrown as IOException
        // rather than returned as false.
        f0_2 response = ((z_2) okHttpClient.a(builder.a())).b();
        boolean result = response.b();
        // Closed before returning so the response body is released.
        response.close();
        return result;
    }

}

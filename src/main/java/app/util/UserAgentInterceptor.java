/*
 * OkHttp interceptor that sends each request with this instance's User-Agent string. It copies the
 * request, drops any existing User-Agent headers, adds its own and passes the copy down the chain.
 */
package app.util;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class UserAgentInterceptor implements Interceptor {
    public final String userAgent;

    public UserAgentInterceptor(String str) {
        this.userAgent = str;
    }

    // Replaces the request's User-Agent header
    @Override
    public final Response intercept(Interceptor.Chain chain) {
        try {
            Interceptor.Chain realChain = chain;
            Request request = realChain.request();
            if (request != null) {
                Request.Builder builder = request.newBuilder();
                // Removing first leaves exactly one User-Agent header, since addHeader appends.
                builder.removeHeader("User-Agent");
                String str = this.userAgent;
                builder.addHeader("User-Agent", str);
                return realChain.proceed(builder.build());
            }
            throw null;
        } catch (Throwable thrown) {
            // Failures from proceed, such as IOException, propagate unchanged.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

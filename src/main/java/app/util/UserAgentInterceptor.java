package app.util;

import h0.a0_2;
import h0.f0_2;

public final class UserAgentInterceptor implements h0.u_2 {
    public final String userAgent;

    public UserAgentInterceptor(String str) {
        this.userAgent = str;
    }

    // Replaces the request's User-Agent header
    @Override
    public final f0_2 intercept(h0.u_2.a chain) {
        try {
            h0.k0.f.g realChain = (h0.k0.f.g) chain;
            a0_2 request = realChain.f;
            if (request != null) {
                a0_2.a builder = new a0_2.a(request);
                // Existing User-Agent values are removed first so the request carries exactly one.
                builder.c.c("User-Agent");
                String str = this.userAgent;
                builder.c.a("User-Agent", str);
                // Proceeds with the rebuilt request, keeping the chain's other state.
                return realChain.b(builder.a(), realChain.b, realChain.c, realChain.d);
            }
            throw null;
        } catch (Throwable thrown) {
            // I/O errors from proceeding pass through unwrapped.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

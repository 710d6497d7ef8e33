package app.ads.bridge;

import java.security.SecureRandom;

/**
 * Each thread gets its own generator, so no SecureRandom instance is shared across threads.
 */
public final class SecureRandomLocal extends ThreadLocal<SecureRandom> {

    @Override // java.lang.ThreadLocal
    public final SecureRandom initialValue() {
        SecureRandom secureRandom = new SecureRandom();
        // Draw once so the generator seeds itself up front.
        secureRandom.nextLong();
        return secureRandom;
    }
}

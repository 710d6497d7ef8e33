package app.util;

public final class BitPacker {
    // Packs the seven flags into one byte, the first flag in the lowest bit
    public static final byte packFlags(boolean z, boolean z2, boolean z3, boolean z4, boolean z5, boolean z6, boolean z7) {
        // Example: only z and z3 true gives 1 + 4 = 5; all seven true gives 127.
        return (byte) (((z5 ? 1 : 0) * 16) + (((z6 ? 1 : 0) * 32) + (((z7 ? 1 : 0) * 64) + (((z4 ? 1 : 0) * 8) + ((z3 ? 1 : 0) * 4) + (z ? 1 : 0) + ((z2 ? 1 : 0) * 2)))));
    }
}

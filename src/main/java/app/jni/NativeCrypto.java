package app.jni;

import d.a.a.a.a;

/**
 * The callers' names for the natives of the bundled library "instaclip". The JNI symbols bind to
 * class d.a.a.a.a, which loads the library, so every member here hands on to it.
 */
public final class NativeCrypto {

    private NativeCrypto() {
    }

    public static String getEncodedPrefix() {
        return a.c();
    }

    public static String getEncodedText1() {
        return a.d();
    }

    public static String getEncodedText2() {
        return a.e();
    }

    public static String getEncodedText3() {
        return a.f();
    }

    public static String getEncodedText4() {
        return a.g();
    }

    public static String getEncodedText5() {
        return a.h();
    }

    public static String getEncodedText6() {
        return a.i();
    }

    public static String getEncodedText7() {
        return a.j();
    }

    public static String getEncodedText8() {
        return a.k();
    }

    public static String getEncodedText9() {
        return a.l();
    }

    public static String getEncodedText11() {
        return a.n();
    }

    public static String getEncodedText12() {
        return a.o();
    }

    public static String getEncodedText13() {
        return a.p();
    }

    public static String getEncodedText14() {
        return a.q();
    }

    public static String getEncodedText15() {
        return a.t();
    }

    public static String getEncodedDefault() {
        return a.x();
    }

    public static byte[] transformBytes(byte[] source) {
        return a.m(source);
    }

    /** The forward direction of the library's cipher; a.v is its reverse. */
    public static byte[] cipher(byte[] data, byte[] key, byte mode) {
        return a.u(data, key, mode);
    }

    public static long formatDate(int year, int month, int day) {
        return a.w(year, month, day);
    }

    public static int getUserScore(int userId) {
        return a.u1(userId);
    }

    public static int encodeInviteCode(int code) {
        return a.u2(code);
    }

    /** The native takes two ints, so the username goes in as its hash code. */
    public static boolean isValidInviteCode(int code, String username) {
        return a.u3(code, username.hashCode());
    }
}

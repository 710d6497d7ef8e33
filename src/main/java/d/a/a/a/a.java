/*
 * Loads the native library instaclip when the class initializes, and declares static native
 * methods that the library implements. The Java side supplies only their signatures.
 */
package d.a.a.a;

/**
 * Bindings to the bundled native library.
 */
public class a {
    static {
        // Runs once, before any native method can be called. A missing library makes loadLibrary
        // throw UnsatisfiedLinkError, and the class then fails to initialize.
        System.loadLibrary("instaclip");
    }

    public static native String c();
    public static native String d();
    public static native String e();
    public static native String f();
    public static native String g();
    public static native String h();
    public static native String i();
    public static native String j();
    public static native String k();
    public static native String l();
    public static native byte[] m(byte[] source);
    public static native String n();
    public static native String o();
    public static native String p();
    public static native String q();
    public static native String t();
    public static native byte[] u(byte[] source, byte[] key, byte flag);
    public static native int u1(int buildVersionSdkInt);
    public static native int u2(int buildVersionSdkInt);

    public static native boolean u3(int keyLength, int buildVersionSdkInt);

    public static native byte[] v(byte[] source, byte[] key, byte flag);

    public static native long w(int source1, int source2, int source3);

    public static native String x();
}

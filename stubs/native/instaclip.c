/*
 * Stand-in for the app's missing native library "instaclip" (bound by d.a.a.a.a, which the app
 * calls through app.jni.NativeCrypto). It is NOT the original: it holds none of the original
 * texts and decodes nothing. In their place it hands out the address of the stand-in backend
 * (stubs/backend) and paths that backend answers:
 *   c()            prefix  "http://127.0.0.1:<port>/", port from INSTACLIP_BACKEND_PORT (18080)
 *   d..l, n..q, t  texts 1-9 and 11-15: "t<index>", except text 3 = "w" (ApiCall's types)
 *   x()            default text (sent as "kc"): a plain word
 * Every text is handed out Base64-encoded, the form the app's TextHelper.decode reads; m(), the
 * byte transform, is the identity. The other functions are simple ones that agree with each
 * other and with the stand-in backend:
 *   u1(uid)        a user's score, which is also the invite code the user hands out:
 *                  uid * SCORE_STEP + SCORE_BASE
 *   u2(code)       the invite code as sent to the server (w35 "i"): code XOR INVITE_MASK
 *   u3(code, h)    true when code is the score of some user id > 0 (h, the username's hash,
 *                  is not needed by this check)
 *   u(d, k, mode)  XOR of the data with the repeated key and the mode byte; it is its own
 *   v(d, k, mode)  reverse, so v undoes u and u undoes u (the app encodes and decodes with u)
 *   w(y, m, d)     the date as one number: y * 10000 + m * 100 + d
 *
 * Build: see build.sh next to this file.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_PORT 18080
#define SCORE_BASE 1000
#define SCORE_STEP 97
#define INVITE_MASK 0x2F1C3A5B

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* Base64-encodes a plain ASCII text into a new Java string. */
static jstring encoded(JNIEnv *env, const char *plain) {
    size_t n = strlen(plain);
    char *out = malloc(4 * ((n + 2) / 3) + 1);
    size_t o = 0;
    jstring result;
    if (out == NULL) return NULL;
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = (unsigned char) plain[i] << 16;
        if (i + 1 < n) v |= (unsigned char) plain[i + 1] << 8;
        if (i + 2 < n) v |= (unsigned char) plain[i + 2];
        out[o++] = B64[(v >> 18) & 63];
        out[o++] = B64[(v >> 12) & 63];
        out[o++] = i + 1 < n ? B64[(v >> 6) & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    out[o] = '\0';
    result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

/* The backend's port: INSTACLIP_BACKEND_PORT when it is a number from 1 to 65535. */
static int backend_port(void) {
    const char *value = getenv("INSTACLIP_BACKEND_PORT");
    char *end;
    long port;
    if (value == NULL || *value == '\0') return DEFAULT_PORT;
    port = strtol(value, &end, 10);
    if (*end != '\0' || port < 1 || port > 65535) return DEFAULT_PORT;
    return (int) port;
}

static jstring text(JNIEnv *env, int index) {
    char plain[16];
    if (index == 3) return encoded(env, "w");
    snprintf(plain, sizeof plain, "t%d", index);
    return encoded(env, plain);
}

JNIEXPORT jstring JNICALL Java_d_a_a_a_a_c(JNIEnv *env, jclass cls) {
    char plain[64];
    snprintf(plain, sizeof plain, "http://127.0.0.1:%d/", backend_port());
    return encoded(env, plain);
}

JNIEXPORT jstring JNICALL Java_d_a_a_a_a_d(JNIEnv *env, jclass cls) { return text(env, 1); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_e(JNIEnv *env, jclass cls) { return text(env, 2); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_f(JNIEnv *env, jclass cls) { return text(env, 3); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_g(JNIEnv *env, jclass cls) { return text(env, 4); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_h(JNIEnv *env, jclass cls) { return text(env, 5); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_i(JNIEnv *env, jclass cls) { return text(env, 6); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_j(JNIEnv *env, jclass cls) { return text(env, 7); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_k(JNIEnv *env, jclass cls) { return text(env, 8); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_l(JNIEnv *env, jclass cls) { return text(env, 9); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_n(JNIEnv *env, jclass cls) { return text(env, 11); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_o(JNIEnv *env, jclass cls) { return text(env, 12); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_p(JNIEnv *env, jclass cls) { return text(env, 13); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_q(JNIEnv *env, jclass cls) { return text(env, 14); }
JNIEXPORT jstring JNICALL Java_d_a_a_a_a_t(JNIEnv *env, jclass cls) { return text(env, 15); }

JNIEXPORT jstring JNICALL Java_d_a_a_a_a_x(JNIEnv *env, jclass cls) {
    return encoded(env, "standin");
}

/* The byte transform: the identity, on a copy. */
JNIEXPORT jbyteArray JNICALL Java_d_a_a_a_a_m(JNIEnv *env, jclass cls, jbyteArray source) {
    jsize n;
    jbyteArray result;
    jbyte *bytes;
    if (source == NULL) return NULL;
    n = (*env)->GetArrayLength(env, source);
    result = (*env)->NewByteArray(env, n);
    if (result == NULL) return NULL;
    bytes = (*env)->GetByteArrayElements(env, source, NULL);
    if (bytes == NULL) return NULL;
    (*env)->SetByteArrayRegion(env, result, 0, n, bytes);
    (*env)->ReleaseByteArrayElements(env, source, bytes, JNI_ABORT);
    return result;
}

static jbyteArray xor_with_key(JNIEnv *env, jbyteArray source, jbyteArray key, jbyte mode) {
    jsize n, k;
    jbyte *data, *keys = NULL;
    jbyteArray result;
    if (source == NULL) return NULL;
    n = (*env)->GetArrayLength(env, source);
    k = key == NULL ? 0 : (*env)->GetArrayLength(env, key);
    data = (*env)->GetByteArrayElements(env, source, NULL);
    if (data == NULL) return NULL;
    if (k > 0) keys = (*env)->GetByteArrayElements(env, key, NULL);
    result = (*env)->NewByteArray(env, n);
    if (result != NULL) {
        jbyte *out = malloc(n > 0 ? (size_t) n : 1);
        if (out != NULL) {
            for (jsize i = 0; i < n; i++) {
                out[i] = (jbyte) (data[i] ^ mode ^ (keys != NULL ? keys[i % k] : 0));
            }
            (*env)->SetByteArrayRegion(env, result, 0, n, out);
            free(out);
        }
    }
    if (keys != NULL) (*env)->ReleaseByteArrayElements(env, key, keys, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, source, data, JNI_ABORT);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_d_a_a_a_a_u(JNIEnv *env, jclass cls, jbyteArray source,
                                              jbyteArray key, jbyte mode) {
    return xor_with_key(env, source, key, mode);
}

JNIEXPORT jbyteArray JNICALL Java_d_a_a_a_a_v(JNIEnv *env, jclass cls, jbyteArray source,
                                              jbyteArray key, jbyte mode) {
    return xor_with_key(env, source, key, mode);
}

JNIEXPORT jint JNICALL Java_d_a_a_a_a_u1(JNIEnv *env, jclass cls, jint uid) {
    return (jint) ((unsigned) uid * SCORE_STEP + SCORE_BASE);
}

JNIEXPORT jint JNICALL Java_d_a_a_a_a_u2(JNIEnv *env, jclass cls, jint code) {
    return code ^ INVITE_MASK;
}

JNIEXPORT jboolean JNICALL Java_d_a_a_a_a_u3(JNIEnv *env, jclass cls, jint code, jint usernameHash) {
    return code > SCORE_BASE && (code - SCORE_BASE) % SCORE_STEP == 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong JNICALL Java_d_a_a_a_a_w(JNIEnv *env, jclass cls, jint year, jint month, jint day) {
    return (jlong) year * 10000 + (jlong) month * 100 + day;
}

/*
 * Stand-in for the native white-box crypto library 'whitebox' (the device library can't be had):
 * the three natives of com.iqiyi.security.crypto.CryptoToolbox with a plain reversible scheme of its
 * own, no white-box secrecy. encryptData takes the text's UTF-16 units (two bytes each, high byte
 * first), XORs each byte with a key stream (the key "standin-whitebox" mixed with the byte's
 * position) and gives base64 text, as the pay requests send it in their content parameter;
 * decryptData reverses that (null for text that is not such base64). getCryptoVersion names this
 * scheme ("standin-1"), sent as w_h beside the content. The wallet stand-in
 * (stubs/java/com/velreren/financesdk/standin/WalletServer.java) reads the content the same way.
 * build/prepare.sh compiles it into target/native/libwhitebox.so for this machine.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char KEY[] = "standin-whitebox";
static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static unsigned char key_at(size_t i) {
    return (unsigned char) (KEY[i % (sizeof(KEY) - 1)] ^ (i * 31));
}

static int b64_value(char c) {
    const char *p = c ? strchr(B64, c) : NULL;
    return p ? (int) (p - B64) : -1;
}

JNIEXPORT jstring JNICALL Java_com_iqiyi_security_crypto_CryptoToolbox_encryptData(JNIEnv *env, jclass cls, jstring data) {
    if (data == NULL) {
        return NULL;
    }
    jsize units = (*env)->GetStringLength(env, data);
    const jchar *chars = (*env)->GetStringChars(env, data, NULL);
    size_t n = (size_t) units * 2;
    unsigned char *bytes = malloc(n + 1);
    char *out = malloc((n + 2) / 3 * 4 + 1);
    for (size_t i = 0; i < (size_t) units; i++) {
        bytes[2 * i] = (unsigned char) (chars[i] >> 8) ^ key_at(2 * i);
        bytes[2 * i + 1] = (unsigned char) (chars[i] & 0xff) ^ key_at(2 * i + 1);
    }
    (*env)->ReleaseStringChars(env, data, chars);
    size_t o = 0;
    for (size_t i = 0; i < n; i += 3) {
        unsigned v = bytes[i] << 16 | (i + 1 < n ? bytes[i + 1] << 8 : 0) | (i + 2 < n ? bytes[i + 2] : 0);
        out[o++] = B64[v >> 18 & 63];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < n ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    out[o] = 0;
    jstring result = (*env)->NewStringUTF(env, out);
    free(bytes);
    free(out);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_iqiyi_security_crypto_CryptoToolbox_decryptData(JNIEnv *env, jclass cls, jstring data) {
    if (data == NULL) {
        return NULL;
    }
    const char *text = (*env)->GetStringUTFChars(env, data, NULL);
    size_t len = strlen(text);
    unsigned char *bytes = malloc(len / 4 * 3 + 1);
    size_t n = 0;
    int ok = len % 4 == 0;
    for (size_t i = 0; ok && i < len; i += 4) {
        int a = b64_value(text[i]), b = b64_value(text[i + 1]);
        int c = text[i + 2] == '=' && i + 4 == len ? 0 : b64_value(text[i + 2]);
        int d = text[i + 3] == '=' && i + 4 == len ? 0 : b64_value(text[i + 3]);
        if (a < 0 || b < 0 || c < 0 || d < 0 || (text[i + 2] == '=' && text[i + 3] != '=')) {
            ok = 0;
            break;
        }
        unsigned v = (unsigned) a << 18 | (unsigned) b << 12 | (unsigned) c << 6 | (unsigned) d;
        bytes[n++] = v >> 16 & 0xff;
        if (text[i + 2] != '=') bytes[n++] = v >> 8 & 0xff;
        if (text[i + 3] != '=') bytes[n++] = v & 0xff;
    }
    (*env)->ReleaseStringUTFChars(env, data, text);
    jstring result = NULL;
    if (ok && n % 2 == 0) {
        jchar *chars = malloc(n / 2 * sizeof(jchar) + 1);
        for (size_t i = 0; i < n / 2; i++) {
            chars[i] = (jchar) ((bytes[2 * i] ^ key_at(2 * i)) << 8 | (bytes[2 * i + 1] ^ key_at(2 * i + 1)));
        }
        result = (*env)->NewString(env, chars, (jsize) (n / 2));
        free(chars);
    }
    free(bytes);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_iqiyi_security_crypto_CryptoToolbox_getCryptoVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "standin-1");
}

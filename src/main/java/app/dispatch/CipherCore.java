/*
 * Holds the content cipher's settings, set once at construction, and offers key derivation and
 * text decryption. Both methods throw UnsupportedOperationException on every call, without reading
 * params or their argument.
 */
package app.dispatch;

import javax.crypto.spec.SecretKeySpec;

/**
 * The core of the cipher that hides the app's own content columns (exercise and program-day
 * texts). Its key derivation and decryption are deliberately not part of this source: a project
 * rule forbids writing a decoder for content the app hides from its readers, so both throw, and
 * the callers' error paths (null results) take over.
 */
public final class CipherCore {

    public final CipherParams params;

    public CipherCore(CipherParams params) {
        this.params = params;
    }

    public SecretKeySpec deriveKey(char[] password) {
        throw new UnsupportedOperationException("the content key derivation is not part of this source");
    }

    public String decrypt(String text) {
        throw new UnsupportedOperationException("the content decryption is not part of this source");
    }
}

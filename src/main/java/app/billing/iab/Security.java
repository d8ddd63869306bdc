/*
 * Decodes the Base64 key into an RSA public key, feeds the UTF-8 bytes of the signed text to a
 * SHA1withRSA verifier, and checks the Base64-decoded signature against them. Every decoding or
 * crypto error is turned into false.
 */
package app.billing.iab;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Signature check of a store purchase: SHA1withRSA over the purchase data, verified with the
 * store's Base64-encoded X.509 RSA public key.
 */
public final class Security {

    /**
     * False when any argument is empty, when the key or the signature cannot be decoded, or when
     * the signature does not match; never throws.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // TextUtils.isEmpty also rejects null, so null inputs stop here before any decoding.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The text is hashed as UTF-8, so it must be exactly the string the store signed; any
            // change in characters or whitespace fails the check.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }
}

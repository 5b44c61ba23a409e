/*
 * Wraps RSA with PKCS#1 v1.5 padding for strings, in both directions and with either key. Each
 * public method returns "" for null or empty input, loads its key and runs the cipher. Encryption
 * Base64-encodes its output, and decryption Base64-decodes its input. The public key comes from
 * the system property app.api.publicKey when that is set, and otherwise from the embedded
 * constant; the private key comes only from its constant. Failures are caught, and the exception
 * message is returned in place of the result.
 */
package com.tortemex.fread.framework.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    private final static String PRIVATE_KEY_BASE64 = "";
    private final static String PUBLIC_KEY_BASE64 = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDM8RrA+UsWhvgALWGxpik9U" +
            "kFYQtA7avRhopfB3SogkqGIHzQt2S4o3IZSBcsHlZ7yBY60ZGkrcQ/B8gGVIZEcXYvp00uH5BE06jzSurR1KAye9elJ91UizE/ty" +
            "nIVG0KJIPNiuorKtH8LZOxrG8jmEQM+tLUIoBhte2LQo7K/8wIDAQAB";

    private final static String ALGORITHM = "RSA";

    /**
     * 私钥解密
     *
     * @param srcText
     * @return
     */
    public static String decryptWithPrivateKey(String srcText) {
        if (TextUtils.isEmpty(srcText)) {
            return "";
        }
        String errorMessage;
        try {
            PrivateKey privateKey = loadPrivateKey();
            // Rebuilds an equivalent private key from the loaded key's PKCS#8 encoding before it
            // is used.
            final PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
            final KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
            final PrivateKey priKey = factory.generatePrivate(encodedKeySpec);

            final Cipher ci = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            ci.init(Cipher.DECRYPT_MODE, priKey);
            // The input is the Base64 form of the ciphertext, and DEFAULT decoding accepts line
            // breaks. The output bytes become a String in the platform's default charset.
            final byte[] decryptedBytes = ci.doFinal(Base64.decode(srcText, Base64.DEFAULT));
            return new String(decryptedBytes);
        } catch (Exception e) {
            // On failure, the exception's message, which may be null, is returned instead of
            // plaintext.
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }

    /**
     * 公钥解密
     * @param srcText
     * @return
     */
    public static String decryptWithPublicKey(String srcText) {
        if (TextUtils.isEmpty(srcText)) {
            return "";
        }
        String errorMessage;
        try {
            PublicKey publicKey = loadPublicKey();
            final X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
            final KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
            final PublicKey pubKey = factory.generatePublic(encodedKeySpec);

            // 解密
            Cipher ci = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Decrypting with the public key recovers data that was encrypted with the matching
            // private key.
            ci.init(Cipher.DECRYPT_MODE, pubKey);
            byte[] decryptedBytes = ci.doFinal(Base64.decode(srcText, Base64.DEFAULT));
            return new String(decryptedBytes);
        } catch (Exception e) {
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }

    /**
     * 私钥加密
     * @param srcText
     * @return
     */
    public static String encryptWithPrivateKey(String srcText) {
        if (TextUtils.isEmpty(srcText)) {
            return "";
        }
        String errorMessage;
        try {
            PrivateKey privateKey = loadPrivateKey();
            PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
            KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = factory.generatePrivate(encodedKeySpec);

            Cipher ci = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            ci.init(Cipher.ENCRYPT_MODE, priKey);
            // getBytes uses the default charset. With PKCS#1 padding, the input must fit within
            // the modulus length minus 11 bytes, for example at most 245 bytes for a 256-byte
            // modulus; otherwise doFinal throws and its message is returned.
            byte[] encryptedBytes = ci.doFinal(srcText.getBytes());
            // NO_WRAP keeps the Base64 result on a single line.
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }

    /**
     * 公钥加密
     * @param srcText
     * @return
     */
    public static String encryptWithPublicKey(String srcText) {
        if (TextUtils.isEmpty(srcText)) {
            return "";
        }
        String errorMessage;
        try {
            PublicKey publicKey = loadPublicKey();
            final X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
            final KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
            final PublicKey pubKey = factory.generatePublic(encodedKeySpec);

            // 加密
            final Cipher ci = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            ci.init(Cipher.ENCRYPT_MODE, pubKey);
            // The same input size limit as in encryptWithPrivateKey applies here.
            final byte[] encryptedBytes = ci.doFinal(srcText.getBytes());
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            errorMessage = e.getMessage();
        }
        return errorMessage;
    }

    private static PrivateKey loadPrivateKey() throws Exception {
        final PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY_BASE64, Base64.DEFAULT));
        final KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
        final PrivateKey priKey = factory.generatePrivate(encodedKeySpec);
        return priKey;
    }

    private static PublicKey loadPublicKey() throws Exception {
        // When the system property is set, its value replaces the embedded key and must be Base64
        // of an X.509 SubjectPublicKeyInfo.
        final byte[] decodedBytes = Base64.decode(System.getProperty("app.api.publicKey", PUBLIC_KEY_BASE64), Base64.DEFAULT);
        final X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(decodedBytes);
        final KeyFactory factory = KeyFactory.getInstance(ALGORITHM);
        final PublicKey pubKey = factory.generatePublic(encodedKeySpec);
        return pubKey;
    }
}

/*
 * Builds an RSA public key from decimal strings and encrypts bytes with it using PKCS#1 v1.5
 * padding, returning the ciphertext encoded by CodecUtils. The two splitting methods share a
 * convention with AppUtils.signPayload: the first run of digits in a key string is the modulus
 * followed by a five-digit public exponent.
 */
package app.util;

import android.util.Log;

import com.melrevia.common.utils.CodecUtils;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * The message must fit in one RSA block, which with PKCS1 padding is the modulus size in bytes
     * minus 11 (245 bytes for a 2048-bit key); longer input makes doFinal throw.
     */
    public static String encryptWithPublicKey(byte[] message, RSAPublicKey publicKey) throws Exception {
        Cipher encryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] outbytes = encryptCipher.doFinal(message);
        return new String(CodecUtils.encode(outbytes));
    }

    public static String getLastFiveChars(String publicKey) {
        Log.e("singstart", publicKey);
        String exponent = AppUtils.extractFirstNumber(publicKey);
        Log.e("singend", exponent);
        // Takes the last five digits of the first digit run; fewer than five digits makes
        // substring throw.
        return exponent.substring(exponent.length() - 5, exponent.length());
    }

    public static String stripLastFiveChars(String publicKey) {
        String exponent = AppUtils.extractFirstNumber(publicKey);

        // Takes every digit of the first run except the last five, the counterpart of
        // getLastFiveChars.
        return exponent.substring(0, exponent.length() - 5);
    }

    /**
     * Both strings are read as base-10 integers; any failure is printed and null is returned,
     * which then makes Cipher.init throw inside encryptWithPublicKey.
     */
    public static RSAPublicKey createPublicKey(String modulus, String publicExponent) {
        RSAPublicKey publicKey = null;
        try {
            BigInteger modulusBigInteger = new BigInteger(modulus);
            BigInteger publicExponentBigInteger = new BigInteger(publicExponent);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(
                    modulusBigInteger,
                    publicExponentBigInteger);

            Log.e("modulus", modulus);
            Log.e("exponent", publicExponent);
            publicKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return publicKey;
    }


}

/*
 * AES in ECB mode with PKCS5 padding. Encryption uses a caller-supplied key and returns raw bytes.
 * decryptString decrypts Base64 text with the class key and, if the result fails padding or UTF-8
 * checks, retries with CipherUtils.decrypt.
 */
package com.tortemex.fread.framework.utils;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的密码的 AES 加解密。加密结果经 Base64 编码后保存,decryptString 解开保存的 Base64 文本;
 * 游客激活时 register.base 里的密码由 CipherUtils 加密,本密钥解不开时改用 CipherUtils 解密
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String KEY = "6162638182835657";

    public static byte[] encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        return cipher.doFinal(content.getBytes("utf-8"));
    }

    /**
     * Only forwards to encrypt, with the same key and output.
     */
    public static byte[] encryptString(String content, String key) throws Exception {
        return encrypt(content, key);
    }

    /**
     * Exceptions other than the two caught ones, for example a bad block length, propagate without
     * the fallback. So does any failure inside the fallback.
     */
    public static String decryptString(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("utf-8"), "AES"));
        try {
            // 用错密钥解密多报填充错误；偶尔填充碰巧合法，解出的字节也不是合法的 UTF-8
            byte[] plain = cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT));
            // A fresh decoder reports malformed input instead of replacing it, so wrong-key output
            // raises CharacterCodingException.
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(plain)).toString();
        } catch (BadPaddingException | CharacterCodingException e) {
            return CipherUtils.decrypt(encoded);
        }
    }
}

package com.tortemex.fread.framework.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的密码的 AES 加解密。加密结果经 Base64 编码后保存,decryptString 解开保存的 Base64 文本
 */
public class CryptoUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String KEY = "6162638182835657";

    public static byte[] encrypt(String content, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        return cipher.doFinal(content.getBytes("utf-8"));
    }

    public static byte[] encryptString(String content, String key) throws Exception {
        return encrypt(content, key);
    }

    public static String decryptString(String encoded) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("utf-8"), "AES"));
        return new String(cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT)), "utf-8");
    }
}

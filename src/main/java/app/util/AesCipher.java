/*
 * Converts a string to encoded AES ciphertext and back, using CBC mode with the class's KEY and IV
 * constants. Because the transformation adds no padding, encrypt pads the string's bytes with
 * zeros up to a whole block, encrypts them and encodes the result with CodecUtils. decrypt
 * reverses that encoding and then decrypts. Both print any exception and return null instead of
 * throwing.
 */
package app.util;

import com.melrevia.common.utils.CodecUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private static String ALGORITHM = "AES";
    //缓冲区块大小填充不足为128的倍数的填充
    private static String TRANSFORMATION = "AES/CBC/NoPadding";// "算法/模式/补码方式"
    private static String KEY = "1234567812345678";
    private static String IV = "1234567812345678";

    /**
     * 解密
     *
     * @param encryptStr 待解密内容
     */
    public static String decrypt(String encryptStr) throws Exception {
        try {
            // Despite its name, key holds the ciphertext bytes decoded from the input string;
            // these are what doFinal decrypts.
            byte[] key = CodecUtils.decode(encryptStr);
            //实例化
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);// 算法/模式/补码方式
            // Key and IV must match the ones used in encrypt, or the output is not the original
            // text.
            cipher.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec(KEY.getBytes("utf-8"), ALGORITHM),
                    new IvParameterSpec(IV.getBytes("utf-8")));
            //使用key密匙生成 SecretKeySpec，并根据算法规则实例化 Cipher，然后初始化设置为解密模式。
            // 执行解密操作
            byte[] decrypted = cipher.doFinal(key);
            // No padding is removed here, so any zero bytes that encrypt appended stay at the end
            // of the returned string.
            return new String(decrypted);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加密
     *
     * @param content 需要加密的内容
     */
    public static String encrypt(String content) throws Exception {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // For AES the block size is 16 bytes.
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = content.getBytes();
            int plaintextLength = dataBytes.length;
            // Rounds up to a whole block, e.g. 20 bytes with block size 16 gives 20 + (16 − 4) =
            // 32; a length that is already a multiple, such as 32, is kept.
            if (plaintextLength % blockSize != 0) {
                plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
            }
            // A new byte array is zero-filled, so every byte past the copied data serves as
            // padding.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(KEY.getBytes("utf-8"), ALGORITHM),
                    new IvParameterSpec(IV.getBytes("utf-8")));
            byte[] encrypted = cipher.doFinal(plaintext);
            // The CodecUtils output is read as UTF-8 to build the returned string.
            return new String(CodecUtils.encode(encrypted),"utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}

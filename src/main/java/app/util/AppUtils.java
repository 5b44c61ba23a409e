/*
 * Static helpers used across the app: a GMT timestamp and file names built from it, a single-file
 * picker opened after a storage permission check, clipboard copy with a toast, whole-file text
 * reading, and writing text under the account data directory only when the file is absent.
 * signPayload links this class to AesCipher and RsaUtils: it decrypts the stored key text, splits
 * its first run of digits into modulus and exponent, and RSA-encrypts the body with that key.
 */
package app.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import app.filepicker.FilePickerBuilder;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.FileUtils;
import com.melrevia.common.utils.PermissionUtils;
import com.melrevia.common.utils.ToastUtils;
import com.talnoria.blockChain.R;

import account.AccountManager;
import app.AppContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {


    /**
     * Formats the current time as yyyy-MM-dd HH:mm:ss in GMT, building a new formatter on each
     * call.
     */
    public static String getUtcTimestamp() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("gmt"));
        return df.format(new Date());
    }

    public final static int FILE_CHOOSER_REQUEST_CODE = 17;

    public static void openFileChooser(Activity context) {
        // The picker opens only when the permission check returns true; otherwise this call does
        // nothing.
        if (PermissionUtils.requestWriteStoragePermission(context)) {

            // The picker is limited to one file, and its result comes back with
            // FILE_CHOOSER_REQUEST_CODE.
            new FilePickerBuilder()
                    .withActivity(context)
                    .withRequestCode(FILE_CHOOSER_REQUEST_CODE)
                    .withTitle(AppContextHolder.context.getString(R.string.fy_choose_files))
                    .withMaxNum(1)
                    .start();
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) AppContextHolder.context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
        showToast(AppContextHolder.context.getString(R.string.fy_copy_success), false);
    }

    public static String buildUtcFileName(String fileName) {
        // Every colon is stripped, both from the time and from fileName, e.g. "/UTC--yyyy-MM-dd
        // HH:mm:ss--a.json" becomes "/UTC--yyyy-MM-dd HHmmss--a.json"; the leading slash lets the
        // result be appended to a directory path.
        fileName = "/UTC--" + getUtcTimestamp() + "--" + fileName;
        fileName = fileName.replaceAll(":", "");
        return fileName;
    }

    /**
     * Returns the first run of digits, e.g. "ab123c45" gives "123"; find must run before group,
     * and input with no digits makes group throw IllegalStateException.
     */
    public static String extractFirstNumber(String input) {
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(input);

        matcher.find();
        String result = matcher.group();
        return result;
    }

    public static String readTextFile(final String filePath) throws Exception {
        File file = new File(filePath);
        //Read text from file
        FileInputStream fis = new FileInputStream(file);
        // The buffer is sized by available() and filled with a single read, then decoded as UTF-8.
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        String text = new String(buffer, "UTF-8");
        fis.close();
        return text;
    }

    /**
     * Results of saveTextToFile: 0 means the file already existed and was not touched, 1 means it
     * was written, and -1 means an exception occurred.
     */
    public final static int STATUS_OK = 0;
    public final static int STATUS_WRITTEN = 1;
    public final static int STATUS_ERROR = -1;

    public static int saveTextToFile(final String path, final String content) {
        try {
            // An existing file is never overwritten; its content is not compared with the new
            // text.
            if (FileUtils.exists(AccountManager.dataDir, path)) {
                return STATUS_OK;
            } else {
                // The text is written as-is in the platform default charset.
                byte[] encryptStr = content.getBytes();
                CommonUtils.writeFile(encryptStr, AccountManager.dataDir, path, false, true);
                return STATUS_WRITTEN;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
    }

    public static void showToast(String toastMsg, boolean isFailed) {
        ToastUtils.showToast(toastMsg);
    }

    /**
     * Returns the encoded RSA ciphertext of the body, or null if any step throws.
     */
    public static String signPayload(String body, String password) {
        try {
            // The password is AES-decrypted to give the key text, whose first run of digits holds
            // the modulus followed by a five-digit exponent.
            String key = AesCipher.decrypt(password);
            byte[] inbytes = body.getBytes("utf-8");
            // Example: for the digits 12345678901234565537, the modulus is 123456789012345 and the
            // exponent is 65537.
            RSAPublicKey key1 = RsaUtils.createPublicKey(RsaUtils.stripLastFiveChars(key), RsaUtils.getLastFiveChars(key));
            String signature = RsaUtils.encryptWithPublicKey(inbytes, key1);
            Log.e("sing", signature);
            return signature;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

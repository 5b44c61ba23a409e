/*
 * Keeps every wallet address in one comma-joined preference string with the current address first,
 * and checks storage permission before a backup is written to a fixed external folder.
 * setCurrentAddress and deleteAccount read the list through getAddresses, edit it and write the
 * whole list back.
 */
package account;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 钱包账户：本机的账户地址（当前账户在前，以逗号分隔）保存在偏好设置里，账户备份文件写在外部存储的钱包目录
 */
public class AccountManager {
    /**
     * Read once at class load; the trailing slash lets callers append a file name directly.
     */
    public static final String BACKUP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fywallet/";
    public static final String dataDir = BACKUP_DIR;
    public static final String backupDirPrefix = BACKUP_DIR;
    // onRequestPermissionsResult of the backup screens checks this code
    private static final int REQUEST_STORAGE = 1000;
    private static final String KEY_CURRENT_ADDRESS = "wallet_current_address";

    public static String getCurrentAddress() {
        // Returns the raw stored string holding every address with the current one first, or the
        // empty string passed as default.
        return PreferenceUtils.getString(KEY_CURRENT_ADDRESS, "");
    }

    public static void setCurrentAddress(String address) {
        List<String> addresses = getAddresses();
        addresses.remove(address);
        // Moves the address to the front without duplicating it: with "a,b,c" stored, choosing "c"
        // writes "c,a,b".
        addresses.add(0, address);
        PreferenceUtils.putString(KEY_CURRENT_ADDRESS, TextUtils.join(",", addresses));
    }

    /**
     * Forgets the account on this device: the wallet no longer lists it.
     */
    public static void deleteAccount(String address) {
        List<String> addresses = getAddresses();
        addresses.remove(address);
        // Deleting the current address makes the next one current: "a,b" becomes "b".
        PreferenceUtils.putString(KEY_CURRENT_ADDRESS, TextUtils.join(",", addresses));
    }

    /**
     * 该地址的账户是否在本机
     */
    public static boolean hasAccount(String address) {
        return getAddresses().contains(address);
    }

    private static List<String> getAddresses() {
        String addresses = getCurrentAddress();
        // Without the empty check, "".split(",") would give one empty address. The ArrayList copy
        // is needed because Arrays.asList is fixed-size and the callers remove and add.
        return addresses.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(addresses.split(",")));
    }

    /**
     * True when the backup can be written now; otherwise asks for storage and the screen writes it
     * from onRequestPermissionsResult.
     */
    public static boolean ensureStoragePermission(Activity activity, AccountInfo account) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        return false;
    }

    public static boolean ensureBackupPermission(Activity activity, AccountInfo account) {
        return ensureStoragePermission(activity, account);
    }
}

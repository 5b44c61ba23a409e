/*
 * Opens the backup screen for a new account with the account as an extra; when that screen
 * finishes, the caller's onActivityResult receives request code 32.
 */
package account;

import android.app.Activity;
import android.content.Intent;

import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.createaccount.FYCreateAccountSuccessActivity;

/**
 * 新账户建好后进入备份页，由用户把账户保存到本地文件（结果码 32）
 */
public class AccountStorage {

    public static void save(Activity activity, AccountInfo account) {
        Intent intent = new Intent(activity, FYCreateAccountSuccessActivity.class);
        intent.putExtra(FYCreateAccountSuccessActivity.EXTRA_ACCOUNT, account);
        activity.startActivityForResult(intent, 32);
    }
}

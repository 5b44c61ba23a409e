/*
 * Single static launcher that starts the account list activity from any given Context.
 */
package wallet;

import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.blockchain.view.account.FYAccountActivity;

/**
 * 书城网页里打开钱包（账户列表）
 */
public class WalletNavigator {

    public static void openWallet(Context context) {
        context.startActivity(new Intent(context, FYAccountActivity.class));
    }
}

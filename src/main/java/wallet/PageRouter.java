/*
 * Static entry points into the wallet screens. Two start native activities, while transfer and
 * withdraw open server web pages keyed by the account address.
 */
package wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortemex.fread.blockchain.model.AccountInfo;
import com.tortemex.fread.blockchain.view.accountdetails.FYAccountDetailsActivity;
import com.tortemex.fread.blockchain.view.createaccount.FYCreatAccountActivity;
import com.tortemex.fread.commonlib.external.AppConstants;

/**
 * 钱包各页面的入口；转账和提币是服务器的网页
 */
public class PageRouter {

    public static void openCreateWallet(Activity activity) {
        activity.startActivity(new Intent(activity, FYCreatAccountActivity.class));
    }

    public static void openAccountDetail(Context context, AccountInfo account) {
        Intent intent = new Intent(context, FYAccountDetailsActivity.class);
        // AccountInfo travels as an intent extra, so it must be Parcelable or Serializable for
        // this overload to compile.
        intent.putExtra(FYAccountDetailsActivity.ACCOUNT_EXTRA, account);
        context.startActivity(intent);
    }

    public static void openTransfer(Context context, AccountInfo account) {
        // The address is concatenated into the query, so an address of abc opens the API host
        // followed by /h5/wallet/transfer?address=abc.
        AppConstants.openWebPage(context, AppConstants.getApiHost() + "/h5/wallet/transfer?address=" + account.getAddress(), "", AppConstants.defaultEntry);
    }

    public static void openWithdraw(Context context, AccountInfo account) {
        AppConstants.openWebPage(context, AppConstants.getApiHost() + "/h5/wallet/withdraw?address=" + account.getAddress(), "", AppConstants.defaultEntry);
    }
}

/*
 * A URI handler that declines every URI, plus a static helper that zeroes the new_bie_num
 * preference and asks the home screen to refresh.
 */
package app.deeplink;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.android.view.HomeActivity;
import deeplink.UriHandler;
import com.tortemex.fread.framework.utils.PreferenceUtils;

/**
 * FileName: NewUserLinkHandler
 */
public class NewUserLinkHandler implements UriHandler {

    @Override
    public boolean handle(@NonNull Activity activity, @NonNull Uri uri) {
        return false;
    }

    public static void resetNewUserAndShowHome(HomeActivity activity) {
        PreferenceUtils.putInt("new_bie_num", 0);
        // The refresh is skipped when no activity is given or it is already destroyed; the
        // preference is reset either way.
        if (activity != null && !activity.isDestroyed()) {
            activity.refreshNewBie();
        }
    }
}

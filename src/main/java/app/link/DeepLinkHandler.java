/*
 * Routes app deep links to screens. handle accepts a Uri only when its authority equals the app's
 * scheme name, then dispatches on the "type" query parameter. Further query values such as id,
 * cmID or chapterNum are passed to IntentNavigator, AppConstants, the user-center service or
 * BookStorage. It returns true once a known type has been dispatched, and false for any other
 * authority or for a missing or unknown type.
 */
package app.link;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import deeplink.UriHandler;
import app.router.RouterServices;

public class DeepLinkHandler implements UriHandler {
    private static final String SCHEME = "fyreader";

    @Override // deeplink.UriHandler
    public boolean handle(@NonNull Activity activity, @NonNull Uri uri) {
        if (!SCHEME.equals(uri.getAuthority())) {
            return false;
        }
        // A missing type parameter yields null, which matches no branch and falls through to
        // return false.
        String type = uri.getQueryParameter("type");
        if ("bookRoom".equals(type)) {
            IntentNavigator.openBookRoom(activity);
        } else if ("leaderBoard".equals(type)) {
            IntentNavigator.openRank(activity);
        } else if ("finishBook".equals(type)) {
            IntentNavigator.openFinishBook(activity, uri.getQueryParameter("id"));
        } else if ("hotSpot".equals(type)) {
            IntentNavigator.openHotSpot(activity);
        } else if ("bookDetail".equals(type)) {
            IntentNavigator.openBookDetail(activity, uri.getQueryParameter("id"));
        } else if ("bookComment".equals(type)) {
            String bookId = uri.getQueryParameter("id");
            // The comment id is read from cmID and the book id from id, and they are passed to
            // openComment in that order.
            IntentNavigator.openComment(activity, uri.getQueryParameter("cmID"), bookId);
        } else if ("h5".equals(type)) {
            AppConstants.openH5(activity, uri.getQueryParameter("id"), "", AppConstants.defaultEntry);
        } else if ("classify".equals(type)) {
            IntentNavigator.openClassify(activity, uri.getQueryParameter("classfyIDs"), uri.getQueryParameter("titlename"), uri.getQueryParameter("isShow"));
        } else if ("vip".equals(type)) {
            AppConstants.openUserCenterPage(activity);
        } else if ("recharge".equals(type)) {
            RouterServices.getUCenterService().openLoginFromMainBrowse(activity);
        } else if ("bookReader".equals(type)) {
            BookStorage.openBookAtChapter(activity, uri.getQueryParameter("bookId"), TextFormatUtils.parseInteger(uri.getQueryParameter("chapterNum")));
        } else {
            return false;
        }
        return true;
    }
}

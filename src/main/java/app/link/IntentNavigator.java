/*
 * Static helpers that each start one app screen from the given Context. Most build an explicit
 * Intent for a single activity class, put their arguments under fixed extra keys and call
 * startActivity. The two browser helpers instead collect options in a Bundle, encode the boolean
 * options as the string "1" when they apply, and store that Bundle as one extra keyed by the
 * browser activity's class name.
 */
package app.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.fread.bookstore.view.BookClassifyActivity;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.bookstore.view.BookRoomActivity;
import com.tortemex.fread.bookstore.view.CommentAndReplyActivity;
import com.tortemex.fread.bookstore.view.FinishBookActivity;
import com.tortemex.fread.bookstore.view.InformationflowActivity;
import com.tortemex.fread.bookstore.view.MainBrowserActivity;
import com.tortemex.fread.bookstore.view.RankActivity;
import com.tortemex.fread.bookstore.view.activity.AudioBookListActivity;
import com.tortemex.fread.bookstore.view.activity.MasterRecommendActivity;
import com.tortemex.fread.bookstore.view.activity.VipAudioBookActivity;
import com.tortemex.fread.commonlib.external.UrlOpener;
import com.tortemex.fread.framework.utils.TextSpanUtils;

public class IntentNavigator {
    /**
     * Each option flag is written only when it applies: EXTRA_ENTER_GAME_FLAG becomes "1" when
     * isEnterGame is true, and EXTRA_CLOSE_REFRESH becomes "1" when isRefresh is false. Otherwise
     * the key is absent.
     */
    public static void openBrowser(Context context, String url, String browserType, String closeString, boolean isRefresh, boolean isEnterGame) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Concatenating with an empty string turns a null url into the text "null", so this key
        // always holds a non-null string.
        bundle.putString(MainBrowserActivity.EXTRA_URL, "" + url);
        bundle.putString(MainBrowserActivity.EXTRA_BROWSER_TYPE, browserType);
        if (isEnterGame) {
            bundle.putString(MainBrowserActivity.EXTRA_ENTER_GAME_FLAG, "1");
        }
        if (!isRefresh) {
            bundle.putString(MainBrowserActivity.EXTRA_CLOSE_REFRESH, "1");
        }
        // A blank close string is left out entirely rather than stored as an empty value.
        if (!TextSpanUtils.isBlankString(closeString)) {
            bundle.putString(MainBrowserActivity.EXTRA_CLOSE_STRING, closeString);
        }
        // All the options sit inside this single nested Bundle, not as top-level extras on the
        // Intent.
        intent.putExtra(MainBrowserActivity.class.getName(), bundle);
        intent.setClass(context, MainBrowserActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as openBrowser plus isEnterWriter, which is stored as "1" under EXTRA_ENTER_WRITER_FLAG
     * only when it is true.
     */
    public static void openBrowserWithOptions(Context context, String url, String browserType, String closeString, boolean isRefresh, boolean isEnterGame, boolean isEnterWriter) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(MainBrowserActivity.EXTRA_URL, "" + url);
        bundle.putString(MainBrowserActivity.EXTRA_BROWSER_TYPE, browserType);
        if (isEnterGame) {
            bundle.putString(MainBrowserActivity.EXTRA_ENTER_GAME_FLAG, "1");
        }
        if (isEnterWriter) {
            bundle.putString(MainBrowserActivity.EXTRA_ENTER_WRITER_FLAG, "1");
        }
        if (!isRefresh) {
            bundle.putString(MainBrowserActivity.EXTRA_CLOSE_REFRESH, "1");
        }
        if (!TextSpanUtils.isBlankString(closeString)) {
            bundle.putString(MainBrowserActivity.EXTRA_CLOSE_STRING, closeString);
        }
        intent.putExtra(MainBrowserActivity.class.getName(), bundle);
        intent.setClass(context, MainBrowserActivity.class);
        context.startActivity(intent);
    }

    public static void openAudioBookList(Context context, String title, String more_id) {
        Intent intent = new Intent(context, AudioBookListActivity.class);
        intent.putExtra(AudioBookListActivity.TITLE_KEY, title);
        intent.putExtra(AudioBookListActivity.MORE_ID_KEY, more_id);
        context.startActivity(intent);
    }

    /**
     * All three values are passed as strings, including isShow, which DeepLinkHandler takes
     * straight from a query parameter.
     */
    public static void openClassify(Context context, String classIds, String titleName, String isShow) {
        Intent intent = new Intent(context, BookClassifyActivity.class);
        intent.putExtra("intent_key_cls_ids", classIds);
        intent.putExtra("intent_key_title_name", titleName);
        intent.putExtra("intent_key_is_show", isShow);
        context.startActivity(intent);
    }

    public static void openBookDetail(Context context, String bookId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }

    public static void openBookRoom(Context context) {
        context.startActivity(new Intent(context, BookRoomActivity.class));
    }

    /**
     * Starts the same activity as openBookRoom but adds isSelectedVip as a boolean extra.
     */
    public static void openBookRoomVip(Context context, boolean isSelectedVip) {
        Intent intent = new Intent(context, BookRoomActivity.class);
        intent.putExtra("IS_SELECTED_VIP", isSelectedVip);
        context.startActivity(intent);
    }

    /**
     * The parameter order is comment id first, then book id.
     */
    public static void openComment(Context context, String comment_id, String book_id) {
        Intent intent = new Intent(context, CommentAndReplyActivity.class);
        intent.putExtra("comment_id_key", comment_id);
        intent.putExtra("comment_book_id_key", book_id);
        context.startActivity(intent);
    }

    public static void openFinishBook(Context context, String id) {
        Intent intent = new Intent(context, FinishBookActivity.class);
        intent.putExtra("intent_key_id", id);
        context.startActivity(intent);
    }

    public static void openHotSpot(Context context) {
        context.startActivity(new Intent(context, InformationflowActivity.class));
    }

    public static void openMasterRecommend(Context context) {
        context.startActivity(new Intent(context, MasterRecommendActivity.class));
    }

    public static void openRank(Context context) {
        context.startActivity(new Intent(context, RankActivity.class));
    }

    /**
     * Unlike the other helpers, this delegates to UrlOpener and needs an Activity rather than a
     * plain Context.
     */
    public static void openLink(Activity activity, String link) {
        UrlOpener.open(activity, link);
    }

    public static void openVipAudioBook(Context context) {
        context.startActivity(new Intent(context, VipAudioBookActivity.class));
    }
}

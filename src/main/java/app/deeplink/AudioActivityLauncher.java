/*
 * Static helpers that build explicit intents for the audio library's play-detail and album-detail
 * activities and start them from the given context, passing a book id, a caller-supplied bundle,
 * or fixed default extras.
 */
package app.deeplink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tortemex.audiobooklib.audio.view.activity.AlbumDetailActivity;
import com.tortemex.audiobooklib.audio.view.activity.PlayDetailActivity;

public class AudioActivityLauncher {
    /**
     * 启动PlayDetailActivity
     */
    public static void startPlayDetail(Context context) {
        Intent intent = new Intent(context, PlayDetailActivity.class);
        Bundle bundle = new Bundle();
        // Fixed defaults: not opened from an album or a list, with no book info and no selected
        // item.
        bundle.putBoolean("is_fromalbum", false);
        bundle.putSerializable("book_info", null);
        bundle.putBoolean("is_fromlist", false);
        bundle.putSerializable("select_item", null);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 启动 AlbumDetailActivity
     */
    public static void startAlbumDetail(Context context, String bookId) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        // bookId is passed as given, including null.
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }

    /**
     * 启动PlayDetailActivity
     */
    public static void startPlayDetailWithExtras(Context context, Bundle extras, boolean newTask) {
        Intent intent = new Intent(context, PlayDetailActivity.class);
        if (newTask) {
            // Android requires this flag when starting an activity from a context that is not an
            // Activity, such as an application or service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * 启动PlayDetailActivity
     */
    public static void startPlayDetailById(Context context, String bookId) {
        Intent intent = new Intent(context, PlayDetailActivity.class);
        intent.putExtra("intent_key_book_id", bookId);
        context.startActivity(intent);
    }
}

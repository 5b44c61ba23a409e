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
        Intent i1 = new Intent(context, PlayDetailActivity.class);
        Bundle bd = new Bundle();
        bd.putBoolean("is_fromalbum", false);
        bd.putSerializable("book_info", null);
        bd.putBoolean("is_fromlist", false);
        bd.putSerializable("select_item", null);
        i1.putExtras(bd);
        context.startActivity(i1);
    }

    /**
     * 启动 AlbumDetailActivity
     */
    public static void startAlbumDetail(Context context, String bookId) {
        Intent i1 = new Intent(context, AlbumDetailActivity.class);
        i1.putExtra("intent_key_book_id", bookId);
        context.startActivity(i1);
    }

    /**
     * 启动PlayDetailActivity
     */
    public static void startPlayDetailWithExtras(Context context, Bundle bd, boolean newTask) {
        Intent i1 = new Intent(context, PlayDetailActivity.class);
        if (newTask) {
            i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i1.putExtras(bd);
        context.startActivity(i1);
    }

    /**
     * 启动PlayDetailActivity
     */
    public static void startPlayDetailById(Context context, String bookId) {
        Intent i1 = new Intent(context, PlayDetailActivity.class);
        i1.putExtra("intent_key_book_id", bookId);
        context.startActivity(i1);
    }
}

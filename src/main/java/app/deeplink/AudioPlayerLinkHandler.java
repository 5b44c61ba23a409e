/*
 * Opens the play detail page for a URI whose authority is "fyreader" and whose type query
 * parameter is "audioPlayer", passing its id parameter; returns true only when it launched.
 */
package app.deeplink;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.net.Uri;

import deeplink.UriHandler;

/**
 * 处理 type=audioPlayer 的链接，打开播放详情页
 */

public class AudioPlayerLinkHandler implements UriHandler {
    private static final String SCHEME = "fyreader";

    @Override
    public boolean handle(@NonNull Activity activity, @NonNull Uri uri) {
        if (!SCHEME.equals(uri.getAuthority())) {
            return false;
        }

        String type = uri.getQueryParameter("type");
        if ("audioPlayer".equals(type)) {
            // A missing id parameter yields null, which is passed on unchanged.
            String bookId = uri.getQueryParameter("id");
            AudioActivityLauncher.startPlayDetailById(activity, bookId);
            return true;
        }

        return false;
    }
}

/*
 * Opens the album detail page for a URI whose authority is "fyreader" and whose type query
 * parameter is "audioBookDetail", passing its id parameter; returns true only when it launched.
 */
package app.deeplink;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.net.Uri;

import deeplink.UriHandler;

/**
 * 处理 type=audioBookDetail 的链接，打开专辑详情页
 */

public class AudioBookLinkHandler implements UriHandler {
    private static final String SCHEME = "fyreader";

    @Override
    public boolean handle(@NonNull Activity activity, @NonNull Uri uri) {
        if (!SCHEME.equals(uri.getAuthority())) {
            return false;
        }

        String type = uri.getQueryParameter("type");
        if ("audioBookDetail".equals(type)) {
            // A missing id parameter yields null, which is passed on unchanged.
            String bookId = uri.getQueryParameter("id");
            AudioActivityLauncher.startAlbumDetail(activity, bookId);
            return true;
        }

        return false;
    }
}

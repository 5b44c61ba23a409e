package deeplink;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Opens the page a link names. Returns true when the link needs no other handler.
 */
public interface UriHandler {
    boolean handle(@NonNull Activity activity, @NonNull Uri uri);
}

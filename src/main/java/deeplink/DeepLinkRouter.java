/*
 * Routes a link through a fixed list of handlers in order and stops at the first that returns
 * true; if none does, route returns without doing anything. The single router is created lazily
 * under the class lock, and its handler list is built once with it.
 */
package deeplink;

import android.app.Activity;
import android.net.Uri;

import com.tortemex.fread.bookview.common.ClipboardUriHandler;

import java.util.Arrays;
import java.util.List;

import app.deeplink.NewUserLinkHandler;
import app.deeplink.AudioBookLinkHandler;
import app.deeplink.AudioPlayerLinkHandler;
import app.link.DeepLinkHandler;

/**
 * Passes a link to each handler in turn until one reports it handled.
 */
public class DeepLinkRouter {
    private static DeepLinkRouter instance;

    /**
     * Order decides who wins: DeepLinkHandler sees every link first, and each later handler gets
     * only the links every earlier one returned false for.
     */
    private final List<UriHandler> handlers = Arrays.asList(new DeepLinkHandler(), new ClipboardUriHandler(),
            new AudioBookLinkHandler(), new AudioPlayerLinkHandler(), new NewUserLinkHandler());

    public static synchronized DeepLinkRouter getInstance() {
        if (instance == null) {
            instance = new DeepLinkRouter();
        }
        return instance;
    }

    public void route(Activity activity, Uri uri) {
        for (UriHandler handler : handlers) {
            if (handler.handle(activity, uri)) {
                return;
            }
        }
    }

    /**
     * Same as route.
     */
    public void open(Activity activity, Uri uri) {
        route(activity, uri);
    }
}

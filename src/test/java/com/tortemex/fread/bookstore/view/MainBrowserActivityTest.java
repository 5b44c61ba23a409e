/*
 * Drives MainBrowserActivity under Robolectric against StubServer's H5 pages. openFreePage
 * launches the browser through IntentNavigator from a throwaway host activity and waits for the
 * page to load. Each test then finds the activity's WebView by walking the decor view tree and
 * calls its WebViewClient, its WebChromeClient or the activity's result callbacks directly. The
 * tests cover routing fread links to native screens, reloading the browser's own page after login
 * once a second browser has closed, and the file chooser's camera-permission and photo-size paths.
 * host is filled once per class by startServer and prefixes every page URL.
 */
package com.tortemex.fread.bookstore.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.link.IntentNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainBrowserActivityTest {

    /**
     * Base URL returned by StubServer.start(). It is static so that openFreePage and the tests
     * share it, and it stays null until startServer has run.
     */
    private static String host;

    /**
     * Runs once before any test in the class, so every test reuses the same server address.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        host = StubServer.start();
    }

    /**
     * Depth-first search that returns the first WebView under v, visiting children in index order.
     * It returns null when there is none, so callers that dereference the result assume the layout
     * holds one.
     */
    public static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Opens the free H5 page in the browser as the app's links do, and waits for it to load. */
    private static MainBrowserActivity openFreePage() throws Exception {
        // IntentNavigator needs an activity to start from; a bare AppCompatActivity serves, and
        // the intent it records is then replayed into a real MainBrowserActivity.
        AppCompatActivity host0 = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        IntentNavigator.openBrowser(host0, host + "/h5/free", MainBrowserActivity.TYPE_NORMAL, "", true, false);
        // getNextStartedActivity on the host's shadow captures the intent that openBrowser built,
        // so the browser is created with exactly the extras the app would send.
        MainBrowserActivity a = Robolectric.buildActivity(MainBrowserActivity.class, shadowOf(host0).getNextStartedActivity()).setup().get();
        WebView web = webView(a.getWindow().getDecorView());
        // Loading is asynchronous. waitFor idles the main looper for up to five seconds until the
        // shadow WebView's last URL starts with the free page path, and fails the test on timeout.
        StoreTests.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith(host + "/h5/free"));
        return a;
    }

    @Test
    public void browserLoadsTheH5PageAndRoutesFreadLinksToScreens() throws Exception {
        MainBrowserActivity a = openFreePage();
        WebView web = webView(a.getWindow().getDecorView());

        // the page's first link, as the WebView hands it over when tapped
        String page = new String(new URL(host + "/h5/free").openStream().readAllBytes(), StandardCharsets.UTF_8);
        // Takes the first href in the fetched HTML; the assertions below expect it to lead to the
        // detail screen of book 1001.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(link.find());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Calling the client directly mimics a tap. True means the client handled the link itself
        // instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(web, link.group(1)));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra(BookDetailActivity.bookIdKey));

        assertTrue(client.shouldOverrideUrlLoading(web, "fread://hotspot"));
        assertEquals(InformationflowActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheTopBrowserLeavesTheOtherReloadingOnLogin() throws Exception {
        MainBrowserActivity below = openFreePage();
        WebView web = webView(below.getWindow().getDecorView());

        // 再打开第二个网页页面，然后关掉它
        IntentNavigator.openBrowser(below, host + "/h5/event", MainBrowserActivity.TYPE_NORMAL, "", true, false);
        // The second browser is built from the intent that openBrowser started from below. It is
        // then finished and driven through pause, stop and destroy, so its teardown has run before
        // the login.
        ActivityController<MainBrowserActivity> top = Robolectric.buildActivity(MainBrowserActivity.class, shadowOf(below).getNextStartedActivity()).setup();
        top.get().finish();
        top.pause().stop().destroy();

        // 留下的页面走到了别的网页，登录后应重新加载它自己的页
        web.loadUrl(host + "/h5/event");
        // StoreTests.login waits for LoginActivity to finish. The remaining browser should then
        // reload its own free page, so the wait looks for the free path even though the event page
        // was loaded last.
        StoreTests.login("reader01", "reader123");
        StoreTests.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith(host + "/h5/free"));
    }

    @Test
    public void aRefusedCameraAnswersThePagesFileChooser() throws Exception {
        MainBrowserActivity a = openFreePage();
        WebView web = webView(a.getWindow().getDecorView());

        List<Uri[]> answers = new ArrayList<>();
        // onShowFileChooser returns true but does not answer yet: the callback list stays empty
        // until the permission result arrives.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null));
        assertEquals(0, answers.size());
        // Request code 1 with CAMERA denied must answer the pending chooser exactly once, and the
        // answer is a null Uri array.
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, answers.size());
        assertArrayEquals(null, answers.get(0));
    }

    /**
     * Native graphics mode lets Bitmap build and JPEG-compress real pixels, which the size checks
     * below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoReachesThePageWithinTheUploadSize() throws Exception {
        MainBrowserActivity a = openFreePage();
        WebView web = webView(a.getWindow().getDecorView());
        List<Uri[]> answers = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        // a 1000 x 1000 photo full of fine detail
        int[] pixels = new int[1000 * 1000];
        // The fixed seed 1 makes the noise, and so the JPEG size, the same on every run. Random
        // opaque colours keep a quality-100 JPEG large.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(pixels, 1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Request code 1 with RESULT_OK and the photo's file URI as data hands the pick back to
        // the activity, which should pass exactly one URI to the chooser callback.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals(1, answers.size());
        byte[] sent = a.getContentResolver().openInputStream(answers.get(0)[0]).readAllBytes();
        // Integer division in KB: the source must be at least 513 × 1024 = 525,312 bytes. The sent
        // copy must stay below 525,312 bytes, so a photo that starts over the limit has to shrink.
        assertTrue(photo.length() / 1024 > 512);
        // The failure message carries the sent size in KB.
        assertTrue(sent.length / 1024 + " KB", sent.length / 1024 <= 512);
    }
}

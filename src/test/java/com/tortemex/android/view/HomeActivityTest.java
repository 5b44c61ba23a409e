/*
 * Robolectric tests of the home screen against StubServer cover which tab it starts on, the update
 * check, the once-a-day newbie page, the double-back exit and the exit dialog for a signed-in
 * user. Most tests go through launch(), which marks consent as given, runs the splash until it has
 * fetched its switches and started home, then builds HomeActivity from that intent. waitUntil is
 * the shared polling loop, and other test classes use it as well. After each test the shelf
 * database singleton is closed and its static reference cleared.
 */
package com.tortemex.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;
import app.user.account.LoginCallback;
import app.user.account.LoginTask;
import com.tortemex.android.R;
import com.tortemex.fread.commonlib.database.IfengDbHelper;
import com.tortemex.android.view.exitView.ExitDialog;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /** The shelf database helper is a process-wide singleton: each test has new app data, so it reopens. */
    @After
    public void closeShelfDatabase() throws Exception {
        // The instance is kept in a private static field, so reflection is the only way in;
        // closing it releases the open database, and nulling the field stops the next test from
        // getting this closed helper back.
        Field instance = IfengDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        IfengDbHelper helper = (IfengDbHelper) instance.get(null);
        if (helper != null) {
            helper.close();
        }
        instance.set(null, null);
    }

    /** After the first launch, home opens the shelf once it holds jump_book_num books, else the store. */
    @Test
    public void opensTheShelfOnceItHoldsJumpBookNumBooks() throws Exception {
        // With the first-launch flag already set, only the shelf count decides the tab;
        // jump_book_num 2 means one book is too few (store, tab 1) and two books are enough
        // (shelf, tab 0).
        PreferenceUtils.putBoolean("FIRST_JUMP_STORE_KEY", true);
        PreferenceUtils.putInt("jump_book_num", 2);
        shelve("1001");
        assertEquals(1, startTab());
        shelve("1002");
        assertEquals(0, startTab());
    }

    /**
     * Saves a book with only its id and name set, which is enough for it to count on the shelf.
     */
    private static void shelve(String id) {
        BookInfo book = new BookInfo();
        book.setBookId(id);
        book.setBookName("书" + id);
        BookStorage.saveBooksToDb(Collections.singletonList(book), true);
    }

    /** The tab home starts on: the bottom tab it selects, which the pager must show. */
    private static int startTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View shelf = home.findViewById(R.id.home_shelf_rl);
        View store = home.findViewById(R.id.home_store_rl);
        // Polls up to 60 rounds of looper idling plus a 50 ms sleep and stops as soon as either
        // bottom tab is selected.
        for (int i = 0; i < 60 && !shelf.isSelected() && !store.isSelected(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A timeout gives -1, and a pager never reports item -1, so the assertion below fails in
        // that case; otherwise it checks that the pager shows the selected tab.
        int tab = shelf.isSelected() ? 0 : store.isSelected() ? 1 : -1;
        assertEquals(tab, ((ViewPager) home.findViewById(R.id.bookstore_home_viewPager)).getCurrentItem());
        return tab;
    }

    /**
     * Checks the condition before each of up to 400 rounds, advancing the main looper 100 ms and
     * sleeping 25 ms of real time, so about 40 s of looper time and 10 s of real sleep at most. It
     * fails with an assertion instead of returning false, and it returns at once if the condition
     * already holds.
     */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Wrapping the interrupt keeps the checked exception out of the signature, so
                // callers and lambdas need no throws clause.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** 已同意授权的一次启动：启动页激活游客、取开关，然后进入首页 */
    private static HomeActivity launch() {
        // With this flag preset the splash shows no consent dialog and goes on by itself.
        PrefUtils.putBoolean("PREF_KEY_PERMISSION_DIALOG_SHOWN", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // A non-empty home_search_key is taken as proof that the splash stored its fetched
        // switches; next[0] keeps the started intent because each call hands it out only once.
        waitUntil(() -> !PrefUtils.getString("home_search_key").isEmpty()
                && (next[0] != null || (next[0] = shadowOf(welcome).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
    }

    @Test
    public void aLaterLaunchChecksForUpdatesAndAlreadyLatestDropsTheStoredUpdate() {
        // The first launch sets FIRST_JUMP_STORE_KEY, and waiting for it makes the second launch a
        // later one. The stored version 9.9.9 must then be cleared by that launch's update check
        // for the test to pass.
        launch();
        waitUntil(() -> PreferenceUtils.getBoolean("FIRST_JUMP_STORE_KEY", false));
        PrefUtils.putString("lastUpdateVersion", "9.9.9");
        launch();
        waitUntil(() -> PrefUtils.getString("lastUpdateVersion").isEmpty());
    }

    @Test
    public void aGuestIsShownTheNewbieWelfarePageOnceADay() {
        // “今天”按 Android 的时钟算：让它与本机时间一致
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        HomeActivity home = launch();
        // onUpdate is called only after the newbie switch data is stored, so it acts on the
        // server's answer.
        waitUntil(() -> !PrefUtils.getString("key_newBieSwitchNameData").isEmpty());
        home.onUpdate();
        List<String> opened = new ArrayList<>();
        waitUntil(() -> {
            // Drains every started intent each round and records its extras as text, since other
            // activities may start too and only the newbie page URL in the extras is looked for.
            for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) {
                opened.add(String.valueOf(i.getExtras()));
            }
            return opened.stream().anyMatch(s -> s.contains("/h5/newbie"));
        });
        // A second onUpdate on the same day must start nothing: after 1 s of looper time the queue
        // is still empty.
        opened.clear();
        home.onUpdate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOnceWarnsAndBackTwiceLeaves() {
        HomeActivity home = launch();
        // The first back press only shows the toast, and the activity keeps running.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aSignedInUserLeavingWithANewcomerGiftIsShownTheExitDialogFirst() {
        HomeActivity home = launch();
        boolean[] signedIn = new boolean[1];
        // Signs in with the fixed test account; only onSuccess sets the flag, so a server or
        // connection error leaves the wait below to fail at its limit.
        new LoginTask(home, 1, "reader01", "reader123", "", "", "", "", "", new LoginCallback() {
            public void onServerError(String msg) {
            }

            public void onSuccess(Object o) {
                signedIn[0] = true;
            }

            public void onConnectError(String msg) {
            }
        });
        waitUntil(() -> signedIn[0]);
        // 登录后回到首页
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // The resume is what shows the GiftSuccessDialog awaited on the next line.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GiftSuccessDialog);
        // While the gift dialog is up, a single back press opens ExitDialog instead of the toast,
        // and home stays open.
        home.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(home.isFinishing());
    }
}

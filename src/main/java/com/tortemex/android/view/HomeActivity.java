/*
 * Runs the app's home screen: a pager that cannot be swiped, holding the bookshelf, bookstore and
 * user center fragments in that order, with a tab controller kept in step with it. initViews
 * builds the pager, picks the starting tab from the first-launch flag and the shelf size, and then
 * handles incoming URLs, ad or push bundles and a stored scheme. onNewIntent repeats the URL and
 * bundle steps, and onResume consumes a one-shot tab request from ActivityStack and recomputes the
 * user tab's red dot. Flags such as pushJumpPending and hasPendingUpdate pass results from
 * asynchronous callbacks back into tab selection and the red dot. EventBus events, the update
 * check and the newbie dialog all feed into this, and onDestroy undoes what initViews registered.
 */
package com.tortemex.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.BookshelfDialogFactory;
import app.ui.ShelfCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.utils.UpdateDialog;
import com.melrevia.common.view.base.BaseFragmentActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.android.R;
import com.tortemex.android.model.GetNewBieBean;
import com.tortemex.android.presenter.NewBiePresenter;
import com.tortemex.android.utils.LoginHelper;
import com.tortemex.android.view.exitView.ExitGiftManager;
import com.tortemex.audiobooklib.audio.MusicServiceClient;
import com.tortemex.audiobooklib.audio.PlaybackManager;
import com.tortemex.fread.bookshelf.view.FYShelfFragment;
import com.tortemex.fread.bookshelf.view.evendialog.EventDialog;
import com.tortemex.fread.bookshelf.view.widget.OpenBookView;
import com.tortemex.fread.bookstore.request.BindPhoneGiftRequest;
import com.tortemex.fread.bookstore.view.BookStoreTabFragment;
import com.tortemex.fread.bookview.common.BookShelfManager;
import com.tortemex.fread.commonlib.external.ActivityStack;
import com.tortemex.fread.commonlib.external.AppConfigManager;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.external.UrlOpener;
import com.tortemex.fread.commonlib.external.UserManager;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.ShowNewBieEvent;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.commonlib.model.UpdateUserInfoEvent;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.view.indicator.viewpager.SViewPager;
import com.tortemex.fread.commonlib.view.other.NewbieLoginDialog;
import com.tortemex.fread.framework.dialog.DialogManager;
import com.tortemex.fread.framework.utils.ChargeDialogUtils;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PendingUriStore;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.SchemeHandler;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.usercenter.common.UpdateManager;
import com.tortemex.fread.usercenter.model.UpdateInfo;
import com.tortemex.fread.usercenter.request.update.UpdateInfoRequest;
import com.tortemex.fread.usercenter.view.UserCenterFragment;
import callback.RequestCallback;
import api.ApiListener;
import events.StoreJumpEvent;
import mvp.Presenter;
import app.AppContextHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends FYBaseFragmentActivity implements ApiListener, EventDialog.Listener, NewbieLoginDialog.WechatLoginListener {
    /**
     * Value reported once as a statistics event in initViews, then reset; -1 means there is
     * nothing to report.
     */
    public static int sophixCode = -1;
    /**
     * Preference key holding the millisecond time the newbie request was last triggered; used with
     * isNotShownToday to allow one request per day.
     */
    private static final String newBieShowTimeKey = "KEY_LAST_SHOW_TIME_NEW_BIE_APP";
    private UpdateInfoRequest updateRequest;
    private FYShelfFragment bookshelfFragment;

    private HomeTabController tabController;
    private SViewPager viewPager;
    private View tabBarView;
    private View tabBarSecondView;
    private BindPhoneGiftRequest bookstoreRequest;

    private boolean pendingFlag;
    private MusicServiceClient audioPlayer;
    /**
     * Set when an ad or push bundle has already chosen a tab, so the shelf-history callback in
     * initViews does not override that choice.
     */
    private boolean pushJumpPending = false;
    /**
     * Set by the update callback when a stored update version differs from the running version;
     * read by refreshRedPoint so the red dot stays on.
     */
    private boolean hasPendingUpdate;
    /**
     * Created with the field initializers and returned by createPresenters, so it exists before
     * initViews and before any newbie request.
     */
    private NewBiePresenter newBiePresenter = new NewBiePresenter(this);
    private NewbieLoginDialog newBieDialog;
    private UpdateDialog updateDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_home_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    public void onCancel(String key) {

    }

    @Override
    public void showLoading(String key, boolean isFinish) {

    }

    private boolean shouldShowFirstCharge() {
        // The flag counts as true when it was never stored, so a new install shows the
        // first-charge dot until something saves false.
        boolean firstChargeClicked = PreferenceUtils.getBoolean("KeyFirstChargeClicked", true);
        // Two cases return true: the user center is not ready and the flag is set, or it is ready,
        // user info exists, the first-recharge value is 1 and the flag is set. Either case also
        // turns the dot on here as a side effect, so a caller cannot rely on the return value
        // alone.
        if ((!AppConstants.isUserCenterReady() && firstChargeClicked) || (AppConstants.isUserCenterReady() &&
                new UserManager().getUserInfo() != null && new UserManager().getUserInfo().getIsFirstRecharge() == 1 && firstChargeClicked)) {
            tabController.setSpacePointVisible(true);
            return true;
        }
        return false;
    }

    private void refreshRedPoint() {
        boolean bindPhoneRedPointClicked = PreferenceUtils.getBoolean("KeyBindPhoneRedPointClicked", false);

        boolean firstVip = PreferenceUtils.getBoolean("KeyFirstVipClicked", true);
        // Any one condition keeps the dot on. KeyFirstVipClicked counts as true when never stored,
        // so on a new install the dot shows even with no update and no sign-in. Because
        // shouldShowFirstCharge may already have turned the dot on, the else branch is what turns
        // it off again.
        if (hasPendingUpdate || (ChargeDialogUtils.needsPhoneBind() && !bindPhoneRedPointClicked) || shouldShowFirstCharge()
                || firstVip || isSignedIn()) {
            tabController.setSpacePointVisible(true);
        } else {
            tabController.setSpacePointVisible(false);
        }
    }

    private static void recordShowTime(String key) {
        PreferenceUtils.putLong(key, System.currentTimeMillis());
    }

    /**
     * Opens a web page carried in the intent's "url" query parameter. A pending URI already
     * stored, or a URI the scheme handler accepts, ends the method first, so those paths take
     * priority over the web page.
     */
    private void handleIntentUrl(Intent intent) {
        if (PendingUriStore.getPendingUri() != null)  return;

        if (SchemeHandler.getInstance().handleUri(this, intent.getData()))   return;

        if (TextUtils.isEmpty(intent.getScheme()))   return;
        Uri data = intent.getData();
        if (data == null)  return;

        intent.getDataString();
        String url = data.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The version tag goes on as a query parameter with the right separator: "/page" becomes
        // "/page?v=TAG" and "/page?a=1" becomes "/page?a=1&v=TAG".
        if (url.contains("?")) {
            url = url + "&v=" + AppConstants.getAppVersionTag();

        } else if (!url.contains("?")) {
            url = url + "?v=" + AppConstants.getAppVersionTag();
        }
        AppConstants.openWebPage(this, "" + url, "", AppConstants.defaultEntry);
    }

    /**
     * Runs the update check only when asked; the result is always false whatever happens.
     */
    private boolean checkUpdateIfNeeded(boolean shouldCheck) {
        if (shouldCheck) {
            checkAppUpdate();
        }
        return false;
    }

    /**
     * Updates the indicator, records the tab statistic and moves the pager, in that order. Because
     * onTabSelectedStat uses bookshelfFragment, this must not run before initViews has created it.
     */
    private void selectTab(int i) {
        if (null != tabController) {
            tabController.setSelectedTab(i);
        }
        onTabSelectedStat(i);
        if (null != viewPager) {
            viewPager.setCurrentItem(i);
        }
    }

    /**
     * Always returns false, so callers that test its negation always continue.
     */
    private boolean shouldOpenBookshelfTab() {
        return false;
    }

    private void openBrowser(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        startActivity(intent);
    }

    private void openPage(String url, boolean isNative) {
        UrlOpener.open(this, "" + url);
    }

    /**
     * Index 0 (bookshelf) only prepares the bookshelf fragment's event dialog, while every other
     * listed index shows it. Each index records its own statistics event, and an index outside 0
     * to 4 does nothing.
     */
    private void onTabSelectedStat(int index) {
        if (0 == index) {
            shouldOpenBookshelfTab();
            bookshelfFragment.prepareEvenDialog();
            StatisticsHelper.recordEvent(HomeActivity.this, "IF_BOOKSHELF_TABBAR_CLICK");
        } else if (1 == index) {
            bookshelfFragment.showEvenDialog();
            StatisticsHelper.recordEvent(HomeActivity.this, "IF_BOOKSTORE_TABBAR_CLICK");
        } else if (2 == index) {
            bookshelfFragment.showEvenDialog();
            StatisticsHelper.recordEvent(HomeActivity.this, "IF_BOOKFREE_TABBAR_CLICK");
        } else if (3 == index) {
            bookshelfFragment.showEvenDialog();
            StatisticsHelper.recordEvent(HomeActivity.this, "IF_AUDIO_BOOK_TABBAR_CLICK");
        } else if (4 == index) {
            bookshelfFragment.showEvenDialog();
            StatisticsHelper.recordEvent(HomeActivity.this, "IF_USERINFO_TABBAR_CLICK");
        }
    }

    /**
     * A key that was never stored reads as 0L, the epoch, which is not today, so the first check
     * always returns true.
     */
    private static boolean isNotShownToday(String key) {
        return !DateUtils.isToday(PreferenceUtils.getLong(key, 0L));
    }

    /**
     * Called when the shelf has enough books to open on the shelf tab: it starts an update check
     * and reloads the shelf's book list.
     */
    private void refreshBookshelf() {
        checkSign();
        checkAppUpdate();
        if (bookshelfFragment != null) {
            bookshelfFragment.loadBookList();
        }
    }

    private void checkSign() {
        if (AppConstants.isUserCenterReady()) {
            String uid = CommonUtils.getUserCode();
            String lastCheckedUid = PreferenceUtils.getString("lastSignKey");
            if (uid.equals(lastCheckedUid)) {
                return;
            }
        }
    }

    /**
     * Skipped while an update download is running. The request is kept in updateRequest so
     * onDestroy can cancel it along with its callback.
     */
    private void checkAppUpdate() {
        if (UpdateManager.isDownloading()) {
            return;
        }
        updateRequest = new UpdateInfoRequest(this, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                UpdateInfo updateInfo = (UpdateInfo) object;
                if (updateInfo != null && !TextUtils.isEmpty(updateInfo.getUrl())) {
                    // An update APK that is already valid on disk goes straight to checkUpdate.
                    // Otherwise a silent download starts only when KeyAutoUpdateSilent is set
                    // (true when never stored) and Wi-Fi is connected; in any other case
                    // checkUpdate runs with its last flag false.
                    boolean isApkExists = UpdateManager.isApkFileValid(updateInfo.getUrl());
                    boolean needDoAutoUpdate = PreferenceUtils.getBoolean("KeyAutoUpdateSilent", true);
                    if (isApkExists) {
                        new UpdateManager().checkUpdate(HomeActivity.this, updateInfo, false, true);
                    } else {
                        if (needDoAutoUpdate && UpdateDialog.isWifiConnected()) {
                            final UpdateManager updateManager = new UpdateManager();
                            updateManager.autoCheckUpdate(HomeActivity.this, updateInfo);
                            // Both "later" and "confirm" cancel the silent download this branch
                            // started; cancel does nothing.
                            updateDialog = new UpdateDialog(HomeActivity.this, new UpdateDialog.Listener() {
                                @Override
                                public void onLater() {
                                    updateManager.cancelDownload();
                                }

                                @Override
                                public void onConfirm() {
                                    updateManager.cancelDownload();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });

                        } else {
                            new UpdateManager().checkUpdate(HomeActivity.this, updateInfo, false, false);
                        }
                    }

                    // The dot and hasPendingUpdate are set only when a version was stored and it
                    // differs from the running version name. Any exception here is swallowed, so a
                    // failure in this step never breaks the update flow above it.
                    try {
                        String reportedVersion = PreferenceUtils.getString("lastUpdateVersion");
                        if (!TextUtils.isEmpty(reportedVersion) && !CommonUtils.getVersionName().equals(reportedVersion)) {
                            tabController.setSpacePointVisible(true);
                            hasPendingUpdate = true;
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Consumes a tab request left in ActivityStack by other screens, so it runs on every resume.
     * If an exit is pending, an open book view is closed and cleared first.
     */
    private void handleTabRequest() {
        if (ActivityStack.exiting && OpenBookView.activeView != null) {
            ActivityStack.exiting = false;
            OpenBookView.activeView.close();
            OpenBookView.activeView = null;
        }
        int state = ActivityStack.state;
        // Resetting the state to -1 makes the request one-shot, so a later resume with no new
        // request leaves the current tab as it is.
        ActivityStack.state = -1;
        if (state == 0) {
            tabController.setSelectedTab(0);
            viewPager.setCurrentItem(0);
        }
        if (state == 1) {
            tabController.setSelectedTab(1);
            viewPager.setCurrentItem(1);
            // getItem returns the instance stored in the adapter's list, and index 1 is the
            // BookStoreTabFragment added in initViews. The cast depends on that list order.
            BookStoreTabFragment _fragment = (BookStoreTabFragment) ((FragmentPagerAdapter) viewPager.getAdapter()).getItem(1);
            _fragment.resetToFirstTab();
        }
    }

    /**
     * A push intent whose "home_tab_key" extra is "1" switches to the bookstore; any other value
     * leaves the tab unchanged.
     */
    private void handlePushTab(Intent intent) {
        LogUtils.logCall();
        if (intent != null) {
            String tabKey = intent.getStringExtra("home_tab_key");
            if (!TextUtils.isEmpty(tabKey) && "1".equals(tabKey)) {
                tabController.setSelectedTab(1);
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Reads the bundle from getIntent(), so onNewIntent must call setIntent before this for the
     * new bundle to be used.
     */
    private void handleAdBundle() {
        Bundle mBundle = getIntent().getBundleExtra("home_bundle_key");
        if (mBundle != null) {
            String adBundleExt = mBundle.getString("ad_bundle_ext");
            String adBundleIn = mBundle.getString("ad_bundle_in");
            String adBundleNativeIn = mBundle.getString("ad_bundle_native_in");
            String push_level_type = mBundle.getString("push_level_type");

            if (!TextUtils.isEmpty(push_level_type)) {
                // The "bookstore" and "bookshelf" types pick a tab and set pushJumpPending so the
                // shelf-history result cannot change it. Any other type opens the in-app link, if
                // there is one.
                switch (push_level_type) {
                    case "bookstore":
                        pushJumpPending = true;
                        selectTab(1);
                        break;
                    case "bookshelf":
                        pushJumpPending = true;
                        selectTab(0);
                        break;
                    default:
                        if (!TextUtils.isEmpty(adBundleIn)) {
                            UrlOpener.open(this, adBundleIn);
                        }
                        break;
                }
            } else {
                // With no push type, the priority is: an external link opens in a browser, then
                // the native link wins over the in-app page, and a native link on its own is
                // opened last.
                if (!TextUtils.isEmpty(adBundleExt)) {
                    openBrowser(adBundleExt);
                } else if (!TextUtils.isEmpty(adBundleIn)) {
                    if (!TextUtils.isEmpty(adBundleNativeIn)) {
                        UrlOpener.open(this, adBundleNativeIn);
                    } else {
                        openPage(adBundleIn, false);

                    }
                } else if (TextUtils.isEmpty(adBundleIn) && !TextUtils.isEmpty(adBundleNativeIn)) {
                    UrlOpener.open(this, adBundleNativeIn);
                }
            }
        }
    }

    /**
     * The playback service is stopped right after the client is created, so the home screen starts
     * with no audio running. onDestroy releases and unbinds this client.
     */
    private void initAudioPlayer() {
        // Audiobook client.
        audioPlayer = new MusicServiceClient(this);
        audioPlayer.onCreate();
        audioPlayer.stopPlaybackService();

        audioPlayer.attachControl(new PlaybackManager.LifecycleCallback() {
            @Override
            public void onCreate() {
            }
        });
    }

    /**
     * Null-safe: with no user info, or a sign-in value other than the string "1", the result is
     * false.
     */
    public boolean isSignedIn() {
        UserInfo userInfo = new UserManager().getUserInfo();
        return userInfo != null && "1".equals(userInfo.getIsSignIn());
    }

    /**
     * The dialog is created once and reused, and the option and listener are reset on each call.
     * Opening it posts ShowNewBieEvent(false), and dismissing it posts ShowNewBieEvent(true), so
     * other subscribers can pause and resume around it. The dismiss listener is replaced each
     * time, so only one is active.
     */
    public void showNewBieDialog(int i) {
        if (newBieDialog == null) {
            newBieDialog = new NewbieLoginDialog(this);
        }
        newBieDialog.setOptions(i, this);
        if (!newBieDialog.isShowing()) {
            newBieDialog.show();
            EventBus.getDefault().post(new ShowNewBieEvent(false));
        }
        newBieDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                EventBus.getDefault().post(new ShowNewBieEvent(true));
            }
        });
    }

    @Override
    protected Presenter[] createPresenters() {
        return new Presenter[]{newBiePresenter};
    }

    @Override
    protected void initViews() {
        // Registered before any setup, so events posted while the screen is being built already
        // reach the subscriber methods below; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initAudioPlayer();

        viewPager = (SViewPager) findViewById(R.id.bookstore_home_viewPager);

        // A tab switch requested from the shelf moves the pager without animation and records the
        // statistic, but does not set the indicator directly; the pager listener below does that.
        bookshelfFragment = BookshelfDialogFactory.create(new ShelfCallback() {
            @Override
            public void onSwitchTab(final int index) {
                LogUtils.logDebug("change:" + index);
                if (viewPager != null) {
                    viewPager.setCurrentItem(index, false);
                    onTabSelectedStat(index);
                }
            }
        });
        // The dialog manager is bound to this activity and the event dialog is shown under the key
        // "EvenDialogEven", the same key onDestroy uses to look it up and clear it.
        DialogManager.getInstance().setActivity(this);
        EventDialog.getInstance().attachActivity(this);
        EventDialog.getInstance().setListener(this);
        DialogManager.getInstance().putDialog("EvenDialogEven", EventDialog.getInstance());
        DialogManager.getInstance().show("EvenDialogEven");

        // List order fixes the tab indices used throughout: 0 is bookshelf, 1 is bookstore, 2 is
        // user center.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(bookshelfFragment);
        fragmentList.add(new BookStoreTabFragment());
        fragmentList.add(new UserCenterFragment());

        viewPager.setCanScroll(false);
        // A limit equal to the page count keeps all three fragments alive, so switching tabs does
        // not recreate them or lose their state.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabController = new HomeTabController(findViewById(R.id.bookstore_home_indicator), new HomeTabController.OnTabSelectedListener() {
            @Override
            public void onTabSelected(View view, int index) {
                viewPager.setCurrentItem(index);
                onTabSelectedStat(index);
            }
        });
        viewPager.setAdapter(new HomeFragmentAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Keeps the indicator in step with the pager, including changes made through
            // setCurrentItem. The user center page (index 2) gets a transparent status bar with
            // light text, and the other pages get white with dark text; exceptions from the status
            // bar library are ignored.
            @Override
            public void onPageSelected(int position) {
                if (tabController != null) {
                    tabController.setSelectedTab(position);
                }
                try {
                if (position == 2) {
                    ImmersionBar.with(HomeActivity.this).transparentStatusBar().keyboardEnable(true, 32).statusBarDarkFont(false).fitsSystemWindows(false).init();
                } else {
                    ImmersionBar.with(HomeActivity.this).statusBarColor(android.R.color.white).statusBarAlpha(0f).statusBarDarkFont(true, 0.2f).keyboardEnable(true, 32).fitsSystemWindows(true).init();
                    }
                } catch (Exception e) {

                }
            }
        });

        handleIntentUrl(getIntent());

        // When never stored, the flag is false, so the bookstore opens. jumpToStoreOnFirstLaunch
        // sets the flag only once the store titles are cached, so until then every launch takes
        // this path.
        boolean firstLaunched = PreferenceUtils.getBoolean("FIRST_JUMP_STORE_KEY", false);
        if (!firstLaunched) {
            LogUtils.logDebug("FIRST_JUMP_STORE_KEY");
            if (tabController != null) {
                tabController.setSelectedTab(1);
            }
            onTabSelectedStat(1);
            if (viewPager != null) {
                viewPager.setCurrentItem(1);
            }
            jumpToStoreOnFirstLaunch(true);
        } else {
            // The threshold defaults to 6, and a stored 0 is also treated as 6, which keeps a zero
            // threshold from always choosing the shelf.
            int jumpBookNum = PreferenceUtils.getInt("jump_book_num", 6);
            if (jumpBookNum == 0) {
                jumpBookNum = 6;
            }
            LogUtils.logDebug("jumpBookNum:" + jumpBookNum);
            final int bookNum = jumpBookNum;
            BookShelfManager.getInstance().queryShelfHistory(new BookShelfManager.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // The result is ignored when a push bundle already chose a tab. With bookNum
                    // 6, a shelf of 4 books opens the bookstore and a shelf of 6 or more opens the
                    // bookshelf; an empty shelf also opens the bookstore.
                    if (!pushJumpPending && result != null) {
                        List<?> data = (java.util.List) result;
                        // Enough books on the shelf opens the bookshelf tab, otherwise the bookstore tab
                        if (data.size() > 0) {
                            if (data.size() >= bookNum) {
                                selectTab(0);
                                if (!shouldOpenBookshelfTab()) {
                                    refreshBookshelf();
                                }
                            } else {
                                selectTab(1);
                                jumpToStoreOnFirstLaunch(true);
                            }
                        } else {
                            selectTab(1);
                            jumpToStoreOnFirstLaunch(true);
                        }
                    }
                }
            });



        }

        // Runs after the shelf query is started, so a push tab chosen here is protected by
        // pushJumpPending if the query result arrives later.
        handleAdBundle();
        AppConfigManager.getInstance().fetchFromServer(this);
        // The value is reported once and then reset to -1, so a recreated activity does not report
        // it again.
        if (sophixCode != -1) {
            StatisticsHelper.recordEventWithValue(this, "IF_SOPHIX_CODE", "code", String.valueOf(sophixCode));
            sophixCode = -1;
        }

        // A stored scheme is opened once and then cleared, so it is not replayed on the next
        // launch.
        String activeScheme = PreferenceUtils.getStringOrDefault("Active_Scheme", "");
        if (!TextFormatUtils.isBlank(activeScheme)) {
            UrlOpener.open(this, activeScheme);
            PreferenceUtils.putString("Active_Scheme", "");
        }
        handleDeepLink();
    }

    @Override
    public void onWechatLoginClick() {
        // A new helper is made for each click. Only a successful login closes the newbie dialog; a
        // failed login leaves it open.
        LoginHelper loginHelper = new LoginHelper(this, new LoginHelper.LoginListener() {
            @Override
            public void onLoginSuccess() {
                if (null != newBieDialog && newBieDialog.isShowing()) {
                    newBieDialog.dismiss();
                }
            }

            @Override
            public void onLoginFailed() {
            }
        });
        loginHelper.loginWithWeixin();
    }

    @Override
    public void onBackPressed() {
        // The bookshelf fragment handles back first. After that the exit dialog can take it, and
        // then the shouldExit check shows the "press again" message instead of leaving.
        if (bookshelfFragment == null || !bookshelfFragment.handleBackPressed()) {
            //exit dialog
            if (ExitGiftManager.getInstance().showExitDialog()) {
                return;
            }
            if (!shouldExit()) {
                CommonUtils.showMessage(AppContextHolder.context.getString(R.string.one_more_exit_program), false);
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled and dialogs dismissed before super.onDestroy so their callbacks
        // do not reach a destroyed activity.
        if (bookstoreRequest != null) {
            bookstoreRequest.onDialogCancel();
        }
        if (updateRequest != null) {
            updateRequest.onDialogCancel();
        }

        if (updateDialog != null) {
            updateDialog.dismiss();
        }
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer.unbind();
        }

        if (null != newBieDialog && newBieDialog.isShowing()) {
            newBieDialog.dismiss();
        }
        // The event dialog is marked and the dialog manager cleared because initViews bound the
        // manager to this activity.
        BaseFragmentActivity.floatVisible = false;
        EventBus.getDefault().unregister(this);
        if (null != DialogManager.getInstance().getDialog("EvenDialogEven")) {
            EventDialog eventDialog = (EventDialog) DialogManager.getInstance().getDialog("EvenDialogEven");
            if (null != eventDialog) {
                eventDialog.markVisible();
            }
            DialogManager.getInstance().clearInstance();
        }
        super.onDestroy();

    }

    /**
     * A store-jump event marks the store flag with no update check, unlike the startup paths,
     * which pass true.
     */
    @Subscribe
    public void onEventMainThread(StoreJumpEvent event) {
        LogUtils.logCall();
        jumpToStoreOnFirstLaunch(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The URL is handled from the new intent directly, while setIntent comes before
        // handleAdBundle because that method reads getIntent().
        handleIntentUrl(intent);

        setIntent(intent);
        handleAdBundle();
        LogUtils.logDebug("onNewIntent");
        handlePushTab(intent);
        handleDeepLink();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gift info is cleared when the user center is not ready; otherwise the exit gift manager
        // is bound to this activity, which onBackPressed later relies on.
        if (!AppConstants.isUserCenterReady()) {
            ExitGiftManager.getInstance().setGiftInfo(null);
        } else {
            ExitGiftManager.getInstance().bindActivity(this);
        }
        // Runs on every resume so tab requests left by other screens and changes to user info or
        // preferences show up when the user returns.
        handleTabRequest();
        refreshRedPoint();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Public entry that asks the presenter for newbie data; the result comes back through
     * onSuccess or onFailure.
     */
    public void refreshNewBie() {
        if (newBiePresenter != null) {
            newBiePresenter.requestNewBie();
        }
    }

    @Override
    public void onSuccess(String method, Object object) {
        // Only the newbie response is handled: its VIP count is stored and its page is opened,
        // with an empty URL passed when none is given. Other method names are ignored.
        switch (method) {
            case "API_GET_NEW_BIE":
                GetNewBieBean newBie = (GetNewBieBean) object;
                if (newBie != null) {
                    PreferenceUtils.putInt("new_bie_num", newBie.getVipNum());
                    AppConstants.openWebPage(this, TextUtils.isEmpty(newBie.getUrl()) ? "" : newBie.getUrl(), "", AppConstants.defaultEntry);
                }
                break;
        }
    }

    @Override
    public void onUpdate() {
        // The request runs only when the stored switch parses and is open, the user center is not
        // ready, and the request has not run today. The time is recorded before the request, so a
        // failed request still uses up the day.
        SwitchItemBean switchItemBean = FastJsonUtils.parseObject(PreferenceUtils.getString("key_newBieSwitchNameData"), SwitchItemBean.class);
        boolean showNewBied = switchItemBean != null && switchItemBean.getOpenStatus();
        if (showNewBied && null != newBiePresenter && !AppConstants.isUserCenterReady() && isNotShownToday(newBieShowTimeKey)) {
            recordShowTime(newBieShowTimeKey);
            newBiePresenter.requestNewBie();
        }
    }

    @Override
    public void onFailure(String method, int errorCode, String errMsg) {
        // Only newbie request failures show a toast; other failures are ignored.
        switch (method) {
            case "API_GET_NEW_BIE":
                ToastUtils.showToast(errMsg);
                break;
        }
    }

    /**
     * FIRST_JUMP_STORE_KEY is set only when store titles are cached. With a blank value the flag
     * stays false, and the next launch repeats the first-launch bookstore path.
     */
    public void jumpToStoreOnFirstLaunch(boolean shouldCheck) {
        String bindJson = PreferenceUtils.getString("key_b_store_titles");
        if (!TextFormatUtils.isBlank(bindJson)) {
            PreferenceUtils.putBoolean("FIRST_JUMP_STORE_KEY", true);
            checkUpdateIfNeeded(shouldCheck);
        }
    }

    @Subscribe
    public void onEventMainThread(UpdateUserInfoEvent userInfo) {
        // New user info can change the first-recharge and sign-in conditions, so the red dot is
        // recomputed.
        refreshRedPoint();
    }

    /**
     * 监听登录/注销事件
     */
    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // The destroyed check stops a login or logout event that arrives during teardown from
        // touching the dialog.
        if (isDestroyed()) {
            return;
        }
        if (null != newBieDialog && newBieDialog.isShowing()) {
            newBieDialog.dismiss();
        }
    }

    /**
     * Returns the given fragment instances as they are, rather than creating new ones, which is
     * why handleTabRequest can cast getItem(1) to the bookstore fragment.
     */
    private class HomeFragmentAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public HomeFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}

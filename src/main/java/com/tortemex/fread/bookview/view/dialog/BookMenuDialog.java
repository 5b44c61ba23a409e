/*
 * Shows the reading menu as a dialog over the book page. It offers percentage and chapter jumps,
 * brightness, font size, line spacing, page-flip mode and colour themes, plus actions such as
 * share, comment, reward, bookmark, vote and download. The host calls init with the activity and a
 * ReaderCallback, then showMenu with the book. The first show runs onCreate, which binds the views
 * and builds the display from the book and from stored preferences. Text-style changes are saved
 * to PrefUtils only when the callback accepts them, and the stored SettingThemeNight flag, written
 * before any restyling call, decides day or night styling.
 */
package com.tortemex.fread.bookview.view.dialog;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.view.RulerSeekBar;
import com.tortemex.fread.bookview.view.bookView.pageView.PageLayout;
import com.tortemex.fread.bookview.view.download.thread.TaskExecutor;
import com.tortemex.fread.bookview.view.download.util.DownloadDirectoryManager;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.LogUtils;

import java.text.DecimalFormat;

import reader.ReaderCallback;

/**
 * Serves as the single click listener for every view registered in bindViews, and onClick
 * dispatches on the view id.
 */
public class BookMenuDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout menuLayout;
    private RelativeLayout progressLayout;
    private RelativeLayout lightLayout;
    private RelativeLayout fontSizeLayout;
    private RelativeLayout backgroundLayout;
    private TextView shelfText;
    private TextView progressText;
    private TextView lightText;
    private TextView fontText;
    private TextView backgroundText;

    private LinearLayout progressSubMenu;
    private LinearLayout lightSubMenu;
    private LinearLayout sizeSubMenu;
    private LinearLayout backgroundSubMenu;
    private LinearLayout jumpLayout;
    private ImageView menuIcon;
    private ImageView progressIcon;
    private ImageView lightIcon;
    private ImageView fontIcon;
    private ImageView backgroundIcon;
    private ImageView nightIcon;

    // 分割线
    private LinearLayout splitHeadLayout;
    private LinearLayout splitBottomLayout;

    private LinearLayout topMenuLayout;
    private RelativeLayout chapterLayout;
    private RelativeLayout chapterBackLayout;

    private LinearLayout settingView;

    private ImageButton backButton;
    private TextView chapterNameText;
    private TextView jumpPercentText;
    private ImageButton percentRollbackButton;
    private LinearLayout subMenuLayout;

    // 进度设置
    private SeekBar jumpSeekBar;
    private ImageButton preChapterButton;
    private ImageButton nextChapterButton;

    // 亮度设置
    private SeekBar lightSeekBar;

    // 字体设置
    private RelativeLayout preSizeLayout;
    private ImageButton preSizeButton;
    private ImageButton nextSizeButton;
    private RulerSeekBar fontSizeRuler;

    // 背景设置
    private ImageButton themeButton1;
    private ImageButton themeButton2;
    private ImageButton themeButton3;
    private ImageButton themeButton4;
    private ImageButton themeButton5;
    private ImageButton themeButton6;

    private ViewGroup secondMenuLayout;
    private ImageView bookMarkIcon;
    private ImageButton downloadTicketButton;
    private ImageButton voteButton;
    private ImageButton shangButton;

    /**
     * Set only in init. Brightness changes, system bar hiding, the vote check and the download
     * icon lookup all use it, so init must run before the dialog is shown.
     */
    protected AppCompatActivity activity;
    /**
     * Receives every reading action and text-style request. Most click branches call it without a
     * null check, so init must set it before the user can tap anything.
     */
    private ReaderCallback callback;
    /**
     * Set only by showMenu. While it is null, refreshDisplayState stops after the listen
     * explanation, and loadChapterName and updateDownloadIcon take their no-book paths.
     */
    private BookInfo bookInfo;

    /**
     * Remembered by switchTab, because applyDayTheme and applyNightTheme both call
     * applyMenuIcons(currentTab) and so keep the chosen tab highlighted after a theme change.
     */
    private int currentTab = 0;
    /**
     * Tab ids 0 to 4. Being final and initialised with constants, these are constant expressions,
     * which lets switchTab and applyMenuIcons use them as case labels.
     */
    private final int menuTab = 0;
    private final int progressTab = 1;
    private final int lightTab = 2;
    private final int fontSizeTab = 3;
    private final int backgroundTab = 4;

    // 默认行距index
    private final int defaultLineSpaceIndex = 2;
    // 默认字号index
    private final int defaultFontSizeIndex = 2;

    // 当前的字体index
    private int fontSizeIndex = defaultFontSizeIndex;
    // 当前的行间距index
    private int lineSpaceIndex = 0;

    /**
     * Position captured from the book in refreshDisplayState when the views are first bound;
     * resetJumpProgress jumps back to it after the reader has moved with the slider.
     */
    private int chapterNum;
    private int chapterOffset;

    // 行间距数值
    private float[] lineSpaceValues = new float[]{0.8f, 0.5f, 0.3f};

    // 字体颜色
    private final int[] fontColors = new int[]{0xff3f3f3f, 0xff000000, 0xff543723, 0xff000000,
            0xff000000, 0xff000000};

    // 背景颜色
    private final int[] bgColors = new int[]{0xff0b0b0c, 0xfff7f7f7, 0xfff8e6c4, 0xfffbe1e1,
            0xffd5e6c8, 0xffc4e9f2};

    // 背景图片
    private final int[] bgIds = new int[]{-1, -1, R.mipmap.reader_bg_one, -1, -1, -1};

    /**
     * Reading progress as a percentage from 0 to 100. It is set by refreshDisplayState and
     * setJumpProgress, but not by updateProgress, so the rollback button returns to the position
     * from when the menu was built.
     */
    private float jumpPercent;

    /**
     * Whether the reader was opened from the shelf; in the shown code it only changes the download
     * icon for book type "4".
     */
    private boolean fromShelf;

    public BookMenuDialog(@NonNull Context context) {
        super(context, R.style.dialog_blank);
    }

    /**
     * Must be called before the first show. The status and navigation bar styling is registered
     * under the tag BookMenuDialogNew. The wrapped dismiss listener destroys that same tagged
     * setup before forwarding to the caller's listener, and skips the destroy when the activity is
     * already destroyed.
     */
    public void init(AppCompatActivity activity, ReaderCallback callback, DialogInterface.OnDismissListener dismissListener) {
        this.activity = activity;
        this.callback = callback;

        ImmersionBar.with(activity, this, "BookMenuDialogNew").statusBarDarkFont(true).statusBarColor(R.color.white).navigationBarColor(R.color.white).keyboardEnable(true)
                .fitsSystemWindows(true).keyboardMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN).init();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != BookMenuDialog.this.activity && !BookMenuDialog.this.activity.isDestroyed()) {
                    ImmersionBar.with(BookMenuDialog.this.activity, BookMenuDialog.this, "BookMenuDialogNew").destroy();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });

    }

    /**
     * Picks the download icon from the book type. No book or an empty type gives the ticket icon,
     * and types "1", "2", "3", or "4" when opened from the shelf give the no-ticket icon. Any
     * other value leaves the current icon unchanged, so type "4" opened outside the shelf keeps
     * whatever icon was last set. downloadTicketButton is assigned in bindViews, so this needs the
     * dialog to have been shown once.
     */
    public void updateDownloadIcon(boolean fromShelf) {
        this.fromShelf = fromShelf;

        if (null != bookInfo) {
            String freeType = bookInfo.getBookType();
            LogUtils.debug("freeType:" + freeType);
            if (TextSpanUtils.isEmpty(freeType)) {
                downloadTicketButton.setImageDrawable(activity.getResources().getDrawable(R
                        .drawable.fy_selector_btn_download_ticket));
            } else {
                if (freeType.equals("1") || freeType.equals("2") || freeType.equals("3") ||
                        (freeType.equals("4") && fromShelf)) {
                    downloadTicketButton.setImageDrawable(activity.getResources().getDrawable(R
                            .drawable.fy_selector_btn_download_no_ticket));
                }
            }
        } else {
            downloadTicketButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.fy_selector_btn_download_ticket));
        }
    }

    /**
     * Looks up every view in the layout set by onCreate and registers this dialog as their click
     * listener, then builds the display. The closing order matters: refreshDisplayState computes
     * jumpPercent from bookInfo before setJumpProgress uses it, and updateDownloadIcon needs
     * downloadTicketButton, which is bound a few lines earlier.
     */
    protected void bindViews() {
        menuLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_menu);
        progressLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_progress);
        lightLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_light);
        fontSizeLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_fontsize);
        backgroundLayout = (RelativeLayout) findViewById(R.id.fy_menu_bottom_view_rl_bg);
        progressSubMenu = (LinearLayout) findViewById(R.id.ll_set_progress);
        lightSubMenu = (LinearLayout) findViewById(R.id.ll_set_light);
        sizeSubMenu = (LinearLayout) findViewById(R.id.ll_set_size);
        backgroundSubMenu = (LinearLayout) findViewById(R.id.ll_set_bg);
        jumpLayout = (LinearLayout) findViewById(R.id.ll_jump);

        topMenuLayout = (LinearLayout) findViewById(R.id.ly_menu_top_view);
        settingView = (LinearLayout) findViewById(R.id.fy_menu_setting_view);

        backButton = (ImageButton) findViewById(R.id.fy_menu_top_view_btn_back);
        chapterLayout = (RelativeLayout) findViewById(R.id.rl_chapter);
        chapterBackLayout = (RelativeLayout) findViewById(R.id.rl_chapter_back);
        chapterNameText = (TextView) findViewById(R.id.tv_chapter_name);
        jumpPercentText = (TextView) findViewById(R.id.fy_menu_jump_percent_tv);
        subMenuLayout = (LinearLayout) findViewById(R.id.ll_sub_menu);


        lightSeekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_light);

        preChapterButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_pre_chapter);
        jumpSeekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_jump);
        nextChapterButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_next_chapter);

        fontSizeRuler = (RulerSeekBar) findViewById(R.id.fy_menu_bottom_view_sb_size);
        themeButton1 = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme1);
        themeButton2 = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme2);
        themeButton3 = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme3);
        themeButton4 = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme4);
        themeButton5 = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme5);
        themeButton6 = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme6);


        menuIcon = (ImageView) findViewById(R.id.iv_menu);
        progressIcon = (ImageView) findViewById(R.id.iv_progress);
        lightIcon = (ImageView) findViewById(R.id.iv_light);
        fontIcon = (ImageView) findViewById(R.id.iv_fontsize);
        backgroundIcon = (ImageView) findViewById(R.id.iv_bg);
        shelfText = (TextView) findViewById(R.id.tv_shelf);
        progressText = (TextView) findViewById(R.id.tv_progress);
        lightText = (TextView) findViewById(R.id.tv_light);
        fontText = (TextView) findViewById(R.id.tv_fontsize);
        backgroundText = (TextView) findViewById(R.id.tv_bg);

        nightIcon = (ImageView) findViewById(R.id.iv_night);


        splitHeadLayout = (LinearLayout) findViewById(R.id.ll_split_head);
        splitBottomLayout = (LinearLayout) findViewById(R.id.ll_split_bottom);

        percentRollbackButton = (ImageButton) findViewById(R.id.fy_menu_jump_percent_ib_rollback);

        preSizeButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_pre_size);
        nextSizeButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_next_size);

        preSizeLayout = (RelativeLayout) findViewById(R.id.rl_pre_size);

        voteButton = (ImageButton) findViewById(R.id.fy_menu_top_view_btn_vote);
        shangButton = (ImageButton) findViewById(R.id.fy_menu_top_view_btn_shang);

        // A tap on the root view outside the panels closes the menu through hideMenu.
        findViewById(R.id.fy_menu_root_view).setOnClickListener(this);
        findViewById(R.id.iv_night).setOnClickListener(this);

        findViewById(R.id.fy_menu_bottom_view_btn_flip1).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_btn_flip2).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_large).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_mid).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_small).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme1).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme2).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme3).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme4).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme5).setOnClickListener(this);
        findViewById(R.id.fy_menu_bottom_view_ib_theme6).setOnClickListener(this);
        // The pre-size layout and its button both lead to decreaseFontSize in onClick.
        preSizeLayout.setOnClickListener(this);

        percentRollbackButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        progressLayout.setOnClickListener(this);
        lightLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);
        backgroundLayout.setOnClickListener(this);
        jumpLayout.setOnClickListener(this);
        preChapterButton.setOnClickListener(this);
        nextChapterButton.setOnClickListener(this);

        preSizeButton.setOnClickListener(this);
        nextSizeButton.setOnClickListener(this);

        secondMenuLayout = (ViewGroup) findViewById(R.id.fy_book_more_second_menu_layout);
        bookMarkIcon = (ImageView) findViewById(R.id.icon_book_mark);
        downloadTicketButton = (ImageButton) findViewById(R.id.fy_menu_top_view_btn_download_ticket);
        downloadTicketButton.setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_listen).setOnClickListener(this);

        findViewById(R.id.fy_menu_top_view_btn_shang).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_vote).setOnClickListener(this);


        findViewById(R.id.fy_menu_top_view_btn_second_menu).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_comment).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_share).setOnClickListener(this);
        findViewById(R.id.fy_menu_top_view_btn_book_mark).setOnClickListener(this);


        refreshDisplayState();
        // 设置进度
        setJumpProgress(jumpPercent);
        updateDownloadIcon(fromShelf);
    }

    /**
     * The layout must be set before bindViews, because every findViewById there reads from it. The
     * transparent window background leaves only the menu panels drawn over the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fy_book_menu_view_layout);
        super.initDialog(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        bindViews();
    }

    /**
     * Several top-bar actions reach the callback only while topMenuLayout is visible, yet share,
     * comment, reward and bookmark dismiss the dialog either way. Listen and bookmark are
     * throttled by CommonUtils.isClickAllowed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fy_menu_root_view) {
            hideMenu();
        } else if (id == R.id.fy_menu_top_view_btn_back) {
            if (topMenuLayout.getVisibility() == View.VISIBLE) {
                callback.onBack();
            }
        } else if (id == R.id.fy_menu_top_view_btn_listen) {
            if (CommonUtils.isClickAllowed()) {
                if (topMenuLayout.getVisibility() == View.VISIBLE) {
                    // Closing for listen goes through setMenuVisible, which also tells the
                    // callback the menu was hidden with needReset false and hides the system bars.
                    setMenuVisible(false, false);
                }
            }
        } else if (id == R.id.fy_menu_top_view_btn_share) {
            if (topMenuLayout.getVisibility() == View.VISIBLE) {
                callback.share();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_top_view_btn_comment) {
            if (topMenuLayout.getVisibility() == View.VISIBLE) {
                callback.comment();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_top_view_btn_shang) {
            if (topMenuLayout.getVisibility() == View.VISIBLE) {
                callback.reward();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_jump_percent_ib_rollback) {
            resetJumpProgress();
        } else if (id == R.id.fy_menu_bottom_view_ib_pre_chapter) {
            callback.preChapter();
        } else if (id == R.id.fy_menu_bottom_view_ib_next_chapter) {
            callback.nextChapter();
        } else if (id == R.id.fy_menu_bottom_view_btn_flip1) {
            // KEY_FLIPPAGEMODE false selects the first flip mode and true selects the second. The
            // preference is written before changeFlipMode is called, and refreshDisplayState later
            // restores the same button highlight from it: select background and 0xFFF34934 text
            // for the chosen button, normal background and 0xFF666666 for the other.
            PrefUtils.putBoolean("KEY_FLIPPAGEMODE", false);
            callback.changeFlipMode();
            findViewById(R.id.fy_menu_bottom_view_btn_flip1).setBackgroundResource(R.drawable
                    .fy_shape_flippage_btn_bg_select);
            ((Button) findViewById(R.id.fy_menu_bottom_view_btn_flip1)).setTextColor(0xFFF34934);
            findViewById(R.id.fy_menu_bottom_view_btn_flip2).setBackgroundResource(R.drawable
                    .fy_selector_setting_font_btn_bg);
            ((Button) findViewById(R.id.fy_menu_bottom_view_btn_flip2)).setTextColor(0xFF666666);
        } else if (id == R.id.fy_menu_bottom_view_btn_flip2) {
            PrefUtils.putBoolean("KEY_FLIPPAGEMODE", true);
            callback.changeFlipMode();
            findViewById(R.id.fy_menu_bottom_view_btn_flip1).setBackgroundResource(R.drawable
                    .fy_selector_setting_font_btn_bg);
            ((Button) findViewById(R.id.fy_menu_bottom_view_btn_flip1)).setTextColor(0xFF666666);
            findViewById(R.id.fy_menu_bottom_view_btn_flip2).setBackgroundResource(R.drawable
                    .fy_shape_flippage_btn_bg_select);
            ((Button) findViewById(R.id.fy_menu_bottom_view_btn_flip2)).setTextColor(0xFFF34934);
        } else if (id == R.id.fy_menu_bottom_view_ib_large) {
            // The large, mid and small buttons map to indexes 0, 1 and 2 of lineSpaceValues, that
            // is 0.8, 0.5 and 0.3.
            setLineSpace(0, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_mid) {
            setLineSpace(1, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_small) {
            setLineSpace(2, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme1) {
            // Theme buttons pass 1 to 6, and applyTheme turns 6 into index 0, the night theme.
            applyTheme(1, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme2) {
            applyTheme(2, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme3) {
            applyTheme(3, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme4) {
            applyTheme(4, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme5) {
            applyTheme(5, true);
        } else if (id == R.id.fy_menu_bottom_view_ib_theme6) {
            applyTheme(6, true);
        } else if (id == R.id.fy_menu_bottom_view_rl_menu) {
            switchTab(menuTab);
        } else if (id == R.id.fy_menu_bottom_view_rl_progress) {
            switchTab(progressTab);
        } else if (id == R.id.fy_menu_bottom_view_rl_light) {
            switchTab(lightTab);
        } else if (id == R.id.fy_menu_bottom_view_rl_fontsize) {
            switchTab(fontSizeTab);
        } else if (id == R.id.fy_menu_bottom_view_rl_bg) {
            switchTab(backgroundTab);
        } else if (id == R.id.iv_night) {
            // The night icon switches to the other mode, because applyThemeFromSettings picks a
            // day theme when the stored flag says night and index 0 otherwise.
            applyThemeFromSettings();
        } else if (id == R.id.fy_menu_bottom_view_ib_pre_size) {
            decreaseFontSize();
        } else if (id == R.id.rl_pre_size) {
            decreaseFontSize();
        } else if (id == R.id.fy_menu_bottom_view_ib_next_size) {
            increaseFontSize();
        } else if (id == R.id.fy_menu_top_view_btn_book_mark) {
            if (CommonUtils.isClickAllowed()) {
                callback.toggleBookmark();
            }
            if (isShowing()) {
                dismiss();
            }
        } else if (id == R.id.fy_menu_top_view_btn_download_ticket) {
            if (topMenuLayout.getVisibility() == View.VISIBLE) {
                callback.downloadTicket();
            }
        } else if (id == R.id.fy_menu_top_view_btn_vote) {
            // Voting needs openUserCenterForResult to return true. The button is then disabled
            // until enableVote is called, so repeated taps cannot call vote again in the meantime.
            if (AppConstants.openUserCenterForResult(activity) && callback != null) {
                voteButton.setEnabled(false);
                callback.vote();
            }
        } else if (id == R.id.fy_menu_top_view_btn_second_menu) {
            // The second menu toggles. On opening it first asks the callback whether the page has
            // a bookmark so the icon matches, and it stays hidden when no callback is set.
            if (secondMenuLayout.getVisibility() == View.VISIBLE) {
                secondMenuLayout.setVisibility(View.GONE);
            } else {
                if (null != callback) {
                    boolean is = callback.hasBookmark();
                    setBookmarkState(is);
                    secondMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Re-selecting the current spacing with changeValue true does nothing. Otherwise all three
     * buttons get their normal art and the one at index is highlighted; an index outside 0 to 2
     * leaves none highlighted. With changeValue false only the highlight changes, which is how
     * refreshDisplayState shows the stored spacing without restyling the page.
     */
    private void setLineSpace(int index, boolean changeValue) {
        if (!(lineSpaceIndex == index && changeValue)) {
            ImageButton largeButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_large);
            ImageButton midButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_mid);
            ImageButton smallButton = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_small);
            largeButton.setImageResource(R.mipmap.fy_line_large);
            midButton.setImageResource(R.mipmap.fy_line_middle);
            smallButton.setImageResource(R.mipmap.fy_line_small);
            largeButton.setBackgroundResource(R.mipmap.fy_line_large_bg);
            midButton.setBackgroundResource(R.mipmap.fy_line_middle_bg);
            smallButton.setBackgroundResource(R.mipmap.fy_line_small_bg);
            switch (index) {

                case 0:
                    largeButton.setImageResource(R.mipmap.fy_line_large_h);
                    largeButton.setBackgroundResource(R.mipmap.fy_line_large_bg_h);
                    break;

                case 1:
                    midButton.setImageResource(R.mipmap.fy_line_middle_h);
                    midButton.setBackgroundResource(R.mipmap.fy_line_middle_bg_h);
                    break;

                case 2:
                    smallButton.setImageResource(R.mipmap.fy_line_small_h);
                    smallButton.setBackgroundResource(R.mipmap.fy_line_small_bg_h);
                    break;
            }

            if (changeValue) {
                // The callback gets the current font size with the new spacing, and only on true
                // is lineSpaceIndex committed and both value and index saved. On false, the
                // recursive call with changeValue false moves the highlight back without calling
                // the callback, so it cannot loop. Example: at index 0, tapping small sends 0.3
                // and index 2, and a refusal restores the large highlight.
                if (callback.changeTextStyle(PageLayout.fontSizes[fontSizeIndex], lineSpaceValues[index], index)) {
                    lineSpaceIndex = index;
                    PrefUtils.putFloat("KeyLineSpace", lineSpaceValues[index]);
                    PrefUtils.putInt("KeyLineSpaceIndex", index);
                } else {
                    // 恢复原来的行间距
                    setLineSpace(lineSpaceIndex, false);
                }
            }
        }
    }

    /**
     * 根据设置刷新样式
     */
    private void applyThemeFromSettings() {
        // When the stored flag says night, this applies the last day theme from KeyThemeIndex (2
        // if never saved), which clears the flag; otherwise it applies index 0, which sets it.
        // Example: with night on and KeyThemeIndex 3, applyTheme(3) gives day theme 3.
        // KeyThemeIndex is written only for indexes 1 to 5, so going to night keeps the remembered
        // day theme.
        if (PrefUtils.getBoolean("SettingThemeNight", false)) {
            applyTheme(PrefUtils.getInt("KeyThemeIndex", 2), true);
        } else {
            applyTheme(0, true);
        }

    }

    /**
     * 设置新的阅读页背景和字体颜色
     *
     * @param index 参照theme1~6
     */
    private void applyTheme(int index, boolean apply) {
        // Theme index 0 is night mode and 1..5 are day themes. These index fontColors, bgColors
        // and bgIds, where only index 2 carries a background image resource. Theme button N maps
        // to index N, except button 6, which maps to 0. With apply false, nothing at all
        // happens.
        LogUtils.debug("FYAdPop", "index:" + index);
        if (6 == index) {
            index = 0;
        }

        if (apply) {
            // The colours and background id of the chosen index are stored first, for day and
            // night alike, before the mode flag is changed.
            PrefUtils.putInt("KeyFontColor", fontColors[index]);
            PrefUtils.putInt("KeyBgColor", bgColors[index]);
            PrefUtils.putInt("KeyBgId", bgIds[index]);
            // Day themes restore brightness. While KeySystemLight is true, its default, the screen
            // follows the system setting; otherwise the stored SettingLightValue is applied,
            // defaulting to the current screen brightness. Touching the brightness slider sets
            // KeySystemLight false. Choosing night leaves brightness untouched here.
            boolean systemLight = PrefUtils.getBoolean("KeySystemLight", true);
            if (index != 0) {
                PrefUtils.putInt("KeyThemeIndex", index);
                int curLightValue = PrefUtils.getInt("SettingLightValue", CommonUtils.getScreenBrightness());
                if (systemLight) {
                    CommonUtils.setSystemBrightness(activity);
                } else {
                    CommonUtils.setBrightness(activity, curLightValue);
                }
                // 保存白天状态
                PrefUtils.putBoolean("SettingThemeNight", false);

            } else {
                // 开启夜间模式
                PrefUtils.putBoolean("SettingThemeNight", true);
            }
            // Restyles the menu without resetting the theme buttons (resetThemeButtons false),
            // because the highlight is set right below. SettingThemeNight is read after being
            // written above, so it reflects the choice just made.
            applyNightMode(false);
            ImageButton theme1Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme1);
            ImageButton theme2Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme2);
            ImageButton theme3Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme3);
            ImageButton theme4Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme4);
            ImageButton theme5Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme5);
            ImageButton theme6Button = (ImageButton) findViewById(R.id.fy_menu_bottom_view_ib_theme6);
            // Because the flag was just written, index 0 takes the night branch and puts the
            // h-suffixed night art on button 6. Indexes 1 to 5 take the day branch and put the
            // h-suffixed day art on the matching button, with plain art on the rest.
            if (!PrefUtils.getBoolean("SettingThemeNight", false)) {
                switch (index) {

                    case 0:
                    case 6:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6h);
                        break;
                    case 1:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1h);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;

                    case 2:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2h);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                    case 3:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3h);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;

                    case 4:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4h);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;

                    case 5:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_day_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_day_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_day_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_day_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_day_theme5h);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_day_theme6);
                        break;
                }

            } else {
                switch (index) {
                    case 0:
                    case 6:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6h);
                        break;
                    case 1:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1h);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;

                    case 2:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2h);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                    case 3:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3h);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;

                    case 4:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4h);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;

                    case 5:
                        theme1Button.setBackgroundResource(R.mipmap.fy_read_night_theme1);
                        theme2Button.setBackgroundResource(R.mipmap.fy_read_night_theme2);
                        theme3Button.setBackgroundResource(R.mipmap.fy_read_night_theme3);
                        theme4Button.setBackgroundResource(R.mipmap.fy_read_night_theme4);
                        theme5Button.setBackgroundResource(R.mipmap.fy_read_night_theme5h);
                        theme6Button.setBackgroundResource(R.mipmap.fy_read_night_theme6);
                        break;
                }
            }

            // isBg is true only for index 1. The callback then receives it with the colours,
            // background id and number of the same index, after the menu has been restyled; for
            // example, button 3 sends false, fontColors[3], bgColors[3], bgIds[3] and 3.
            boolean isBg = index == 1;
            if (callback != null) {
                callback.changeTheme(isBg, fontColors[index], bgColors[index], bgIds[index], index);
            }
        }
    }


    /**
     * Asks for one size smaller, clamped at index 0, so at the smallest size the callback is still
     * called with the same size. Only when the callback accepts are the size and index saved, the
     * ruler moved with indexToPercent and fontSizeIndex stepped down. Example with five sizes:
     * index 2 sends fontSizes[1] and moves the ruler to 25, while a refusal leaves everything as
     * it was.
     */
    private void decreaseFontSize() {
        int fontIndex = fontSizeIndex - 1;
        if (fontIndex < 0) {
            fontIndex = 0;
        }
        if (callback.changeTextStyle(PageLayout.fontSizes[fontIndex], lineSpaceValues[lineSpaceIndex], lineSpaceIndex)) {
            PrefUtils.putInt("KeyFontSize2", PageLayout.fontSizes[fontIndex]);
            PrefUtils.putInt("KeyFontSizeIndex", fontIndex);

            int temp = indexToPercent(fontIndex);
            fontSizeRuler.setProgress(temp);

            if (fontSizeIndex > 0) {
                fontSizeIndex--;
            }

        }
    }

    /**
     * Mirrors decreaseFontSize, clamped at the last index of PageLayout.fontSizes. With five
     * sizes, index 3 sends fontSizes[4] and moves the ruler to 100 through the last-index case of
     * indexToPercent.
     */
    private void increaseFontSize() {
        int fontIndex = fontSizeIndex + 1;
        if (fontIndex > PageLayout.fontSizes.length - 1) {
            fontIndex = PageLayout.fontSizes.length - 1;
        }
        if (callback.changeTextStyle(PageLayout.fontSizes[fontIndex], lineSpaceValues[lineSpaceIndex], lineSpaceIndex)) {
            PrefUtils.putInt("KeyFontSize2", PageLayout.fontSizes[fontIndex]);
            PrefUtils.putInt("KeyFontSizeIndex", fontIndex);
            int temp = indexToPercent(fontIndex);
            fontSizeRuler.setProgress(temp);

            if (fontSizeIndex < PageLayout.fontSizes.length - 1) {
                fontSizeIndex++;
            }

        }
    }

    /**
     * Shows the name of the book's current chapter, treating a chapter number of 0 or less as
     * chapter 1. It first asks DownloadDirectoryManager for the directory entry. When that has no
     * name, it reads ChapterDao on a TaskExecutor thread and posts the text back through a
     * main-looper Handler, because views are updated on the main thread. Only plain spaces are
     * removed from the name.
     */
    private void loadChapterName(final TextView tvChapterName) {
        LogUtils.debug("getChapterName");
        if (bookInfo == null) {
            return;
        }
        int chapterNum = bookInfo.getChapterNum();
        if (chapterNum <= 0) {
            chapterNum = 1;
        }
        // A final copy is needed because the inner Runnable captures it, and chapterNum itself is
        // reassigned above.
        final int lookupChapterNum = chapterNum;
        DownloadDirectoryManager.getInstance().loadChapterInfo(bookInfo.getBookId(), chapterNum, new DownloadDirectoryManager.DirectoryInfoCallback() {
            @Override
            public void onResult(BookDirectoryInfo bookDirectoryInfo) {
                if (bookDirectoryInfo != null && !TextFormatUtils.isEmpty(bookDirectoryInfo.getChapterName())) {
                    String chapterName = bookDirectoryInfo.getChapterName().replaceAll(" ", "");
                    tvChapterName.setText(chapterName);
                } else {
                    // 目录中没有章节名时从本地数据库读取
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            ChapterDao chapterDao = new ChapterDao();
                            final BookDirectoryInfo chapterInfo = chapterDao.findChapter(bookInfo.getBookId(), lookupChapterNum);
                            // Nothing is posted when the database has no name either, so the text
                            // view keeps its previous content.
                            if (null != chapterInfo && !TextFormatUtils.isEmpty(chapterInfo.getChapterName())) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String chapterName = chapterInfo.getChapterName().replaceAll(" ", "");
                                        tvChapterName.setText(chapterName);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the menu's state from the book and preferences when the views are first bound. The
     * listen explanation overlay appears only while ListenExplain is unset, the flag is stored
     * before display, and a tap hides it. Without a book, everything after the overlay is skipped:
     * progress, spacing, font ruler, flip buttons, brightness and theming.
     */
    private void refreshDisplayState() {
        // 处理听书说明
        if (!PrefUtils.getBoolean("ListenExplain", false)) {
            PrefUtils.putBoolean("ListenExplain", true);
            final RelativeLayout explainView = (RelativeLayout) findViewById(R.id
                    .fy_explain_listen_view);
            explainView.setVisibility(View.VISIBLE);
            explainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    explainView.setVisibility(View.GONE);
                }
            });
        }

        if (null == bookInfo) {
            return;
        }

        // These fields keep the opening position for resetJumpProgress. The float local declared
        // below shadows the field only for the percentage calculation.
        chapterNum = bookInfo.getChapterNum();
        chapterOffset = bookInfo.getChapterOffset();

        // 百分比计算
        float chapterNum = bookInfo.getChapterNum();
        float chapterTotalSize = bookInfo.getChapterTotalSize();
        // Percent of chapters read: chapter 1 or less gives 0, a chapter past the total gives 100,
        // and otherwise the result is 100 × chapter ÷ total. Example: chapter 5 of 20 gives 25.0,
        // and chapter 3 with a total of 0 gives 100 because 3 exceeds 0. Floats keep 5 ÷ 20 from
        // truncating to zero.
        float percent = 100;
        if (chapterNum <= 1) {
            percent = 0;
        } else if (chapterNum > chapterTotalSize) {
            percent = 100;
        } else {
            if (chapterNum <= 0 || chapterTotalSize <= 0) {
                percent = 0;
            } else {
                percent = 100 * (chapterNum / chapterTotalSize);
            }
        }
        jumpPercent = percent;

        // The stored index only redraws the highlight here, because changeValue is false, so
        // opening the menu sends no style change to the callback.
        lineSpaceIndex = PrefUtils.getInt("KeyLineSpaceIndex", lineSpaceIndex);
        setLineSpace(lineSpaceIndex, false);
        // 设置字号
        initFontSizeSeekBar();
        // 读取夜间模式
        nightMode = PrefUtils.getBoolean("SettingThemeNight", false);

        // Reflects the stored page-flip mode with the same colours the flip buttons set in
        // onClick; false or unset highlights the first button.
        if (PrefUtils.getBoolean("KEY_FLIPPAGEMODE", false)) {
            ((Button) findViewById(R.id.fy_menu_bottom_view_btn_flip1)).setTextColor(0xFF666666);
            findViewById(R.id.fy_menu_bottom_view_btn_flip1).setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);

            ((Button) findViewById(R.id.fy_menu_bottom_view_btn_flip2)).setTextColor(0xFFF34934);
            findViewById(R.id.fy_menu_bottom_view_btn_flip2).setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);
        } else {
            ((Button) findViewById(R.id.fy_menu_bottom_view_btn_flip1)).setTextColor(0xFFF34934);
            findViewById(R.id.fy_menu_bottom_view_btn_flip1).setBackgroundResource(R.drawable.fy_shape_flippage_btn_bg_select);

            ((Button) findViewById(R.id.fy_menu_bottom_view_btn_flip2)).setTextColor(0xFF666666);
            findViewById(R.id.fy_menu_bottom_view_btn_flip2).setBackgroundResource(R.drawable.fy_selector_setting_font_btn_bg);
        }

        // nightMode was read just above, so the brightness slider opens on the night or day value
        // before the panels are styled.
        initLightSeekBar();
        // resetThemeButtons true resets all six theme buttons to their unselected art for the
        // current mode.
        applyNightMode(true);
    }

    /**
     * Positions the font ruler from the stored index and installs a listener that snaps it to the
     * nearest mark on release. The last index is set to exactly 100 because the step uses integer
     * division: with four sizes 100 / 3 is 33, so the top would otherwise be 99. With five sizes,
     * index 1 gives 25.
     */
    private void initFontSizeSeekBar() {
        final RulerSeekBar seekBar = (RulerSeekBar) findViewById(R.id.fy_menu_bottom_view_sb_size);

        // 取出本地存储的字符大小(获取指定滑动条的位置)
        fontSizeIndex = PrefUtils.getInt("KeyFontSizeIndex", defaultFontSizeIndex);

        int storedFontSize = PrefUtils.getInt("KeyFontSize2", defaultFontSizeIndex);
        // The stored size, which defaults to defaultFontSizeIndex, only decides whether the ruler
        // is positioned at all; when it is 0 the ruler is left where it is.
        if (storedFontSize != 0) {
            if (fontSizeIndex == PageLayout.fontSizes.length - 1) {
                seekBar.setProgress(100);
            } else {
                int temp = (100 / (PageLayout.fontSizes.length - 1)) * fontSizeIndex;
                LogUtils.debug("progresss:" + temp);
                seekBar.setProgress(temp);
            }
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                LogUtils.debug("onProgressChanged");
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

                // old lets a refused style change restore the previous index.
                int old = fontSizeIndex;

                // 吸附到最近的刻度
                int temp = seekBar.getProgress();
                // Snaps the released position to 0, 25, 50, 75 or 100, splitting halfway between
                // marks: 12 goes to 0, 13 to 25, 62 to 50, 63 to 75, and 88 or more to 100.
                if (temp == 0) {
                    temp = 0;
                } else if (temp > 0 && temp <= 12) {
                    temp = 0;
                } else if (temp > 12 && temp <= 37) {
                    temp = 25;
                } else if (temp > 37 && temp <= 62) {
                    temp = 50;
                } else if (temp > 62 && temp <= 87) {
                    temp = 75;
                } else {
                    temp = 100;
                }
                seekBar.setProgress(temp);
                LogUtils.debug("onStopTrackingTouch");
                float rulerProgress = (float) seekBar.getProgress();
                LogUtils.debug("jump_percent:" + rulerProgress);
                // percentToIndex turns the snapped position into an index; with five sizes, 50
                // becomes 50 / 25 = 2.
                fontSizeIndex = percentToIndex(rulerProgress);

                LogUtils.trace();

                // Indexes are held to 0 to 4. An index outside that range is clamped without
                // calling the callback. One inside is sent with the current spacing, then saved on
                // acceptance or replaced by old on refusal.
                if (fontSizeIndex < 0) {
                    fontSizeIndex = 0;
                } else if (fontSizeIndex > 4) {
                    fontSizeIndex = 4;
                } else {
                    if (callback.changeTextStyle(PageLayout.fontSizes[fontSizeIndex], lineSpaceValues[lineSpaceIndex], lineSpaceIndex)) {
                        PrefUtils.putInt("KeyFontSize2", PageLayout.fontSizes[fontSizeIndex]);
                        PrefUtils.putInt("KeyFontSizeIndex", fontSizeIndex);
                    } else {
                        fontSizeIndex = old;
                    }
                }
            }

        });
    }

    /**
     * Takes a percentage from 0 to 100 and stores it as the rollback point. The slider holds it
     * scaled by 100, so 25.0 becomes 2500 and the label shows 25.00%. The listener set here
     * replaces any earlier one, updates the label while dragging and jumps on release.
     */
    private void setJumpProgress(float progress) {
        jumpPercent = progress;

        final SeekBar seekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_jump);
        final TextView tvPercent = (TextView) findViewById(R.id.fy_menu_jump_percent_tv);
        final TextView chapterNameTv = (TextView) findViewById(R.id.tv_chapter_name);

        seekBar.setProgress((int) (progress * 100));
        tvPercent.setText(new DecimalFormat("0.00").format(progress) + "%");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                tvPercent.setText(new DecimalFormat("0.00").format((float) seekBar.getProgress()
                        / 100) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                float progress = (float) seekBar.getProgress() / 100;
                // Converts the released position back to a chapter. A slider at 3750 is 37.5%, and
                // with 20 chapters (int)(20 × 37.5 / 100) gives 7. The cast truncates, so
                // positions near the start map to chapter 0. The percentage is passed along with
                // the chapter.
                int targetChapter = (int) (bookInfo.getChapterTotalSize() * progress / 100);

                callback.jumpTo(targetChapter, progress);
            }
        });

        if (null != bookInfo) {
            loadChapterName(chapterNameTv);
        }
    }

    /**
     * Opens on the stored night value (default 20) or day value (default the current screen
     * brightness), chosen by nightMode. The listener is attached after setProgress, so the opening
     * position does not change brightness. After that, a touch turns off system brightness through
     * KeySystemLight, and release saves the value under the night or day key.
     */
    private void initLightSeekBar() {
        final SeekBar seekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_light);
        int curLightValue = PrefUtils.getInt("SettingLightValue", CommonUtils.getScreenBrightness());
        int curNightLightValue = PrefUtils.getInt("SettingNightLightValue", 20);
        if (nightMode) {
            seekBar.setProgress(curNightLightValue);
        } else {
            seekBar.setProgress(curLightValue);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                int curValue = seekBar.getProgress();
                // Brightness is applied on every step of a drag, before anything is saved, so the
                // screen follows the thumb.
                CommonUtils.changeBrightness(activity, curValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                PrefUtils.putBoolean("KeySystemLight", false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                int temp = seekBar.getProgress();
                // nightMode is assigned only in refreshDisplayState, so the key is chosen by the
                // mode in effect when the views were bound.
                if (nightMode) {
                    PrefUtils.putInt("SettingNightLightValue", temp);
                } else {
                    PrefUtils.putInt("SettingLightValue", temp);
                }

            }
        });
    }

    /**
     * Undoes slider jumps. The slider and label go back to jumpPercent, and the callback jumps to
     * the chapter and offset saved in refreshDisplayState; updateProgress does not move this
     * point.
     */
    private void resetJumpProgress() {
        SeekBar seekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_jump);
        seekBar.setProgress((int) (jumpPercent * 100));
        TextView tvPercent = (TextView) findViewById(R.id.fy_menu_jump_percent_tv);
        tvPercent.setText(new DecimalFormat("0.00").format(jumpPercent) + "%");
        callback.jumpToChapter(chapterNum, chapterOffset);
    }

    /**
     * With noHide true, the dialog is shown with settingView hidden. With false, the dialog is
     * closed if open, and then the callback is always told with needReset and the system bars are
     * hidden, even when the dialog was already closed.
     */
    private void setMenuVisible(boolean needReset, boolean noHide) {
        if (noHide == true) {
            if (settingView != null) {
                settingView.setVisibility(View.INVISIBLE);
            }
            show();
        } else {
            if (isShowing()) {
                hideMenu();
            }
            callback.onMenuHidden(needReset);
            CommonUtils.setSystemBarVisible(activity, false);
        }
    }

    /**
     * Highlights the tab given by type with its selected icon and label colour, #FF3D3D by day and
     * #8e4242 at night; the other tabs get default icons and #4F4C4C. menuTab highlights nothing,
     * and the catalog icon is the same in every case. The stored flag picks the day or night set,
     * and an unknown type changes nothing.
     */
    private void applyMenuIcons(int type) {
        if (!PrefUtils.getBoolean("SettingThemeNight", false)) {
            switch (type) {
                case menuTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    backgroundIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    backgroundText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;
                case progressTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default_selected));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    backgroundIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#FF3D3D"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    backgroundText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;
                case lightTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_light_default_selected));
                    fontIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_word_default));
                    backgroundIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#FF3D3D"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    backgroundText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;
                case fontSizeTab:
                    menuIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_word_default_selected));
                    backgroundIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#FF3D3D"));
                    backgroundText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;
                case backgroundTab:
                    menuIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_word_default));
                    backgroundIcon.setImageDrawable(getContext().getResources()
                            .getDrawable(R.mipmap.btn_menu_background_default_selected));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    backgroundText.setTextColor(Color.parseColor("#FF3D3D"));
                    break;

            }
            return;
        } else {
            switch (type) {
                case menuTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    backgroundIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    backgroundText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;
                case progressTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_progress_selected));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    backgroundIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#8e4242"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    backgroundText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;
                case lightTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_light_selected));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    backgroundIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#8e4242"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    backgroundText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;
                case fontSizeTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_fontsize_selected));
                    backgroundIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_background_default));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#8e4242"));
                    backgroundText.setTextColor(Color.parseColor("#4F4C4C"));
                    break;
                case backgroundTab:
                    menuIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_catalog));
                    progressIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_progress_default));
                    lightIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_light_default));
                    fontIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.btn_menu_word_default));
                    backgroundIcon.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_bg_selected));
                    shelfText.setTextColor(Color.parseColor("#4F4C4C"));
                    progressText.setTextColor(Color.parseColor("#4F4C4C"));
                    lightText.setTextColor(Color.parseColor("#4F4C4C"));
                    fontText.setTextColor(Color.parseColor("#4F4C4C"));
                    backgroundText.setTextColor(Color.parseColor("#8e4242"));
                    break;
            }
        }
    }

    /**
     * Snapshot of SettingThemeNight taken in refreshDisplayState. Only the brightness slider reads
     * it; styling reads the preference directly.
     */
    private boolean nightMode = false;

    /**
     * Chooses by the stored SettingThemeNight preference, not by the nightMode field.
     * resetThemeButtons true also resets the six theme buttons.
     */
    private void applyNightMode(boolean resetThemeButtons) {
        if (PrefUtils.getBoolean("SettingThemeNight", false)) {
            applyNightTheme(resetThemeButtons);
        } else {
            applyDayTheme(resetThemeButtons);
        }
    }

    /**
     * Gives the menu its day look: tab highlights for currentTab, white panels, day seek bar
     * drawables, day icons and light split lines. Theme buttons are reset only when
     * resetThemeButtons is true. The night icon is set twice, and the last call leaves btn_night
     * showing in day mode.
     */
    private void applyDayTheme(boolean resetThemeButtons) {
        int bg_color = Color.parseColor("#ffffff");
        applyMenuIcons(currentTab);

        nightIcon.setImageResource(R.mipmap.btn_day);
        topMenuLayout.setBackgroundColor(bg_color);
        chapterLayout.setBackgroundColor(bg_color);
        chapterBackLayout.setBackgroundColor(Color.parseColor("#F2F5F7"));
        subMenuLayout.setBackgroundColor(bg_color);
        progressSubMenu.setBackgroundColor(bg_color);
        lightSubMenu.setBackgroundColor(bg_color);
        sizeSubMenu.setBackgroundColor(bg_color);
        backgroundSubMenu.setBackgroundColor(bg_color);
        // 设置进度条样式
        jumpSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_seekbar_drawable));
        jumpSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_seekbar_white_thumb));

        lightSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_seekbar_drawable));
        lightSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_seekbar_white_thumb));

        // The ruler drawables and marks are set again on every theme change. Both modes use 3
        // marks of width 4 and differ only in colour.
        fontSizeRuler.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_seekbar_font_drawable));
        fontSizeRuler.setThumb(getContext().getResources().getDrawable(R.drawable.fy_seekbar_white_thumb));
        fontSizeRuler.setShowTopOfThumb(true);
        fontSizeRuler.setRulerCount(3);
        fontSizeRuler.setRulerWidth(4);
        fontSizeRuler.setRulerColor(Color.parseColor("#EEEEEE"));

        percentRollbackButton.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_day_menu_percent));
        shangButton.setBackgroundResource(R.mipmap.btn_title_playtour_focused_xxhdpi);
        // 设置背景样式
        if (resetThemeButtons) {
            themeButton1.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme1));
            themeButton2.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme2));
            themeButton3.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme3));
            themeButton4.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme4));
            themeButton5.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme5));
            themeButton6.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_day_theme6));
        }
        backButton.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_day_title_back));
        chapterNameText.setTextColor(Color.parseColor("#ffbcbec5"));
        jumpPercentText.setTextColor(Color.parseColor("#ffbcbec5"));
        // 分割线颜色
        splitHeadLayout.setBackgroundColor(Color.parseColor("#FFDFDFDF"));
        splitBottomLayout.setBackgroundColor(Color.parseColor("#FFDFDFDF"));
        nightIcon.setImageResource(R.mipmap.btn_night);
    }

    /**
     * The night counterpart of applyDayTheme, with the same steps using #222222 panels and night
     * drawables. It keeps the day back-button art, and its last line leaves btn_day on the night
     * icon.
     */
    private void applyNightTheme(boolean resetThemeButtons) {
        int bg_color = Color.parseColor("#222222");
        applyMenuIcons(currentTab);
        nightIcon.setImageResource(R.mipmap.btn_night);
        topMenuLayout.setBackgroundColor(bg_color);
        chapterLayout.setBackgroundColor(bg_color);
        chapterBackLayout.setBackgroundColor(Color.parseColor("#2F2F2F"));
        subMenuLayout.setBackgroundColor(bg_color);
        progressSubMenu.setBackgroundColor(bg_color);
        lightSubMenu.setBackgroundColor(bg_color);
        sizeSubMenu.setBackgroundColor(bg_color);
        backgroundSubMenu.setBackgroundColor(bg_color);
        // 设置进度条样式
        jumpSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_drawable));
        jumpSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_white_thumb));

        lightSeekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_drawable));
        lightSeekBar.setThumb(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_white_thumb));

        fontSizeRuler.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_font_drawable));
        fontSizeRuler.setThumb(getContext().getResources().getDrawable(R.drawable.fy_night_seekbar_white_thumb));
        fontSizeRuler.setShowTopOfThumb(true);
        fontSizeRuler.setRulerCount(3);
        fontSizeRuler.setRulerWidth(4);
        fontSizeRuler.setRulerColor(Color.parseColor("#ff4a4a4a"));

        percentRollbackButton.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_night_menu_percent));
        shangButton.setBackgroundResource(R.mipmap.btn_title_playtour_default_xxhdpi);
        // 设置背景样式
        if (resetThemeButtons) {
            themeButton1.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme1));
            themeButton2.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme2));
            themeButton3.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme3));
            themeButton4.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme4));
            themeButton5.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme5));
            themeButton6.setBackground(getContext().getResources().getDrawable(R.mipmap.fy_read_night_theme6));
        }
        backButton.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.fy_read_day_title_back));
        chapterNameText.setTextColor(Color.parseColor("#4f4c4c"));
        jumpPercentText.setTextColor(Color.parseColor("#4f4c4c"));
        // 分割线颜色
        splitHeadLayout.setBackgroundColor(Color.parseColor("#111111"));
        splitBottomLayout.setBackgroundColor(Color.parseColor("#111111"));
        nightIcon.setImageResource(R.mipmap.btn_day);
    }

    /**
     * Records the tab for later restyling, highlights it and shows only its panel, and the
     * progress tab also shows the jump row. The menu tab instead opens the catalog through the
     * callback, hides every panel and closes the dialog. The night icon ends up visible for every
     * tab.
     */
    private void switchTab(int tab) {
        currentTab = tab;
        applyMenuIcons(tab);

        switch (tab) {
            case menuTab:
                LogUtils.trace();
                callback.openCatalog();
                jumpLayout.setVisibility(View.GONE);
                progressSubMenu.setVisibility(View.GONE);
                lightSubMenu.setVisibility(View.GONE);
                sizeSubMenu.setVisibility(View.GONE);
                backgroundSubMenu.setVisibility(View.GONE);
                if (isShowing()) {
                    dismiss();
                }
                break;
            case progressTab:
                jumpLayout.setVisibility(View.VISIBLE);
                progressSubMenu.setVisibility(View.VISIBLE);
                lightSubMenu.setVisibility(View.GONE);
                sizeSubMenu.setVisibility(View.GONE);
                backgroundSubMenu.setVisibility(View.GONE);
                break;
            case lightTab:
                jumpLayout.setVisibility(View.GONE);
                progressSubMenu.setVisibility(View.GONE);
                lightSubMenu.setVisibility(View.VISIBLE);
                sizeSubMenu.setVisibility(View.GONE);
                backgroundSubMenu.setVisibility(View.GONE);
                break;
            case fontSizeTab:
                jumpLayout.setVisibility(View.GONE);
                progressSubMenu.setVisibility(View.GONE);
                lightSubMenu.setVisibility(View.GONE);
                sizeSubMenu.setVisibility(View.VISIBLE);
                backgroundSubMenu.setVisibility(View.GONE);
                break;
            case backgroundTab:
                jumpLayout.setVisibility(View.GONE);
                progressSubMenu.setVisibility(View.GONE);
                lightSubMenu.setVisibility(View.GONE);
                sizeSubMenu.setVisibility(View.GONE);
                backgroundSubMenu.setVisibility(View.VISIBLE);
                break;
        }
        nightIcon.setVisibility(View.GONE);
        nightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Divides the ruler position by the integer step 100 / (n − 1), where n is the number of font
     * sizes, truncates, and caps the result at n − 1. With five sizes the step is 25, so 75 gives
     * 3 and 100 gives 4. With four sizes the step is 33, and 100 gives 3.
     */
    private int percentToIndex(float rulerProgress) {
        int temp = (int) (rulerProgress / (100 / (PageLayout.fontSizes.length - 1)));
        if (temp >= PageLayout.fontSizes.length) {
            temp = PageLayout.fontSizes.length - 1;
        }
        return temp;
    }

    /**
     * Inverse of percentToIndex: 0 maps to 0, the last index to exactly 100, and the others to
     * step × index. With five sizes index 2 gives 50, which reads back as index 2.
     */
    private int indexToPercent(int fontIndex) {

        int temp = 0;
        if (fontIndex == 0) {
            temp = 0;
        } else if (fontIndex == PageLayout.fontSizes.length - 1) {
            temp = 100;
        } else {
            temp = (100 / (PageLayout.fontSizes.length - 1)) * fontIndex;
        }
        return temp;
    }


    /**
     * 隐藏菜单
     */
    public void hideMenu() {
        // Hides the settings panel before dismissing, and dismissal runs the listener installed in
        // init. When the dialog is already closed, only the panel is hidden.
        if (settingView != null) {
            settingView.setVisibility(View.INVISIBLE);
        }
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 判断所有控件, 显示或隐藏
     */
    public void showMenu(BookInfo bookInfo, boolean isSubMenu, boolean needReset, boolean fromShelf) {
        // Ignored while the dialog is showing, so bookInfo and fromShelf are not replaced then.
        // Otherwise the book is stored before show(), because on the first show onCreate binds the
        // views and reads bookInfo. A dialog runs onCreate only once, so later books reach the
        // views through updateProgress and updateDownloadIcon. isSubMenu true shows the dialog
        // with settingView hidden.
        if (isShowing()) {
            return;
        }
        this.bookInfo = bookInfo;
        this.fromShelf = fromShelf;
        if (isSubMenu) {
            setMenuVisible(needReset, true);
        } else {
            show();
        }
    }

    /**
     * Chooses the add selector when added is true and the minus selector otherwise; onClick calls
     * it with callback.hasBookmark() before opening the second menu.
     */
    public void setBookmarkState(boolean added) {
        if (added) {
            bookMarkIcon.setImageResource(R.drawable.fy_selector_btn_add_bookmark);
        } else {
            bookMarkIcon.setImageResource(R.drawable.fy_selector_btn_minus_bookmark);
        }

    }

    /**
     * Moves the slider and label to a new percentage, scaled by 100 as in setJumpProgress, and
     * reloads the chapter name. It changes neither jumpPercent nor the slider listener, so
     * rollback still returns to the opening position. It needs the views bound by the first show.
     */
    public void updateProgress(float progress) {

        LogUtils.trace();

        final SeekBar seekBar = (SeekBar) findViewById(R.id.fy_menu_bottom_view_sb_jump);
        final TextView tvPercent = (TextView) findViewById(R.id.fy_menu_jump_percent_tv);
        final TextView chapterNameTv = (TextView) findViewById(R.id.tv_chapter_name);

        seekBar.setProgress((int) (progress * 100));
        tvPercent.setText(new DecimalFormat("0.00").format(progress) + "%");

        if (null != bookInfo) {
            loadChapterName(chapterNameTv);
        }
    }

    /**
     * Re-enables the vote button that onClick disabled. The null check covers calls made before
     * the first show has bound the views.
     */
    public void enableVote() {
        if (null != voteButton) {
            voteButton.setEnabled(true);
        }
    }

}

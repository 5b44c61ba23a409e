/*
 * Presents a book's table of contents and its bookmarks as a dialog docked to the left edge of the
 * screen, with one tab for each. onCreate sets the dialog style and reads the night-theme
 * preference and the arguments. onCreateView sizes the window and builds a ViewPager whose adapter
 * creates the catalog page at position 0 and the bookmark list at any other position, both from
 * the same argument bundle. Both pages report through the internal directoryListener. It either
 * passes events on to the caller's listener or opens the book at the chosen chapter itself, and it
 * closes the dialog after any selection.
 */
package com.tortemex.fread.bookview.view.directoryView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.colortext.TabTextStyler;
import app.AppContextHolder;
import display.DensityUtils;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.view.indicator.IndicatorViewPager;
import com.tortemex.fread.commonlib.view.indicator.ScrollIndicatorView;
import com.tortemex.fread.commonlib.view.indicator.slidebar.ColorBar;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class DirectoryDialogFragment extends DialogFragment {

    /**
     * Keys read from the arguments bundle; the same bundle goes unchanged to both child pages, so
     * they see the same book id and theme.
     */
    public static final String BUNDLE_KEY_BOOK_ID = "bookId";
    public static final String BUNDLE_KEY_BOOK_NAME = "bookName";
    public static final String BUNDLE_KEY_CHAPTER_NUM = "chapterNum";
    public static final String BUNDLE_KEY_CHAPTER_NAME = "chapterName";
    public static final String BUNDLE_KEY_THEME_NUM = "themeNum";
    public static final String BUNDLE_KEY_PAGE_URL = "pageUrl";
    public static final String BUNDLE_KEY_IS_FROM_BOOK_ACTIVITY = "isFromBookActivity";

    /**
     * These tab numbers start at 1, while the pager positions start at 0: 0 is the catalog and 1
     * is the bookmarks.
     */
    public static final int TAB_CATALOG_INDEX = 1;
    public static final int TAB_BOOKMARK_INDEX = 2;


    private String bookId = "";
    private String bookName = "";
    private String chapterName = "";
    /**
     * Defaults to 1, and readArguments also turns a missing or 0 chapter number into 1.
     */
    private int chapterNum = 1;
    private boolean isFromBookActivity = false;
    private int themeNum = 0;

    private IndicatorViewPager indicatorHelper;


    ScrollIndicatorView indicatorView;
    private DirectoryListener listener;
    private DirectoryPagerAdapter tabAdapter;
    private int listTypeId = -1;

    public static final String BUNDLE_KEY_LIST_TYPE_ID = "listTypeId";
    /**
     * The exact Bundle from getArguments, shared by reference with the catalog and bookmark
     * fragments that getItem creates.
     */
    private Bundle savedArguments;

    private boolean isNightTheme = false;

    /**
     * 生成 Fragment 实例
     * @param arguments 要传递给 Fragment 的参数
     */
    public static DirectoryDialogFragment newInstance(Bundle arguments) {
        DirectoryDialogFragment fragment = new DirectoryDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * With a listener, chapter and bookmark choices go back to the caller; without one, the dialog
     * opens the book itself through BookStorage.
     */
    public static DirectoryDialogFragment newInstanceWithListener(Bundle arguments, DirectoryListener listener) {
        DirectoryDialogFragment fragment = new DirectoryDialogFragment();
        fragment.setArguments(arguments);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Must run after readArguments, because isNightTheme and savedArguments are read here and by
     * the adapter.
     */
    private void initViews(View rootView) {
        if (isNightTheme){
            LinearLayout llHomeTabFragment = (LinearLayout) rootView.findViewById(R.id.home_tab_fragment);
            LinearLayout llTitle = (LinearLayout) rootView.findViewById(R.id.ll_title) ;
            llHomeTabFragment.setBackgroundColor(Color.parseColor("#222222"));
            llTitle.setBackgroundColor(Color.parseColor("#323232"));
        }
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
        indicatorView = (ScrollIndicatorView) rootView.findViewById(R.id.moretab_indicator);
        indicatorView.setSplitAuto(true);
        DensityUtils.dp(getActivity(), 12);
        Resources res = getActivity().getResources();
        int mSelectColor = res.getColor(R.color.home_red_textcolor);
        int mUnSelectColor = res.getColor(R.color.home_black_textcolor);
        // Night mode replaces both tab colors, and the selected color also tints the indicator
        // bar.
        if (isNightTheme){
            mSelectColor = Color.parseColor("#8f4242");
            mUnSelectColor = Color.parseColor("#575757");
        }
        indicatorView.setOnTransitionListener(new TabTextStyler().setColors(mSelectColor, mUnSelectColor));

        int dpHeight = DensityUtils.dp(getActivity(), 60);

        ColorBar colorBar = new ColorBar(getActivity(), mSelectColor, 8);
        colorBar.setBarHeight(dpHeight);
        indicatorView.setScrollBar(colorBar);

        // With two pages and a limit of 1, the page not shown is also created and kept while the
        // dialog is open.
        viewPager.setOffscreenPageLimit(1);
        indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
        final List<ChannelEntity> channelList = new ArrayList<>();
        ChannelEntity channelCatalog = new ChannelEntity();
        channelCatalog.setTitle(AppContextHolder.context.getString(R.string.fy_catalogy));
        channelCatalog.setUrl("www.baidu.com");

        ChannelEntity channelBookmark = new ChannelEntity();
        channelBookmark.setTitle(AppContextHolder.context.getString(R.string.fy_bookmark));
        channelBookmark.setUrl("www.baidu.com");

        // Order matters: the catalog must come first and the bookmarks second to match getItem and
        // the titles shown.
        channelList.add(channelCatalog);
        channelList.add(channelBookmark);

        tabAdapter = new DirectoryPagerAdapter(getChildFragmentManager(), channelList);
        indicatorHelper.setAdapter(tabAdapter);

    }


    /**
     * Sits between the child pages and the outside listener. Selections are forwarded, or handled
     * by opening the book when no listener is set, and then the dialog closes. Deletions are only
     * forwarded, so the dialog stays open.
     */
    DirectoryListener directoryListener = new DirectoryListener() {
        @Override
        public void onBookmarkSelected(BookMarkInfo bookMark) {
            if (listener != null) {
                listener.onBookmarkSelected(bookMark);
            } else {
                //跳转到指定页
                BookStorage.openBookAtChapter(getActivity(), bookMark.getBookId(), bookMark.getChapterNum());
            }
            DirectoryDialogFragment.this.dismiss();
        }

        @Override
        public void onChapterSelected(String bookId, int chapterNum) {
            if (listener != null) {
                listener.onChapterSelected(bookId, chapterNum);
            } else {
                //跳转到指定页
                BookStorage.openBookAtChapter(getActivity(), bookId, chapterNum);
            }
            DirectoryDialogFragment.this.dismiss();
        }

        @Override
        public void onBookmarkDeleted(BookMarkInfo bookMark) {
            if (listener != null) {
                listener.onBookmarkDeleted(bookMark);
            }
        }
    };



    private class DirectoryPagerAdapter extends IndicatorViewPager.IndicatorFragmentAdapter {
        private List<ChannelEntity> channels;

        /**
         * Keeps the given list itself; getCount and getView read the titles from it.
         */
        public DirectoryPagerAdapter(FragmentManager fragmentManager, List<ChannelEntity> channelList) {
            super(fragmentManager);
            channels = channelList;
        }

        /**
         * 测量纯文本的宽度
         */
        private int measureTextWidth(TextView tv) {
            // Returns the right edge of the drawn text measured from x 0, so any left offset is
            // included, and a null view gives 0. Example: bounds left 2 and width 40 give 42.
            if (tv == null)
                return 0;
            Rect bounds = new Rect();
            String text = tv.getText().toString();
            Paint paint = tv.getPaint();

            paint.getTextBounds(text, 0, text.length(), bounds);

            int width = bounds.left + bounds.width();
            return width;
        }


        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Both pages get the internal directoryListener and the shared arguments, so their
            // events pass through this dialog.
            if (position == 0) {
                BookDirectoryFragment directoryFragment = BookDirectoryFragment.newInstance(directoryListener, savedArguments);
                return directoryFragment;
            } else {
                BookmarkListFragment bookmarkListFragment = BookmarkListFragment.newInstance(directoryListener, savedArguments);
                return bookmarkListFragment;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Reuses a recycled tab view when one is given; the inflated layout's root must be a
            // TextView for the cast below.
            if (null == convertView) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.fy_tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(channels.get(position).getTitle());
            if (isNightTheme){
                textView.setTextColor( Color.parseColor("#8f4242"));
            }
            // Adds 12 dp of horizontal padding on each side of the title, converted to pixels.
            int textMargin = DensityUtils.dp(getActivity(), 12);
            textView.setPadding(textMargin, 0, textMargin, 0);
            return convertView;
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        this.savedArguments = savedInstanceState;
        listTypeId = savedInstanceState.getInt(BUNDLE_KEY_LIST_TYPE_ID);
        bookName = savedInstanceState.getString(BUNDLE_KEY_BOOK_NAME);
        bookId = savedInstanceState.getString(BUNDLE_KEY_BOOK_ID);
        chapterNum = savedInstanceState.getInt(BUNDLE_KEY_CHAPTER_NUM);
        // A missing chapter number reads as 0 and becomes 1, so chapters count from 1.
        if (chapterNum == 0) {
            chapterNum = 1;
        }
        chapterName = savedInstanceState.getString(BUNDLE_KEY_CHAPTER_NAME);
        themeNum = savedInstanceState.getInt(BUNDLE_KEY_THEME_NUM);
        isFromBookActivity = savedInstanceState.getBoolean(BUNDLE_KEY_IS_FROM_BOOK_ACTIVITY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, to drop the title and
        // apply the transition style.
        setStyle(STYLE_NO_TITLE, R.style.PopuAnimationTransition);
        // The preference is read once per creation, so a change takes effect only in a newly
        // created dialog.
        if (PreferenceUtils.getBoolean("SettingThemeNight", false)){
            isNightTheme = true;
        }
        // Arguments are read here, before onCreateView builds the tabs that pass savedArguments to
        // the child pages.
        readArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Tapping outside the panel, in the strip to its right, cancels the dialog.
        getDialog().setCanceledOnTouchOutside(true);
        // 全屏显示
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View rootView = inflater.inflate(R.layout.fy_catalogmark_layout, container, false);
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The window is anchored to the left edge at full height, and its width is 82.4 % of the
        // screen, truncated. Example: a 1080 px wide screen gives (int) 889.92 = 889 px.
        wlp.gravity = Gravity.LEFT;
        int screenWidth = DensityUtils.screenWidth(getActivity());
        wlp.width = (int) (screenWidth * 0.824);
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // Tabs are built only after the window is sized and the layout inflated.
        initViews(rootView);
        return rootView;
    }

    /**
     * The listener receives page events only if it is set before they fire; until then the dialog
     * handles selections itself.
     */
    public void setListener(DirectoryListener listener) {
        this.listener = listener;
    }
}

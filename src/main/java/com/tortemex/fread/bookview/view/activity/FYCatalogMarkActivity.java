/*
 * Shows a book's directory and bookmarks as two pager tabs and turns a pick into either a direct
 * book open or an EventBus event for the reader screen. initViews reads the caller's extras bundle
 * and builds the pager. It wires a sort toggle that works only on the directory tab. The
 * DirectoryListener checks fromLocation: when the caller was not the reader activity, it opens the
 * book itself. Otherwise it stores pendingEvent and finishes, and onDestroy posts that event once
 * the screen is torn down. Bookmark deletions made from the reader are posted at once, and
 * reportEvent sends each tag to two statistics sinks.
 */
package com.tortemex.fread.bookview.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.view.base.BaseFragmentActivity;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.adapter.BookDirectoryPagerAdapter;
import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.bookview.model.BVMessageEvent;
import com.tortemex.fread.bookview.view.directoryView.DirectoryListener;
import com.tortemex.fread.bookview.view.fragment.DirectoryFragment;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.IndicatorBean;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.commonlib.view.widget.MagicIndicatorBinder;
import com.tortemex.fread.commonlib.view.widget.SingleClickListener;
import com.tortemex.fread.framework.utils.ResourceUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;

import statistics.EventStatistics;

/**
 * 目录书签界面
 */
public class FYCatalogMarkActivity extends BaseFragmentActivity {
    /**
     * Directory sort order; it starts ascending, flips on each sort click and the new value is
     * handed to the directory fragment.
     */
    private boolean isAscending = true;
    /**
     * Replaced by the bundle value in initViews; reportEvent sends an empty string when it is
     * empty, and onChapterSelected opens this book rather than one from the chapter.
     */
    private String bookId = "";
    /**
     * Caller's class name; only an exact match with BOOK_VIEW_ACTIVITY_NAME routes picks back to
     * the reader as events.
     */
    private String fromLocation;
    private BookDirectoryPagerAdapter pagerAdapter;
    public static final String BOOK_ID_KEY = "bookId";
    public static final String CHAPTER_NUM_KEY = "chapterNum";
    /**
     * Intent extra that carries the whole bundle; the same bundle is also passed on to the pager
     * adapter.
     */
    public static final String BUNDLE_DATA_KEY = "bundle_data_key";
    public static final String FROM_LOCATION_KEY = "from_location_str";
    public static final String BOOK_VIEW_ACTIVITY_NAME = "com.tortemex.fread.bookview.view.BookViewActivity";
    private ImageView sortIcon;
    /**
     * Event queued by a pick made from the reader; it is posted from onDestroy rather than at
     * once, and set to null on paths that open the book directly so that nothing is posted.
     */
    private BVMessageEvent pendingEvent;

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_book_catalog_mark_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // With no bundle, fromLocation stays null, bookId keeps its empty default and the adapter
        // receives a null bundle.
        Bundle bundle = this.getIntent().getBundleExtra(BUNDLE_DATA_KEY);
        if (bundle != null) {
            fromLocation = bundle.getString(FROM_LOCATION_KEY);
            bookId = bundle.getString(BOOK_ID_KEY);
        }
        // Reported after the bundle is read, so the open event already carries the book id.
        reportEvent("IF_DIRECTORY_OPEN");
        findViewById(R.id.nva_back).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });
        MagicIndicator indicator = findViewById(R.id.indicator);
        ViewPager viewPager = findViewById(R.id.view_pager);
        List<IndicatorBean> indicatorBeans = new ArrayList<>();
        indicatorBeans.add(new IndicatorBean(ResourceUtils.getString( R.string.string_category)));//目录
        indicatorBeans.add(new IndicatorBean(ResourceUtils.getString(R.string.fy_bookmark)));//书签
        // Tab order fixes page indexes: 0 is the directory and 1 is the bookmarks; onPageSelected
        // and the sort click both depend on this.
        new MagicIndicatorBinder().bind(this, indicator, viewPager, indicatorBeans);
        pagerAdapter = new BookDirectoryPagerAdapter(getSupportFragmentManager(), bundle, directoryListener);
        viewPager.setAdapter(pagerAdapter);
        // The listener uses sortIcon, which is assigned just below; page changes come from later
        // user swipes, after initViews has finished.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On the directory page, sorting is clickable at full opacity. On the bookmarks
                // page it is disabled and dimmed to 0.2, and each visit is reported.
                if (position == 0) {
                    sortIcon.setClickable(true);
                    sortIcon.setAlpha(1f);
                } else {
                    reportEvent( "IF_DIRECTORY_MARK_CLICK");
                    sortIcon.setClickable(false);
                    sortIcon.setAlpha(0.2f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        sortIcon = findViewById(R.id.icon_sort);
        sortIcon.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                reportEvent("IF_DIRECTORY_INVERTED_CLICK");
                // Page 0 is cast to DirectoryFragment, so the adapter's first page must be that
                // fragment type.
                if(pagerAdapter != null &&
                        pagerAdapter.getItem(0) != null){
                    DirectoryFragment fragment = (DirectoryFragment) pagerAdapter.getItem(0);
                    // The order is flipped before the icon and fragment are updated, so both get
                    // the new order; the first click goes true to false, shows the reverse icon
                    // and calls sortDirectory(false).
                    isAscending = !isAscending;
                    sortIcon.setImageResource(isAscending ? R.mipmap.icon_normal_order_category : R.mipmap.icon_reverse_order_category);
                    fragment.sortDirectory(isAscending);
                }
            }
        });
    }

    /**
     * Built as a field initializer, so it already exists when initViews hands it to the adapter.
     */
    DirectoryListener directoryListener = new DirectoryListener() {
        @Override
        public void onBookmarkSelected(BookMarkInfo bookMarkInfo) {
            // Outside the reader, the book opens straight at the bookmark's chapter and offset.
            // From the reader, an event of type 3 carrying the bookmark is queued instead. Both
            // paths finish this screen.
            if (TextFormatUtils.isEmpty(fromLocation) || !BOOK_VIEW_ACTIVITY_NAME.equals(fromLocation)) {
                // 不是从阅读器跳转过来的
                pendingEvent = null;
                BookStorage.openBookAtOffset(FYCatalogMarkActivity.this,bookMarkInfo.getBookId(),
                        bookMarkInfo.getChapterNum(), bookMarkInfo.getOffset());
            }else {
                pendingEvent = new BVMessageEvent(3);
                pendingEvent.setInfo(bookMarkInfo);
            }
            finish();
        }

        @Override
        public void onChapterSelected(String chapterId, int chapterNum) {
            // Same split as for bookmarks; the queued event has type 2 and stores chapterId
            // through setBookId along with the chapter number.
            if (TextFormatUtils.isEmpty(fromLocation) || !BOOK_VIEW_ACTIVITY_NAME.equals(fromLocation)) {
                // 不是从阅读器跳转过来的
                pendingEvent = null;
                BookStorage.openBookAtChapter(FYCatalogMarkActivity.this,bookId,chapterNum);
            }else {
                pendingEvent = new BVMessageEvent(2);
                pendingEvent.setBookId(chapterId);
                pendingEvent.setChapterNum(chapterNum);
            }
            finish();
        }

        @Override
        public void onBookmarkDeleted(BookMarkInfo bookMarkInfo) {
            // Deletion only notifies the reader, with a type 4 event posted at once; the screen
            // stays open and any queued event is cleared.
            if (!TextFormatUtils.isEmpty(fromLocation) && BOOK_VIEW_ACTIVITY_NAME.equals(fromLocation)) {
                pendingEvent = null;
                BVMessageEvent messageEvent = new BVMessageEvent(4);
                messageEvent.setInfo(bookMarkInfo);
                EventBus.getDefault().post(messageEvent);
            }
        }
    };

    /**
     * Logs the tag with StatisticsHelper and sends it again to EventStatistics with a fixed map:
     * the book id, empty url and chapter fields, and type "bookDetail".
     */
    private void reportEvent(String tag) {
        StatisticsHelper.logEvent(this, tag);
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put("bookid", TextFormatUtils.isEmpty(bookId) ? "" : bookId);
        dataMap.put("url", "");
        dataMap.put("chapter", "");
        dataMap.put("type", "bookDetail");
        EventStatistics.sendEvent(this, tag, dataMap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posting after super.onDestroy means the reader gets the pick only once this screen is
        // being torn down.
        if(pendingEvent != null){
            EventBus.getDefault().post(pendingEvent);
        }
    }
}

/*
 * Drives the reading screen by linking a BookParser that owns chapter layouts with three views
 * found in the root view: the page view, the bookmark view and the listen view. The page and
 * listen views pull layouts through the PageController and ListenDataSource listeners defined
 * here, and those listeners also tell the host about chapter edges through BookViewCallback.
 * openChapter stores the book, source, offset and scroll mode, so that showAd and hideAd can
 * reopen the same chapter after changing the ad area. The static isAdOpening flag and
 * lastChapterOffset are shared by every instance. onTouch sorts gestures into centre taps,
 * pull-down bookmark drags and horizontal page drags, using touchSlop as the threshold.
 */
package com.tortemex.fread.bookview.view.bookView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.routerlib.fyservice.FYAdService;
import com.tortemex.bookview.R;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.bookview.view.bookView.bookmark.BookMarkListener;
import com.tortemex.fread.bookview.view.bookView.bookmark.BookMarkView;
import com.tortemex.fread.bookview.view.bookView.listenView.ListenDataSource;
import com.tortemex.fread.bookview.view.bookView.listenView.ListenView;
import com.tortemex.fread.bookview.view.bookView.pageView.PageController;
import com.tortemex.fread.bookview.view.bookView.pageView.PageView;
import com.tortemex.fread.bookview.view.bookView.parser.BookParser;
import com.tortemex.fread.bookview.view.bookView.parser.ChapterListener;
import com.tortemex.fread.commonlib.database.ChapterDao;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.io.File;

import adlistener.AdLoadListener;
import ad.AdConfig;
import display.DisplayState;
import app.bookview.layout.ChapterLayout;
import app.router.RouterServices;

/**
 * 阅读器管理器
 */
public class BookViewController implements View.OnTouchListener {

    private View rootView;

    /**
     * Created in the constructor and replaceable through setParser; every listener reads this
     * field at call time, so a replacement takes effect at once.
     */
    private BookParser parser;

    private Activity activity;

    private BookViewCallback callback;

    private PageView pageView;

    private BookMarkView bookMarkView;

    private ListenView listenView;
    //点击了屏幕中间区域，等待抬起确认
    private boolean isPendingTap = false;
    //防抖动，判断是否是滑动
    private boolean isSliding = false;
    //防抖动，判断是否正在滑动,只允许水平滑动
    private boolean isMoving = false;
    //误操作消除，判断触摸屏幕到松开屏幕间移动的距离,DPI的系数
    private final int touchSlop = CommonUtils.dp(5);
    /**
     * Finger position from ACTION_DOWN; each later slop distance is measured from here.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * bookId, bookSource, chapterOffset and isScrollMode are written only by openChapter and read
     * back by showAd and hideAd.
     */
    private String bookId;
    private String bookSource;
    private int chapterOffset;
    private boolean isScrollMode;

    /**
     * 是否正在展示加载广告
     */
    public static boolean isAdOpening = false;

    /**
     * 上次章节起始位置，用于取消广告
     */
    public static int lastChapterOffset = 0;

    /**
     * Fetched in showAd only when the ad container is hidden.
     */
    private FYAdService adService;
    /**
     * 广告开关信息
     */
    public AdSwichInfo adSwitchInfo;
    // 书签功能监听
    private BookMarkListener bookMarkListener = new BookMarkListener() {
        @Override
        public void onAdd() {
            // Saves the current page: the chapter name goes in as bookName, the chapter offset as
            // chapterSize and the text of the page's first line as position. Without a layout or
            // chapter info nothing is saved.
            ChapterLayout layout = parser.getCurrentLayout();
            if (layout == null || layout.getChapterInfo() == null) return;
            callback.saveBookMark(
                    layout.getChapterInfo().getChapterName(),
                    layout.getChapterInfo().getChapterNum(),
                    layout.getChapterInfo().getChapterOffset(),
                    layout.getLine(0).toString());
        }
        @Override
        public void onDelete() {
            ChapterLayout layout = parser.getCurrentLayout();
            if (layout == null || layout.getChapterInfo() == null) return;
            // Same fixed 1 / 1 arguments as hasBookMarkOnPage, so the preload matches the
            // bookmark check.
            callback.removeBookMark(
                    layout.getChapterInfo().getChapterNum(),
                    1,
                    layout.getChapterOffset(),
                    1,
                    layout.getCurrentOffset()
            );
        }

        @Override
        public void onFinish(boolean result) {
        }
    };
    // 翻页功能监听
    private PageController pageListener = new PageController() {
        @Override
        public void composeNext() throws Exception {
            CommonUtils.trace("BVM:composeNext");
            LogUtils.debug("PageView", "composeNext");
            // When the current page is the chapter's last, the host gets that layout before the
            // parser moves on; a non-null chapter is assumed to come with a non-null layout.
            if (parser.getCurrentChapter() != null && parser.getCurrentLayout().isLastPage()) {
                callback.onChapterComposed(parser.getCurrentLayout());
            }
            parser.composeNext();
        }
        @Override
        public ChapterLayout getNextLayout() {
            CommonUtils.trace("BVM:NextSrc");
            ChapterInfo info = parser.getCurrentChapter();
            // AdConfig.currentChapterNum is updated only on the chapter's last page, and always
            // before the next layout is fetched.
            if (info != null && parser.getCurrentLayout().isLastPage()) {
                AdConfig.currentChapterNum = info.getChapterNum();
            }
            return parser.getNextLayout();
        }
        @Override
        public ChapterLayout getCurrentLayout() {
            return parser.getCurrentLayout();
        }

        @Override
        public void setAutoFlip(boolean isMoving) {
            repaint(isMoving);
        }

        @Override
        public boolean isBookmarked(ChapterLayout layout) {
            return hasBookMarkOnPage(layout);
        }

        @Override
        public void openAdjacentChapter(boolean isNextChapter) {
            CommonUtils.trace("BVM:flipChapter:" + isNextChapter);
            ChapterLayout layout = parser.getCurrentLayout();
            // With no layout yet, the current chapter is reopened without translate or scroll
            // mode; a chapter info is expected to exist here.
            if (layout == null) {
                ChapterInfo info = parser.getCurrentChapter();
                callback.openChapterAt(info.getChapterNum(), false, false);
            } else {
                int chapterNum = layout.getChapterInfo().getChapterNum();
                if (isNextChapter) {
                    ChapterInfo info = layout.getChapterInfo();
                    // Example: on the last page of chapter 5, going forward calls openChapterAt(6,
                    // false, true). Going forward from any other page reopens chapter 5, and going
                    // back calls openChapterAt(4, true, false).
                    if (layout.isLastPage()) {
                        callback.openChapterAt(chapterNum + 1, false, true);
                    } else {
                        callback.openChapterAt(info.getChapterNum(), false, false);
                    }
                } else {
                    callback.openChapterAt(chapterNum - 1, true, false);
                }
            }
        }

        @Override
        public void composePrevious() throws Exception {
            CommonUtils.trace("BVM:composePre");
            LogUtils.debug("PageView", "composePre");
            // This mirrors composeNext at the chapter's first page, but reports through
            // onChapterRendered instead of onChapterComposed.
            if (parser.getCurrentChapter() != null && parser.getCurrentLayout().isFirstPage()) {
                callback.onChapterRendered(parser.getCurrentLayout());
            }
            parser.composePrevious();
        }
        @Override
        public ChapterLayout getPrevPage() {
            CommonUtils.trace("BVM:PreSrc");
            ChapterLayout layout = parser.getPreviousLayout();
            // The previous layout's chapter offset is kept unless an ad is opening; hideAd reopens
            // at this offset when the page is not at the start of a chapter.
            if (layout != null && !isAdOpening) {
                lastChapterOffset = layout.getChapterInfo().getChapterOffset();
            }
            return parser.getPreviousLayout();
        }
    };

    // 听书功能监听
    private ListenDataSource listenListener = new ListenDataSource() {
        @Override
        public ChapterLayout getNextChapter() throws Exception {
            // Same edge notice as composeNext, after which the freshly composed next layout is
            // handed to the listen view.
            if (parser.getCurrentChapter() != null && parser.getCurrentLayout().isLastPage()) {
                callback.onChapterComposed(parser.getCurrentLayout());
            }
            parser.composeNext();
            return parser.getNextLayout();
        }

        @Override
        public ChapterLayout peekNextChapter() {
            return parser.getNextLayout();
        }

        @Override
        public ChapterLayout getCurrentChapter() {
            return parser.getCurrentLayout();
        }
        @Override
        public void setSpeaking(boolean isMoving) {
            repaint(isMoving);
        }

        @Override
        public boolean isBookmarked(ChapterLayout layout) {
            return hasBookMarkOnPage(layout);
        }

        @Override
        public void onListenPaused() {
            // A listen pause is reported to the host as page ready, and loadChapter forwards its
            // offset unchanged to onChapterFlipped.
            callback.onPageReady();
        }

        @Override
        public void loadChapter(int offset) {
            callback.onChapterFlipped(offset);
        }


    };

    /**
     * The root view must contain fy_bookview, fy_bookmarkview and fy_listenview. Each view is
     * given its listener here, and the page view also routes its touches to this object.
     */
    public BookViewController(Activity activity, View view, BookViewCallback callback) {
        this.activity = activity;
        this.callback = callback;
        this.rootView = view;
        // 初始化章节解析器
        parser = new BookParser();
        // 初始化翻页界面
        pageView = (PageView) rootView.findViewById(R.id.fy_bookview);
        pageView.setActivity(this.activity);
        pageView.setListener(pageListener);
        pageView.setOnTouchListener(this);
        // 初始化书签界面
        bookMarkView = (BookMarkView) rootView.findViewById(R.id.fy_bookmarkview);
        bookMarkView.setListener(bookMarkListener);
        // 初始化听书界面
        listenView = (ListenView) rootView.findViewById(R.id.fy_listenview);
        listenView.setListener(listenListener);

        pageView.resetBackground();
    }

    private void showAd(final int index, final boolean isStartOfChapter){
        // Runs only when no ad is opening, and loads a splash ad only while the ad container is
        // GONE. The ad's show callback restores paint from the settings and reopens the chapter at
        // the saved chapterOffset when isStartOfChapter is set, and at offset 0 otherwise.
        if(isAdOpening){
            return;
        }
        isAdOpening = true;
        if(((ViewGroup)rootView.findViewById(R.id.ll_ad_layout)).getVisibility() == View.GONE){
            adService = RouterServices.getAdService();
            adService.loadSplashAd(activity, (ViewGroup)
                    rootView.findViewById(R.id.ll_ad_layout), -1,
                    adService.getAdStyle(), adService.getAdHeight(),
                    adService.getAdId(), adService.getAdPosition(), new AdLoadListener() {
                @Override
                public void show() {
                    pageView.resetPaintFromSettings();
                    if(isStartOfChapter) {
                        openChapter(bookId, bookSource, index, chapterOffset, isScrollMode, null);
                    }else{
                        openChapter(bookId, bookSource, index, 0, isScrollMode, null);
                    }
                }
                @Override
                public void close() {

                }
            });
        }
        isAdOpening = false;
    }

    private void hideAd(final int index, final boolean isStartOfChapter) {
        if(isAdOpening){
            return;
        }
        isAdOpening = true;
        final ViewGroup adParent = ((ViewGroup)rootView.findViewById(R.id.ll_ad_layout));
        // Acts only while the ad container is VISIBLE. It empties and hides the container,
        // restores the default paint, reopens the chapter at chapterOffset or lastChapterOffset,
        // and then closes the ad.
        if(adParent.getVisibility() == View.VISIBLE){
            //移除广告
            adParent.removeAllViews();
            adParent.setVisibility(View.GONE);
            //恢复正文样式
            pageView.resetPaintDefault();
            if(isStartOfChapter) {
                openChapter(bookId, bookSource, index, chapterOffset, isScrollMode, null);
            }else{
                openChapter(bookId, bookSource, index, lastChapterOffset, isScrollMode, null);
            }
            RouterServices.getAdService().closeAd();
        }
        isAdOpening = false;
    }

    /**
     * A null layout is never bookmarked. Chapter type and buy type are always passed as 1.
     */
    private boolean hasBookMarkOnPage(ChapterLayout layout) {
        if (layout == null) return false;
        return callback.hasBookMarkInRange(
                layout.getChapterInfo().getChapterNum(),
                1,
                layout.getChapterOffset(),
                1,
                layout.getCurrentOffset()
        );
    }

    private boolean isCenterTap(MotionEvent event) {
        // Splits the screen into a 3×3 grid by truncating coord*3/size; only the middle cell
        // counts. With a width of 1080, x=540 gives 1.5, which becomes 1 (centre), and x=300 gives
        // 0.83, which becomes 0. Screen size is used, not the view's size.
        int x = (int) (event.getX() * 3 / CommonUtils.getScreenWidth());
        int y = (int) (event.getY() * 3 / CommonUtils.getScreenHeight());
        boolean isYCenter = y == 1;
        boolean isXCenter = x == 1;
        return isYCenter && isXCenter;
    }

    public void setAdSwitchInfo(AdSwichInfo adSwitchInfo) {
        this.adSwitchInfo = adSwitchInfo;
    }

    public void setParser(BookParser parser) {
        this.parser = parser;
    }

    public void setFontLine(float fontSize, float lineSpace) {
        if (this.pageView != null) {
            this.pageView.setFontLine(fontSize, lineSpace);
            // Relayout is needed because a font size or line spacing change moves page breaks.
            repaint(true);  // 重绘图片
        }
    }

    public void setTheme(int theme, int screenOn, int autoChapter) {
        if (this.pageView != null) {
            this.pageView.setTheme(theme, screenOn, autoChapter);
            repaint(true);
        }
    }

    /**
     * chapterName is a one-slot array so the anonymous listener can set the title in getChapterId
     * and read it later in onChapterFinish.
     */
    public void openChapter(final String bookId, final String bookSource,
                            final int chapter, final int offset, final boolean isScroll,
                            ChapterOpenCallback openCallback) {
        LogUtils.info("openChapter chapterNum:" + chapter + " chapterOffset:" + offset);
        this.bookId = bookId;
        this.bookSource = bookSource;
        this.chapterOffset = offset;
        this.isScrollMode = isScroll;
        final String[] chapterName = new String[1];
        parser.openChapter(pageView.getPaint(), bookId, bookSource, chapter, offset, isScroll,
                new ChapterListener() {
                    @Override
                    public String getChapterId(String bookId, int chapterNum) {
                        // Returns the stored chapter id when it is non-empty and "" otherwise; any
                        // exception, including from a missing row, also gives "".
                        try {
                            LogUtils.trace();
                            LogUtils.verbose("openBookchapterNum", "chapterNum:" + chapterNum);
                            BookDirectoryInfo chapterInfo = new ChapterDao().findChapter(bookId, chapterNum);
                            chapterName[0] = chapterInfo.getChapterName();
                            LogUtils.info("chapterInfo is not null");
                            if (!TextSpanUtils.isEmpty(chapterInfo.getChapterID())) {
                                return chapterInfo.getChapterID();
                            }
                        } catch (Exception e) {
                        }
                        return "";
                    }

                    @Override
                    public String getChapterPath(String bookId, int chapterNum) {
                        LogUtils.trace();
                        String bvChapterPath = null;
                        ChapterDao chapterDao = new ChapterDao();
                        boolean isChapterPathNotNull = chapterDao.isChapterNumExists(bookId, chapterNum);
                        if (isChapterPathNotNull) {
                            LogUtils.info("bookViewManagerListener if");
                            // The path has the form
                            // /fread/books/<bookId>/<bookId>_<chapterNum>.ifz, so book "42",
                            // chapter 7 gives /fread/books/42/42_7.ifz. Internal storage is tried
                            // before external, and the method returns null when neither file
                            // exists.
                            String filePath = "/fread/books".concat("/").
                                    concat(bookId).concat("/").
                                    concat(bookId).concat("_").concat(String.valueOf(chapterNum)).
                                    concat(".").concat("ifz");
                            if (new File(CommonUtils.getInternalStoragePath().concat(filePath)).exists()) {
                                bvChapterPath = CommonUtils.getInternalStoragePath().concat(filePath);
                            } else if (new File(CommonUtils.getExternalStoragePath().concat(filePath)).exists()) {
                                bvChapterPath = CommonUtils.getExternalStoragePath().concat(filePath);
                            }
                        } else {
                            // When the database has no such chapter, the method returns null and
                            // passes the current chapter's number, not chapterNum, to
                            // onChapterFlipped.
                            LogUtils.info("bookViewManagerListener else");
                            if (callback != null) {
                                LogUtils.info("bookViewManagerListener not null");
                                ChapterInfo chapterInfo = getCurrentChapter();
                                if (chapterInfo != null) {
                                    LogUtils.info("chapterInfo not null");
                                    LogUtils.info("flipChapter chapterNum:" + chapterNum);
                                    callback.onChapterFlipped(chapterInfo.getChapterNum());
                                }
                            }
                        }
                        return bvChapterPath;
                    }
                    @Override
                    public String getChapterTitle(String bookId, int chapterNum) {
                        // Returns "" when the row is missing or the lookup throws.
                        LogUtils.info("getChapterName bookId:" + bookId + "-chapterNum:" + chapterNum);
                        String bvChapterName = "";
                        try {
                            LogUtils.info("BookDirectoryInfo search");
                            BookDirectoryInfo bookDirectoryInfo = new ChapterDao().findChapter(bookId, chapterNum);
                            if (bookDirectoryInfo != null) {
                                bvChapterName = bookDirectoryInfo.getChapterName();
                            }
                        } catch (Exception e) {
                        }
                        return bvChapterName;
                    }

                    @Override
                    public void onChapterFinish() {
                        try {
                            LogUtils.info("renderFinish");
                            repaint(false);
                            if (openCallback != null) {
                                openCallback.onChapterTitle(chapterName[0]);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onChapterError(final String message) {
                        // The error may arrive on a worker thread, so the toast is posted to the
                        // UI thread; the message itself is only logged.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtils.info("read error:" + message);
                                CommonUtils.showToast(CommonUtils.getString(R.string.error_read_sdcard), true);
                            }
                        });
                    }
                });
    }

    public void refreshPage() {
        // Resets the flip state first, so the relayout redraw starts from a clean page.
        pageView.initFlipPage();
        repaint(true);
    }

    /**
     * On relayout failure the background is reset and false is returned; the success path returns
     * false as well.
     */
    public boolean repaint(boolean relayout) {
        if (relayout) {
            try {
                parser.relayout();
            } catch (Exception e) {
                pageView.resetBackground();
                e.printStackTrace();
                return false;
            }
        }
        pageView.updatePages();
        CommonUtils.trace("BVM:repaint");
        return false;
    }

    public void changeLanguage(String language) {
        // Only "zh_CN" and "zh_TW" change the flag; any other code leaves it unchanged, but the
        // pages are still redrawn, without relayout.
        switch (language) {
            case "zh_CN":
                DisplayState.simplifiedChinese = true;
                break;
            case "zh_TW":
                DisplayState.simplifiedChinese = false;
                break;
        }
        // 重绘
        pageView.updatePages();
    }

    public void setListenVoice(String voice) {
        listenView.setSpeaker(voice);
    }

    public void setListenSpeed(String speed) {
        listenView.setSpeed(speed);
    }

    public void startListenView() {
        listenView.start(pageView.getPaint());
    }

    public void stopListenView() {
        listenView.stop();
    }

    public boolean toggleListenPause() {
        return listenView.togglePause();
    }

    public void showBookMark() {
        // Shows the bookmark view for the current page with its bookmark state at Y 0, then asks
        // it to report the result.
        Bitmap bitmap = pageView.renderPage(parser.getCurrentLayout(),false);
        bookMarkView.show(bitmap, hasBookMarkOnPage(parser.getCurrentLayout()), 0);
        bookMarkView.notifyResult();
    }

    public boolean isListenPaused() {
        return listenView.isPaused();
    }

    public boolean isListenBusy() {
        return listenView.isListening();
    }

    public void tapLeftEdge() {
        LogUtils.trace();
        // Fakes a tap 20 px from the left edge at mid-height and sends it through onTouch, so it
        // follows the same rules as a real one, including being dropped during a page turn or
        // while listening. Both events are recycled afterwards.
        long downTime = SystemClock.uptimeMillis();
        MotionEvent ev =
                MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, ev);
        long time = SystemClock.uptimeMillis();
        MotionEvent ev2 =
                MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, ev2);
        ev2.recycle();
        ev.recycle();
    }

    public void tapRightEdge() {
        LogUtils.trace();
        long downTime = SystemClock.uptimeMillis();
        MotionEvent ev =
                MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, pageView.getWidth() - 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, ev);
        long time = SystemClock.uptimeMillis();
        MotionEvent ev2 =
                MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, pageView.getWidth() - 20, pageView.getHeight() / 2, 0);
        onTouch(pageView, ev2);
        ev2.recycle();
        ev.recycle();
    }

    public void updateBanner(int index, boolean isStartOfChapter) {
        // Example with bannerFromNum 3: index 2 hides the ad; index 3 hides it when the banner
        // switch is 0 and shows it for any other value.
        if(adSwitchInfo == null){
            return;
        }
        // 当前显示章节
        if(index >= adSwitchInfo.getBannerFromNum()){
            // 是否开启广告
            if(adSwitchInfo.getBannerSwitch() == 0){
                hideAd(index, isStartOfChapter);
            }else{
                showAd(index, isStartOfChapter);
            }
        }else{
            hideAd(index, isStartOfChapter);
        }
    }

    // 生命周期
    public void onFocusChanged(boolean isFocused) {
    }

    public void onDestroyView() {
        // Each view is null-checked before its bitmaps and resources are released.
        if(pageView != null) {
            pageView.release();
        }
        if(bookMarkView != null) {
            bookMarkView.recycleBitmaps();
        }
        if(this.listenView != null) {
            this.listenView.release();
        }
    }

    // 触摸分发
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // While a page-turn animation runs, every event is consumed and ignored.
            if (pageView.pageTurning) return true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    // Each new gesture first clears any pending tap left from the last one.
                    isPendingTap = false;
                    if (isCenterTap(event)) {
                        pageView.onTouchEvent(event);
                        isPendingTap = true;
                    } else {
                        // While listening, only centre taps get through; edge presses are consumed
                        // before they reach the page view.
                        if (isListenBusy()) {
                            return true;
                        }
                        isSliding = true;
                        pageView.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isPendingTap) {
                        //如果移动距离大于防抖值
                        if ((float) Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                            isPendingTap = false;
                            isSliding = true;
                        } else {
                            isPendingTap = true;
                        }
                    } else {
                        if (isListenBusy()) {
                            return true;
                        }
                        // A locked bookmark view takes every move and up event, so page drags
                        // cannot start.
                        if (bookMarkView.isLocked()) {
                            bookMarkView.handleTouch(event);
                        } else if (isSliding) {
                            float distanceX = Math.abs(event.getX() - downX);
                            float distanceY = event.getY() - downY;
                            // Before any horizontal drag, a mostly vertical pull opens the
                            // bookmark view at the finger's Y. With a touchSlop of 10 px, a move
                            // of dx 3 and dy 15 opens it, while dy -15 (upward) does not.
                            if (!isMoving) {
                                // 水平移动距离小于防抖
                                boolean canDrag = distanceX < touchSlop;
                                // 下滑
                                boolean dragDown = distanceY >= touchSlop;
                                if (canDrag && dragDown) {
                                    Bitmap bitmap = pageView.renderPage(parser.getCurrentLayout(),false);
                                    bookMarkView.show(bitmap, hasBookMarkOnPage(parser.getCurrentLayout()), event.getY());
                                    return true;
                                }
                            }
                            // A horizontal drag starts once dx exceeds touchSlop; the event that
                            // crosses it and every later one go to the page view.
                            if (!isMoving) {
                                if (distanceX > touchSlop) {
                                    isMoving = true;
                                    pageView.onTouchEvent(event);
                                }
                            } else {
                                pageView.onTouchEvent(event);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // An up with no slide in between counts as a centre tap and goes to the host.
                    if (isPendingTap) {
                        callback.onPageTapped();
                        isPendingTap = false;
                    } else {
                        if (isListenBusy()) {
                            return true;
                        }
                        if (bookMarkView.isLocked()) {
                            bookMarkView.handleTouch(event);
                        } else if (isSliding) {
                            pageView.onTouchEvent(event);
                        }
                    }
                    // Slide and move flags are cleared on every up, whichever branch ran.
                    isSliding = false;
                    isMoving = false;
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public void pauseView() {
        pageView.toggleScreenFlag();
    }

    /**
     * Calls parser.composeNext and ignores any exception it throws.
     */
    public void saveProgress() {
        try {
            if (parser != null) {
                parser.composeNext();
            }
        } catch (Exception ignore) {}
    }

    public BookParser getParser() {
        return parser;
    }

    public ChapterInfo getCurrentChapter() {
        return parser != null ? parser.getCurrentChapter() : null;
    }

    public ChapterInfo getNextChapter() {
        try {
            // Returns null when there is no parser, no next layout, or getNextLayout throws.
            if (parser != null && parser.getNextLayout() != null) {
                return parser.getNextLayout().getChapterInfo();
            }
        } catch (Exception ignore) {}
        return null;
    }

    public boolean isCurrentPageBookmarked() {
        // Goes through hasBookMarkOnPage, so a missing current layout reads as not bookmarked.
        return hasBookMarkOnPage(parser.getCurrentLayout());
    }
}

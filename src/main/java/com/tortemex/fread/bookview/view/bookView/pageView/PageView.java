/*
 * Draws book pages into Android bitmaps and shows them on an OpenGL surface, where a FlipPage
 * animation turns between a previous, current and next page. A PageController supplies the three
 * ChapterLayout pages. updatePagesFor draws each page with renderPage (background, chapter header,
 * text lines, running chapter name, time, progress, battery and bookmark) and hands the bitmaps to
 * flipPage. Touch events pass through checkFlipAllowed and startFlip, which choose a direction and
 * either start the animation or leave a pending flip that asks the controller for the adjacent
 * chapter on release. When an animation finishes, the FlipListener rotates the three bitmap slots,
 * has the controller compose the new neighbour and renders only that one page. The surface renders
 * only on request, so every visible change goes through requestRender or requestFrame.
 */
package com.tortemex.fread.bookview.view.bookView.pageView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.melrevia.common.utils.DimensionUtils;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.bookview.R;
import com.tortemex.fread.bookview.model.AdSwichInfo;
import com.tortemex.fread.bookview.view.bookView.flipAnim.CurlFlipPage;
import com.tortemex.fread.bookview.view.bookView.flipAnim.FlipListener;
import com.tortemex.fread.bookview.view.bookView.flipAnim.FlipPage;
import com.tortemex.fread.bookview.view.bookView.flipAnim.SimulationFlipPageImpl;
import com.tortemex.fread.commonlib.model.read.ChapterInfo;
import com.tortemex.fread.framework.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ad.AdConfig;
import app.AppContextHolder;
import display.DisplayState;
import app.bookview.layout.ChapterLayout;
import app.bookview.layout.TextLayout;
import app.router.RouterServices;
import threading.ThreadUtils;

/**
 * Serves as its own GLSurfaceView.Renderer, so onSurfaceCreated, onSurfaceChanged and onDrawFrame
 * run on the GL thread, while onTouchEvent runs on the UI thread. Several methods synchronize on
 * this view, including onSurfaceChanged and the page update and reset methods.
 */
public class PageView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Supplies the current, next and previous layouts, composes neighbours after a flip, answers
     * bookmark queries and opens the adjacent chapter. It must be set through setListener before
     * updatePages runs or before a pending flip is released.
     */
    protected PageController listener;
    /**
     * 当前页底表面
     */
    private BitmapPageView currentTexture;
    /**
     * GL-side page surfaces handed to flipPage together with currentTexture. Each is created with
     * cacheSize, and their texture ids are deleted on pause and on every surface change.
     */
    private BitmapPageView nextTexture;
    private BitmapPageView prevTexture;

    /**
     * Bitmaps for the three page slots, owned by this view, which recycles each one before
     * replacing it. A null slot means no page in that direction, and startFlip reads the null to
     * refuse a flip.
     */
    private Bitmap nextPageBitmap;
    private Bitmap prevPageBitmap;
    private Bitmap currentPageBitmap = null;
    /**
     * Decoded once in the constructor and drawn by drawBookMark, drawBookMarkOnRight and
     * drawBookMarkAtOrigin.
     */
    private Bitmap bookMarkBitmap = null;
    /**
     * 当前页面绘图配置
     */
    protected PageLayout pagePaint;
    /**
     * Gesture flags, reset on every ACTION_DOWN. flipStarted means startFlip succeeded, so later
     * events skip the direction check. pageTurning is true between the animation's onStart and
     * onComplete, and is also set on release.
     */
    public boolean flipStarted = false;
    public boolean pageTurning = false;
    /**
     * Set when startFlip found no bitmap for the chosen direction. It blocks further moves and
     * routes the release to openAdjacentChapter.
     */
    public boolean flipPending = false;
    /**
     * Only written when startFlip fails, and then passed to openAdjacentChapter on release.
     */
    public boolean flipDirectionNext = true;
    /**
     * Written on every startFlip call, whether it succeeds or not. finish reads it to choose which
     * way the slots rotate.
     */
    public boolean isFlipNextPage = false;//标识是否是下一页
    public FlipPage flipPage = null;

    /**
     * Read only in initFlipPage, where it picks the animation class, and in checkFlipAllowed,
     * where it picks the touch rule.
     */
    private FlipPage.FlipPageMode flipPageMode = FlipPage.FlipPageMode.HorizontalFlipPage;

    /**
     * Written by drawChapterHeader as the title's lower edge plus bottomLimit. Because it is
     * static, the last first-of-chapter page rendered by any instance sets it.
     */
    public static float titleBottomY;
    private final int cacheSize = 20;
    /**
     * Kept from onSurfaceChanged so the queued onPause event can delete textures. It stays null
     * until the first surface change.
     */
    private GL10 gl = null;
    private Activity activity;
    //顶栏时间时间
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Horizontal travel from mTouchDownX, 5 dp, beyond which a move counts as a swipe instead of a
     * press on one half of the screen.
     */
    private final int touchSlop = CommonUtils.dp2px(5);
    /**
     * When true, onDrawFrame asks for one more frame after drawing. requestFrame(true) and
     * onSurfaceChanged set it, and requestFrame(false) clears it, so each setting yields at most
     * one follow-up frame.
     */
    private boolean renderRequested = false;//纹理绘制

    /**
     * Registers this view as renderer in when-dirty mode, so frames draw only on request.
     * pagePaint is built before the textures and initFlipPage because both read its background
     * color, screen size and background bitmap.
     */
    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setRenderer(this);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        pagePaint = new PageLayout(context, this);
        bookMarkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.fy_book_mark_icon_h);

        prevTexture = new BitmapPageView(cacheSize);
        nextTexture = new BitmapPageView(cacheSize);
        currentTexture = new BitmapPageView(cacheSize);
        currentTexture.setBgColor(pagePaint.bgColor);
        nextTexture.setBgColor(pagePaint.bgColor);
        prevTexture.setBgColor(pagePaint.bgColor);
        initFlipPage();
    }

    /**
     * X position of the latest ACTION_DOWN. checkFlipAllowed compares the current X against it to
     * tell a swipe from a press.
     */
    private float mTouchDownX = 0;

    /**
     * 检测划页是否允许
     */
    private boolean checkFlipAllowed(float x, float y) {
        // Returns false only when startFlip refuses a direction. Once a flip has started, every
        // later event passes without a new check. An exception also yields true.
        try {
            if (flipStarted) {
                return true;
            }
            switch (flipPageMode) {
                case SimulationFlipPage: {
                    // area is 0 for the left half and 1 for the right half. For example, with
                    // width 1080 and x 700, (1400 / 1080) truncates to 1. When x equals the width,
                    // area is 2, which matches no case, so the method returns true without
                    // starting a flip.
                    int area = (int) ((2.0f * x) / getWidth());
                    switch (area) {
                        case 0://左侧，翻上一页
                            // In the left half the swipe decides the direction: a drag right of
                            // more than touchSlop flips back, a drag left flips forward, and a
                            // smaller move also flips back.
                            if(x-mTouchDownX>touchSlop){//划翻上一页
                                if (!startFlip(false)) {
                                    return false;
                                }
                            }else if(x-mTouchDownX<-touchSlop){//划翻下一页
                                if (!startFlip(true)) {
                                    return false;
                                }
                            }else if (!startFlip(false)) {
                                return false;
                            }
                            break;
                        case 1://右侧，翻下一页
                            // The right half always flips forward, whatever the drag direction.
                            if (!startFlip(true)) {
                                return false;
                            }
                            break;
                    }
                }
                break;
                case HorizontalFlipPage: {
                    // In horizontal mode the swipe direction wins. For example, with touchSlop 15
                    // px, a press at 500 now at 520 is a +20 move and flips back. Only moves
                    // within touchSlop fall back to the left/right half rule.
                    if((x-mTouchDownX)>touchSlop){//翻上一页
                        if (!startFlip(false)) {
                            return false;
                        }
                    }else if((x-mTouchDownX)<-touchSlop){//翻下一页
                        if (!startFlip(true)) {
                            return false;
                        }
                    }else{
                        int area = (int) ((x * 2.0f) / getWidth());
                        switch (area) {
                            case 0://左侧，翻上一页
                                if (!startFlip(false)) {
                                    return false;
                                }
                                break;
                            case 1://右侧，翻下一页
                                if (!startFlip(true)) {
                                    return false;
                                }
                                break;
                        }
                    }
                }
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * friendly becomes renderRequested, so true asks onDrawFrame for one extra frame after this
     * one. updatePagesFor uses true after it hands new bitmaps to flipPage.
     */
    private void requestFrame(boolean friendly) {
        renderRequested = friendly;
        this.requestRender();
    }


    /**
     * A flip starts only when the bitmap for that direction exists. Otherwise the direction is
     * stored and flipPending is set, which blocks the rest of the gesture until the next
     * ACTION_DOWN and makes ACTION_UP call openAdjacentChapter.
     */
    private boolean startFlip(boolean next) {
        // Recorded before the bitmap check, so finish sees the last direction attempted even when
        // the flip was refused.
        isFlipNextPage=next;
        Log.e("isFlipNextPage",""+next);
        if (next) {
            if (nextPageBitmap != null) {
                // flipStarted makes checkFlipAllowed pass every later event of this gesture
                // without calling startFlip again.
                flipStarted = true;
                flipPage.setDirection(next);
                return true;
            }
            flipDirectionNext = next;
            flipPending = true;
            pageTurning = false;
            return false;
        } else {
            if (prevPageBitmap != null) {
                flipStarted = true;
                flipPage.setDirection(next);
                return true;
            }
            flipDirectionNext = next;
            flipPending = true;
            pageTurning = false;
            return false;
        }
    }


    /**
     * 画电池
     */
    private void drawBattery(Canvas canvas) {
        // Draws the battery at the left padding, just above the footer text baseline: a 26 x 12 dp
        // outline, a 2 dp nub on the middle third of its right side, and a fill inset by 2 dp.
        int width = CommonUtils.dp2px(26);
        int height = CommonUtils.dp2px(12);
        int cornerRadius = CommonUtils.dp2px(2);

        float left = pagePaint.paddingLeft;
        float top = pagePaint.screenHeight - pagePaint.footerTop - pagePaint.footerTextSize + 5;
        float right = left + width;
        float bottom = top + height;
        RectF electricityBorderRect = new RectF(left, top, right, bottom);

        // dividerPaint belongs to pagePaint, so the STROKE style, the 1 dp width and then the FILL
        // style set here stay on it after this method.
        pagePaint.dividerPaint.setStyle(Paint.Style.STROKE);
        pagePaint.dividerPaint.setStrokeWidth(CommonUtils.dp2px(1));
        canvas.drawRoundRect(electricityBorderRect, cornerRadius, cornerRadius, pagePaint.dividerPaint);


        float headLeft = right;
        // height is an int, so the thirds are integer divisions. For example, height 36 px gives a
        // nub from top+12 to top+24.
        float headTop = top + height / 3;
        float headRight = headLeft + CommonUtils.dp2px(2);
        float headBottom = top + height * 2 / 3;
        RectF electricityHeadRect = new RectF(headLeft, headTop, headRight, headBottom);
        pagePaint.dividerPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(electricityHeadRect, cornerRadius, cornerRadius, pagePaint.dividerPaint);


        // The fill width is percent times the inner width, so the level is read as a 0 to 1
        // fraction. For example, a 22 dp inner width at 0.5 gives an 11 dp fill.
        float percent = CommonUtils.getBatteryLevel(getContext());
        int divider = CommonUtils.dp2px(2);
        RectF electricityRect = new RectF(electricityBorderRect.left + divider, electricityBorderRect.top + divider, electricityBorderRect.left + divider + percent * (electricityBorderRect.right - divider - (electricityBorderRect.left + divider)), electricityBorderRect.bottom - divider);
        LogUtils.debug("drawBattery thread:" + ThreadUtils.getThreadName());
        canvas.drawRect(electricityRect, pagePaint.dividerPaint);

    }

    /**
     * 绘画背景
     */
    private void drawBackground(Canvas canvas) {
        // Fills the whole screen with bgColor first, so the page is still painted when the
        // background bitmap is missing or recycled.
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(pagePaint.bgColor);
        canvas.drawRect(0, 0, pagePaint.screenWidth, pagePaint.screenHeight, mPaint);
        Bitmap background = pagePaint.getBackgroundBitmap();
        if (background != null && !background.isRecycled()) {
            canvas.drawBitmap(background, 0, 0, null);
        }
    }

    /**
     * 画正文
     */
    private void drawBookContent(Canvas canvas, ChapterLayout currentPage) {
        //先画标题
        drawChapterHeader(canvas, currentPage);
        // Each line draws itself with the shared textPaint. Null lines are skipped.
        int lineCount = currentPage.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            TextLayout line = currentPage.getLine(i);
            if (line != null) {
                line.draw(canvas, pagePaint.textPaint);
            }
        }
    }

    private void drawHeaderPlaceholder(Canvas canvas, ChapterLayout currentPage) {
    }

    private void drawFooterPlaceholder(Canvas canvas, ChapterLayout currentPage) {
    }

    /**
     * 书签标记
     */
    private void drawBookMark(Canvas canvas, ChapterLayout currentPage) {
        try {

            // The bookmark sits 20 dp in from the right screen edge, with its top at the notch
            // height. Any exception is caught here so the rest of the page still renders.
            if (listener.isBookmarked(currentPage) && bookMarkBitmap != null && !bookMarkBitmap.isRecycled()) {
                canvas.drawBitmap(bookMarkBitmap, CommonUtils.getScreenWidth() - bookMarkBitmap.getWidth() - CommonUtils.dp2px(20), DimensionUtils.getNotchHeight(AppContextHolder.appContext), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 画底部时间和进度
     */
    private void drawTimeAndPage(Canvas canvas, ChapterLayout currentPage) {
        //时间  左对齐
        pagePaint.headerPaint.setTextAlign(Paint.Align.LEFT);
        // Reads the clock at render time, so the time shown changes only when the page is
        // re-rendered. It is shifted 32 dp right of the left padding, which clears the 28 dp
        // battery drawn at the same padding.
        String mTime = timeFormat.format(new Date());
        canvas.drawText(mTime, pagePaint.paddingLeft + CommonUtils.dp2px(32), pagePaint.screenHeight - pagePaint.footerTop, pagePaint.headerPaint);
        //进度  右对齐
        pagePaint.headerPaint.setTextAlign(Paint.Align.RIGHT);
        String bookProgress = currentPage.getProgressText();
        // The progress text is right-aligned to the right padding, on the same baseline as the
        // time.
        canvas.drawText(bookProgress, pagePaint.screenWidth - pagePaint.paddingRight, pagePaint.screenHeight - pagePaint.footerTop, pagePaint.headerPaint);
    }

    /**
     * 画章节名
     */
    private void drawChapterTitle(Canvas canvas, ChapterLayout currentPage) {
        // Truncates by character count, not by measured width. The limit is contentWidth /
        // indicatorSize characters: for example, 900 px over 30 px allows 30, and a longer name
        // keeps 30 characters plus "...".
        String chapterName = currentPage.getChapterInfo().getChapterName();
        if (chapterName.length() > (pagePaint.contentWidth / (pagePaint.indicatorSize))) {
            chapterName = chapterName.substring(0, (int) (pagePaint.contentWidth / (pagePaint.indicatorSize))) + "...";
        }
        pagePaint.footerPaint.setTextAlign(Paint.Align.LEFT);
        // Drawn as a running header just below the top padding, on every fully rendered page.
        canvas.drawText(chapterName, pagePaint.paddingLeft, pagePaint.topPadding + pagePaint.indicatorSize, pagePaint.footerPaint);
    }

    /**
     * 章节标题
     */
    private void drawChapterHeader(Canvas canvas, ChapterLayout currentPage) {
        // Returns without drawing when the page or its chapter info is null. Any exception in the
        // try below is swallowed.
        if (currentPage == null || currentPage.getChapterInfo() == null)
            return;
        String chapterName = currentPage.getChapterInfo().getChapterName();
        try {//只有章节第一页才绘制标题
            if (currentPage.getChapterInfo().getChapterOffset() != 0) return;
            //处理多余的空格
            while (chapterName.contains("  ")) {
                // Each replaceAll pass shortens runs of spaces without always reaching one space
                // (four spaces become two), so the loop repeats until no double space is left.
                chapterName = chapterName.replaceAll("  ", " ");
            }
            float lineSpace = pagePaint.sectionGap;//行距
            chapterName = CommonUtils.formatText(chapterName);
            // Assumes each character is about one text size wide. For example, width 1080, padding
            // 48 and text size 60 give (1080 - 96) / 60 = 16 characters per line.
            int maxNumber = (int) ((pagePaint.screenWidth - pagePaint.paddingLeft * 2) / pagePaint.titlePaint.getTextSize());//每行最大字符数
            float baseTitleY = (float) (pagePaint.topPadding + pagePaint.footerTextSize + lineSpace * 3.24);//章节标题开始的高度
            float textSize = pagePaint.titlePaint.getTextSize();//字体大小
            // The line count is capped at 3. y holds each line's offset from baseTitleY: one text
            // size for the first line, plus textSize + lineSpace for each further line. For
            // example, 40 characters with a limit of 16 give 3 lines, and with size 60 and gap 20
            // the offsets are 60, 140 and 220.
            int line = (int) Math.ceil(chapterName.length() * 1.0 / maxNumber);
            if (line > 3) {//章节标题行数最大为3行
                line = 3;
            }
            float[] y = new float[3];
            if (line != 0) {
                for (int i = 0; i < line; i++) {
                    if (i == 0) {
                        y[i] = textSize;
                    } else {
                        y[i] = y[i - 1] + (textSize + lineSpace);
                    }
                }
                // textSize is reused to hold the last line's offset, which titleBottom builds on.
                // With an empty name the count is 0 and it keeps the plain text size.
                textSize = y[line - 1];
            }
            float titleBottom = textSize + baseTitleY + lineSpace * 1.3F;
            //处理 "......"
            ArrayList<String> temp = new ArrayList<>();
            // Splits into at most three lines of maxNumber characters. If the third line is still
            // too long, it keeps maxNumber - 1 characters plus "...". For example, 40 characters
            // with a limit of 16 split into 16, 16 and 8.
            for (int m = 0; m < 3; m++) {
                if (chapterName.length() > maxNumber && m < 2) {
                    temp.add(chapterName.substring(0, maxNumber));
                    chapterName = chapterName.substring(maxNumber);
                } else {
                    if (chapterName.length() > maxNumber) {
                        chapterName = chapterName.substring(0, maxNumber - 1) + "...";
                    }
                    temp.add(chapterName);
                    break;
                }
            }
            for (int i = 0; i < temp.size(); i++) {
                canvas.drawText(temp.get(i), pagePaint.paddingLeft, y[i] + baseTitleY, pagePaint.titlePaint);
            }
            // Reached only when the whole title drew without an exception. Otherwise titleBottomY
            // keeps its earlier value.
            titleBottomY = titleBottom + pagePaint.bottomLimit;
        } catch (Exception ex) {
        }
    }

    /**
     * Re-renders all three slots around the controller's current layout. It returns false only
     * when that layout is null.
     */
    public synchronized boolean updatePages() {
        return updatePagesFor(listener.getCurrentLayout());
    }

    /**
     * Each of the three slots is recycled before its replacement is rendered, so a slot is null
     * while rendering runs or after a render fails. flipPage then gets the background bitmap for
     * that slot instead. The argument fills the current slot, the controller's getNextLayout()
     * fills the next slot, and getPrevPage() fills the prev slot.
     */
    public synchronized boolean updatePagesFor(ChapterLayout currentPage) {
        if (currentPage == null)
            return false;
        // The old bitmap is recycled before the new render, so the slot stays null if renderPage
        // returns null or throws.
        if (currentPageBitmap != null && !currentPageBitmap.isRecycled()) {
            currentPageBitmap.recycle();
            currentPageBitmap = null;
        }
        Bitmap temp = renderPage(currentPage, true);
        currentPageBitmap = temp;
        // flipPage gets the background bitmap in place of a missing page, while the slot itself
        // stays null so startFlip can still refuse that direction.
        Bitmap current = temp != null ? temp : pagePaint.getBackgroundBitmap();
        Bitmap next;
        try {
            if (nextPageBitmap != null && !nextPageBitmap.isRecycled()) {
                nextPageBitmap.recycle();
                nextPageBitmap = null;
            }
            temp = renderPage(listener.getNextLayout(), true);
            nextPageBitmap = temp;
            next = temp;
        } catch (Exception e) {
            e.printStackTrace();
            next = null;
        }
        if (next == null) {
            next = pagePaint.getBackgroundBitmap();
        }
        Bitmap prev = null;
        try {
            if (prevPageBitmap != null && !prevPageBitmap.isRecycled()) {
                prevPageBitmap.recycle();
                prevPageBitmap = null;
            }
            temp = renderPage(listener.getPrevPage(), true);
            prevPageBitmap = temp;
            prev = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (prev == null) {
            prev = pagePaint.getBackgroundBitmap();
        }
        // Replaces all three pages the animation draws. The flip listener later replaces only one
        // side at a time.
        flipPage.setPages(current, prev, next);
        //纹理更新后再请求绘制渲染
        requestFrame(true);
        return true;
    }

    /**
     * 绘制背景
     */
    public synchronized void resetBackground() {
        nextTexture.setBgColor(pagePaint.bgColor);
        try {
            // One background-only RGB_565 bitmap is shared by all three pages, so the animation
            // shows blank pages until updatePages renders real ones. The slot bitmaps are left as
            // they are, so startFlip still checks the old ones.
            Bitmap defaultBitmap = Bitmap.createBitmap(pagePaint.screenWidth, pagePaint.screenHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(defaultBitmap);
            drawBackground(canvas);//设置画布背景
            flipPage.setPages(defaultBitmap, defaultBitmap, defaultBitmap);
            requestRender();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 重置为默认主题
     */
    public synchronized void resetPaintDefault() {
        // Passes 0 as the third argument, where resetPaintFromSettings passes the ad service's ad
        // height. Neither reset re-renders anything; a later updatePages draws with the new
        // layout.
        pagePaint = new PageLayout(getContext(), this, 0);
    }

    /**
     * 重置为主题
     */
    public synchronized void resetPaintFromSettings() {
        pagePaint = new PageLayout(getContext(), this, RouterServices.getAdService().getAdHeight());
    }

    /**
     * 绘制当前章节内容
     */
    public Bitmap renderPage(ChapterLayout currentPage, boolean pageDrawn) {
        LogUtils.debug("getScreenBitmap");
        // Returns null when the page or pagePaint is null or when drawing throws. Otherwise it
        // returns a new screen-sized RGB_565 bitmap that the caller then owns and recycles.
        Bitmap bmp = null;
        try {
            if (currentPage != null && pagePaint != null) {
                Bitmap page = Bitmap.createBitmap(pagePaint.screenWidth, pagePaint.screenHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(page);
                canvas.drawColor(pagePaint.bgColor, PorterDuff.Mode.CLEAR);
                drawBackground(canvas);//设置画布背景
                {//数据不为空
                    if (currentPage.getChapterInfo() != null) {
                        AdSwichInfo insertSwitchInfo = AdConfig.adSwitchInfo;
                        // AdConfig is shared static state. When its switch info is null or its
                        // switch is not 1, every page is drawn in full.
                        if ((insertSwitchInfo != null) && (1 == insertSwitchInfo.getInsertSwitch())) {
                            int screenChapterNum = currentPage.getChapterInfo().getChapterNum();
                            LogUtils.debug("screenChapterNum:" + screenChapterNum);
                            // Pages where the ad switch is 1, the chapter number is at least the
                            // insert start, the page opens its chapter, and the chapter number
                            // equals currentChapterNum + 1 are returned with background only: no
                            // text, title, footer, battery or bookmark.
                            if (screenChapterNum >= insertSwitchInfo.getInsertFromNum() && currentPage.isFirstPage()) {
                                if (AdConfig.currentChapterNum + 1 == screenChapterNum) {
                                    LogUtils.debug("showbg only:" + screenChapterNum);
                                    return page;
                                }
                            }
                        }
                    }
                    drawBookContent(canvas, currentPage);//画正文
                    drawChapterTitle(canvas, currentPage);
                    //画底部时间和进度
                    drawTimeAndPage(canvas, currentPage);
                    //画电池
                    drawBattery(canvas);
                    // pageDrawn only controls the bookmark, and every caller in this view passes
                    // true.
                    if (pageDrawn) {
                        //画书签显示
                        drawBookMark(canvas, currentPage);
                    }
                }
                bmp = page;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    public void initFlipPage() {
        // Calls onUpdate on any existing animation and drops it, then builds a new one over the
        // same three textures, sized from pagePaint's screen size. All three pages start as the
        // background bitmap until updatePages runs.
        if (flipPage != null) {
            flipPage.onUpdate();
            flipPage = null;
        }
        // SimulationFlipPage builds SimulationFlipPageImpl and HorizontalFlipPage builds
        // CurlFlipPage. A mode matching neither case leaves flipPage null before the setPages call
        // below.
        switch (flipPageMode) {
            case SimulationFlipPage:
                flipPage = new SimulationFlipPageImpl(pagePaint.screenWidth, pagePaint.screenHeight, currentTexture, nextTexture, prevTexture);
                break;
            case HorizontalFlipPage:
                flipPage = new CurlFlipPage(pagePaint.screenWidth, pagePaint.screenHeight, currentTexture, nextTexture, prevTexture);
                break;
        }
        // Set initial bitmap
        flipPage.setPages(pagePaint.getBackgroundBitmap(), pagePaint.getBackgroundBitmap(), pagePaint.getBackgroundBitmap());
        // Setup listener
        //回调，上下页翻页回调
        flipPage.setListener(new FlipListener() {

            @Override
            public void onStart() {
                // Cleared again in onComplete. onPause and a new ACTION_DOWN also clear it.
                pageTurning = true;
            }

            @Override
            public void onUpdate() {
                try {
                    requestFrame(false);//绘制但不用再次自动绘制
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                pageTurning = false;
            }

            @Override
            public void finish(boolean cleared) {
                // The slots rotate only when cleared is true. Otherwise the bitmaps and flipPage's
                // pages stay as they were.
                if (cleared) {
                    try {
                        // Forward flip rotates the slots: prev takes current, current takes next,
                        // and the old prev bitmap lands in next, where it is recycled and replaced
                        // by a fresh render after composeNext(). Only the next slot is handed to
                        // flipPage here; the other two arguments are null.
                        if (isFlipNextPage) {
                            // Recycle old textures结束后切换页底背景位图
                            Bitmap ref = prevPageBitmap;
                            prevPageBitmap = currentPageBitmap;//上一页背景=当前页背景
                            currentPageBitmap = nextPageBitmap;//当前页背景=下一页背景
                            nextPageBitmap = ref;//下一页背景=上一页原来的背景（回收）
                            try {
                                if (nextPageBitmap != null && !nextPageBitmap.isRecycled()) {
                                    nextPageBitmap.recycle();//回收背景
                                    nextPageBitmap = null;
                                }
                                // composeNext runs before getNextLayout is rendered, so the new
                                // next slot shows whatever the controller composed after the move.
                                listener.composeNext();
                                nextPageBitmap = renderPage(listener.getNextLayout(), true);
                            } catch (Exception ee) {
                                // A failed render leaves the next slot null, so a further forward
                                // swipe becomes a pending flip that opens the adjacent chapter.
                                nextPageBitmap = null;
                            }

                            if (nextPageBitmap != null) {//下一页存在，背景换成下一页
                                flipPage.setPages(null, null, nextPageBitmap);
                            } else {
                                flipPage.setPages(null, null, pagePaint.getBackgroundBitmap());
                            }
                            //读取相邻页的章节号
                            try {
                                ChapterLayout page = listener.getCurrentLayout();
                                if (page != null) {
                                    ChapterInfo info = page.getChapterInfo();
                                    if ((info != null ? info.getChapterNum() : 0) != 0) {
                                        ChapterLayout sidePage = listener.getPrevPage();
                                        if (sidePage != null) {
                                            ChapterInfo sideInfo = sidePage.getChapterInfo();
                                            if (sideInfo != null) {
                                                sideInfo.getChapterNum();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        } else {
                            // Recycle old textures
                            Bitmap ref = nextPageBitmap;
                            // Mirrors the forward case: next takes current, current takes prev,
                            // and the old next bitmap is recycled and replaced by a fresh render
                            // of getPrevPage after composePrevious.
                            nextPageBitmap = currentPageBitmap;
                            currentPageBitmap = prevPageBitmap;
                            prevPageBitmap = ref;
                            // Update pages
                            try {
                                if (prevPageBitmap != null && !prevPageBitmap.isRecycled()) {
                                    prevPageBitmap.recycle();
                                    prevPageBitmap = null;
                                }
                                listener.composePrevious();
                                prevPageBitmap = renderPage(listener.getPrevPage(), true);
                            } catch (Exception ee) {
                                // On failure the prev slot stays null, so the next backward swipe
                                // becomes a pending flip.
                                prevPageBitmap = null;
                            }
                            if (prevPageBitmap != null) {
                                flipPage.setPages(null, prevPageBitmap, null);
                            } else {
                                flipPage.setPages(null, pagePaint.getBackgroundBitmap(), null);
                            }
                            //读取相邻页的章节号
                            try {
                                ChapterLayout page = listener.getCurrentLayout();
                                if (page != null) {
                                    ChapterInfo info = page.getChapterInfo();
                                    if ((info != null ? info.getChapterNum() : 0) != 0) {
                                        ChapterLayout sidePage = listener.getNextLayout();
                                        if (sidePage != null) {
                                            ChapterInfo sideInfo = sidePage.getChapterInfo();
                                            if (sideInfo != null) {
                                                sideInfo.getChapterNum();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public Activity getActivity() {
        return activity;
    }

    public PageLayout getPaint() {
        return pagePaint;
    }


    /**
     * 刷新右边的书签
     */
    public void drawBookMarkOnRight() {
        // Paints onto the current slot's bitmap in place, at the right edge and y 0. It neither
        // hands the bitmap to flipPage nor requests a render.
        Canvas canvas = new Canvas(currentPageBitmap);
        try {
            if (!bookMarkBitmap.isRecycled()) {
                canvas.drawBitmap(bookMarkBitmap, CommonUtils.getScreenWidth() - bookMarkBitmap.getWidth() - CommonUtils.dp2px(20), 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新原点的书签
     */
    public void drawBookMarkAtOrigin() {
        // Same as drawBookMarkOnRight, but at the top-left corner of the current slot's bitmap.
        Canvas canvas = new Canvas(currentPageBitmap);
        try {
            if (!bookMarkBitmap.isRecycled()) {
                canvas.drawBitmap(bookMarkBitmap, 0, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 翻页类释放
     */
    public void release() {
        // Also recycles pagePaint's background and sets pagePaint to null, so renderPage returns
        // null afterwards. flipPage and the textures are left untouched.
        try {
            if (pagePaint != null) {
                pagePaint.recycleBackground();
                pagePaint = null;
            }
            if (prevPageBitmap != null && !prevPageBitmap.isRecycled()) {
                prevPageBitmap.recycle();
                prevPageBitmap = null;
            }

            if (nextPageBitmap != null && !nextPageBitmap.isRecycled()) {
                nextPageBitmap.recycle();
                nextPageBitmap = null;
            }

            if (currentPageBitmap != null && !currentPageBitmap.isRecycled()) {
                currentPageBitmap.recycle();
                currentPageBitmap = null;
            }
            System.gc();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void toggleScreenFlag() {
        // Inverts the shared DisplayState flag, then re-renders all three pages through
        // updatePages.
        if (DisplayState.enabled) {
            DisplayState.enabled = false;
        } else {
            DisplayState.enabled = true;
        }
        updatePages();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFontLine(float contentFontSize, float titleFontSize) {
        // Changes only pagePaint. Existing page bitmaps keep the old sizes until the pages are
        // rendered again.
        if (pagePaint != null) {
            pagePaint.setFontSize(contentFontSize, titleFontSize);
        }
    }

    public void setListener(PageController listener) {
        this.listener = listener;
    }

    public void setTheme(int textColor, int bgColor, int indicatorColor) {
        // Page bitmaps take the new colors only on their next render. The three textures get the
        // new background color at once.
        if (pagePaint != null) {
            pagePaint.applyColorTheme(textColor, bgColor, indicatorColor);
        }
        currentTexture.setBgColor(bgColor);
        nextTexture.setBgColor(bgColor);
        prevTexture.setBgColor(bgColor);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        LogUtils.trace();
        try {
            if (gl != null) {
                // Clears the frame to the page background color, converted from 0-255 ARGB
                // channels to 0-1 floats. For example, red 0xFF gives 1.0 and 0x80 gives about
                // 0.502.
                int color = pagePaint.bgColor;
                float r = Color.red(color) / 255.0f;
                float g = Color.green(color) / 255.0f;
                float b = Color.blue(color) / 255.0f;
                float a = Color.alpha(color) / 255.0f;
                // Redraw background color
                gl.glClearColor(r, g, b, a);
                gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
                // Resets the modelview each frame, so flipPage.drawGL starts from the orthographic
                // projection set in onSurfaceChanged.
                gl.glLoadIdentity();
                if (flipPage != null) {
                    flipPage.drawGL(gl);
                }
                //二次触发绘制,
                if (renderRequested) {
                    // requestFrame(false) clears the flag, so this follow-up happens once per
                    // setting.
                    requestFrame(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Mark flipping stopped
        if (pageTurning) {
            // Clears pageTurning, the flag set by the animation's onStart and by touch release,
            // before the surface pauses.
            pageTurning = false;
        }
        // Delete textures on the GL thread
        queueEvent(new Runnable() {
            @Override
            public synchronized void run() {
                try {
                    if (gl != null) {
                        if (currentTexture != null) {
                            gl.glDeleteTextures(1, currentTexture.getTextureIds(), 0);
                        }
                        if (nextTexture != null) {
                            gl.glDeleteTextures(1, nextTexture.getTextureIds(), 0);
                        }
                        if (prevTexture != null) {
                            gl.glDeleteTextures(1, prevTexture.getTextureIds(), 0);
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        super.onPause();
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
            this.gl = gl;
            // The width and height passed in are replaced by CommonUtils' screen size, so the
            // viewport and projection cover the full screen.
            width = CommonUtils.getScreenWidth();
            height = CommonUtils.getScreenHeight();
            gl.glViewport(0, 0, width, height);
            // Setup orthographic projection
            float ratio = (float) width / (float) height;
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            // The projection spans -ratio to ratio across and -1 to 1 up, so x and y units match.
            // For example, 1080 x 2340 gives a ratio of about 0.4615.
            GLU.gluOrtho2D(gl, -ratio, ratio, -1, 1);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadIdentity();
            try {

                // Texture ids are deleted on every surface change, not only when the size differs.
                if (currentTexture != null && currentTexture.getTextureIds() != null) {
                    gl.glDeleteTextures(1, currentTexture.getTextureIds(), 0);
                }

                if (nextTexture != null && nextTexture.getTextureIds() != null) {
                    gl.glDeleteTextures(1, nextTexture.getTextureIds(), 0);
                }

                if (prevTexture != null && prevTexture.getTextureIds() != null) {
                    gl.glDeleteTextures(1, prevTexture.getTextureIds(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap viewBitmap = pagePaint.getBackgroundBitmap();
            // A size change is detected either against pagePaint's stored screen size or against
            // the background bitmap's size. pagePaint then takes the new size and the controller
            // receives setAutoFlip(true).
            boolean sizeChanged = (viewBitmap != null && (width != viewBitmap.getWidth() || height != viewBitmap.getHeight()));
            if ((width != pagePaint.screenWidth || height != pagePaint.screenHeight) || sizeChanged) {
                pagePaint.screenWidth = width;
                pagePaint.screenHeight = height;
                try {
                    listener.setAutoFlip(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (flipPage != null) {
                flipPage.setSize(width, height);
            }
            // Requests one extra frame after the next draw, the same as requestFrame(true).
            renderRequested = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // Sets fixed GL state once per context: smooth shading, a black clear color until
        // onDrawFrame switches to the page color, and depth test and face culling off, so later
        // draws cover earlier ones and both faces of a page are drawn.
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glClearColor(0, 0, 0, 1);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glEnable(GL10.GL_LINE_SMOOTH);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_CULL_FACE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new press resets every gesture flag, so a pending or started flip from the
                    // previous gesture never carries over.
                    mTouchDownX=event.getX();
                    pageTurning = false;
                    flipStarted = false;
                    flipPending = false;
                    flipPage.onTouchDown(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While a flip is pending, moves are ignored. Otherwise the first move may
                    // start the flip through checkFlipAllowed.
                    if (!flipPending && checkFlipAllowed(event.getX(), event.getY())) {
                        flipPage.onTouchMove(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // checkFlipAllowed can set flipPending during this same call, so a press with
                    // no move can still end in openAdjacentChapter. In that case flipDirectionNext
                    // holds the direction that failed.
                    if (!flipPending && checkFlipAllowed(event.getX(), event.getY())) {
                        pageTurning = true;
                        flipPage.onTouchUp(event.getX(), event.getY());
                    } else {
                        pageTurning = false;
                        listener.openAdjacentChapter(flipDirectionNext);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Always consumes the event, so this view receives the whole gesture after ACTION_DOWN.
        return true;
    }

    public void setInteractive(boolean value) {
    }
}

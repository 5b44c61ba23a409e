/*
 * Computes and holds the reader page geometry, paints and colors: screen size, the header and
 * footer bands (with extra top space for a notch), the text area between them, the spacing between
 * characters, a rough count of characters per page, and colors read from preferences.
 * applySettings does the full setup and calls setFontSize, whose size-indexed tables pick the
 * paragraph, title and header gaps. updateProgress later adjusts only the header band, and
 * applyColorTheme only the colors. Results are stored in public fields that are recomputed in
 * place. The background bitmap is decoded lazily and cached until it is recycled.
 */
package com.tortemex.fread.bookview.view.bookView.pageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import app.AppContextHolder;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.NotchUtils;
import com.tortemex.bookview.R;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;

public class PageLayout {
    private Context context;
    public float fontSize = CommonUtils.dipToPx(20);
    public static float defaultWidth = CommonUtils.dipToPx(140);
    public int fontColor = 0, subColor = 0, bgColor = 0;
    public int screenWidth;

    public int screenHeight;
    private Bitmap bgBitmap = null;
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float paddingLeft, paddingRight;
    public float contentWidth;
    /**
     * Font sizes in dp. setFontSize matches the requested size against this array and uses the
     * matching index into the tables below, or index 0 when nothing matches.
     */
    public static int[] fontSizes = new int[]{16, 18, 20, 22, 24};
    public float lineSpacing = 0, leftMargin, headerOffset, textAreaHeight;
    public float extraWidth = 0;
    public int maxWordCount = 0;

    public final int minMargin = 20;
    public int headerHeight, footerHeight;
    public int pageProgress;

    public float verticalGap = CommonUtils.dipToPx(15); // 正文段落间隔
    public float chapterGap = CommonUtils.dipToPx(30); // 章节标题与上方文字的间隔
    public float sectionGap = CommonUtils.dipToPx(15);
    public int titleSize = CommonUtils.dipToPx(25); // 章节标题字号
    public float bottomLimit = CommonUtils.dipToPx(47); // 底部规定尺寸
    public int topPadding, indicatorSize, footerTop, footerTextSize;
    public int headerPadding, footerPadding, bgId = -1, extraOffset;

    /**
     * Each table has one dp entry per fontSizes entry. Size 22 is index 3, which gives a 16dp
     * paragraph gap, a 32dp title gap, a 27dp title size and a 17dp header gap.
     */
    private int[] bodyGapTable = new int[]{10, 12, 14, 16, 18}; // 正文段落间隔参数表
    private int[] titleGapTable = new int[]{20, 24, 28, 32, 36}; // 章节标题间隔参数表
    private int[] titleSizeTable = new int[]{21, 23, 25, 27, 29}; // 章节主标题字号
    private int[] headerGapTable = new int[]{11, 13, 15, 17, 19};
    private int[] footerHeightTable = new int[]{47, 47, 47, 47, 47}; // 页脚底部留白参数

    public Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Same as the three-argument form with extraOffset left at 0, so footerTop is exactly 25dp.
     */
    public PageLayout(Context context, View rootView) {
        applySettings(context, rootView);
    }

    public PageLayout(Context context, View rootView, int extraOffset) {
        // Must be set before applySettings, because footerTop reads it there.
        this.extraOffset = extraOffset;
        applySettings(context, rootView);
    }

    /**
     * Decodes the background and scales it to the screen on first use, then returns the cached
     * copy. bgId only decides whether a bitmap is made: any id other than -1 decodes the same
     * resource, and -1 returns null.
     */
    public Bitmap getBackgroundBitmap() {
        if (bgId != -1 && bgBitmap == null) {
            Bitmap bgBmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.reader_bg_one);
            bgBitmap = CommonUtils.scaleBitmap(bgBmp, screenWidth, screenHeight);
        }
        return bgBitmap;
    }

    /**
     * Reads the font size and colors from preferences and rebuilds every metric. Any exception is
     * printed and swallowed, so fields set before the failing step keep their new values.
     */
    public void applySettings(Context context, View rootView) {
        try {
            screenWidth = CommonUtils.getScreenWidth();
            screenHeight = CommonUtils.getScreenHeight();
            this.context = context;
            float fz = PreferenceUtils.getInt("KeyFontSize2", 20);

            fontSize = CommonUtils.dipToPx(fz);
            // setFontSize runs here so that verticalGap, titleSize and the other table values
            // exist before the paints and maxWordCount below use them. Its width-based results are
            // recomputed further down, once contentWidth is known.
            setFontSize(fz, 1);

            fontColor = PreferenceUtils.getInt("KeyFontColor", -11258077);
            bgColor = PreferenceUtils.getInt("KeyBgColor", -465212);
            bgId = PreferenceUtils.getInt("KeyBgId", 0);
            // Only this exact font and background pair gets the separate 0xFFAAAAAA color for
            // header, footer and divider. Any other theme reuses the font color.
            if (fontColor == Color.BLACK && bgColor == 0xFFF7F7F7)
                subColor = 0xFFAAAAAA;
            else
                subColor = fontColor;

            // 刘海超出默认留白的部分加到顶部
            int headerHeightMin = CommonUtils.dipToPx(20);
            int notchHeight = NotchUtils.getNotchHeight(AppContextHolder.context);
            int headerHeightEx;
            // Only the part of the notch taller than 20dp is added. With 20dp = 60px and an 80px
            // notch, topPadding becomes 60 + 20 = 80px.
            if (notchHeight > headerHeightMin) {
                headerHeightEx = notchHeight - headerHeightMin;
            } else {
                headerHeightEx = 0;
            }
            topPadding = CommonUtils.dipToPx(20) + headerHeightEx;
            headerPadding = CommonUtils.dipToPx(20);
            indicatorSize = CommonUtils.dipToPx(12);
            // The header band is the top padding, the indicator text size and the padding below
            // it. Text starts at headerOffset, the bottom of this band.
            headerHeight = topPadding + indicatorSize + headerPadding;

            footerTop = CommonUtils.dipToPx(25) + extraOffset;
            footerPadding = CommonUtils.dipToPx(30);
            footerTextSize = CommonUtils.dipToPx(12);
            // footerHeight is likewise offset plus text size plus padding, and textAreaHeight is
            // the space left between the two bands.
            footerHeight = footerTop + footerTextSize + footerPadding;
            paddingLeft = CommonUtils.dipToPx(25);
            paddingRight = CommonUtils.dipToPx(25);
            leftMargin = paddingLeft; // 文字左边距
            headerOffset = headerHeight; // 正文向下偏移

            // 获取文字矩形高度和宽度
            contentWidth = screenWidth - leftMargin - paddingRight;
            textAreaHeight = screenHeight - headerHeight - footerHeight;

            textPaint.setTextSize(fontSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setColor(fontColor);
            textPaint.setTypeface(Typeface.DEFAULT);

            footerPaint.setTextSize(indicatorSize);
            footerPaint.setColor(subColor);

            headerPaint.setTextSize(footerTextSize);
            headerPaint.setColor(subColor);

            dividerPaint.setColor(subColor);

            // Copying textPaint gives the title the same anti-aliasing, alignment and typeface.
            // Only its color and size are then overridden.
            titlePaint = new Paint(textPaint);
            titlePaint.setColor(fontColor);
            titlePaint.setTextSize(titleSize);

            // 每行剩余宽度平均分到字间距
            int lineChars = (int) (contentWidth / fontSize - 1.0F);
            lineSpacing = (contentWidth - lineChars * fontSize) / (lineChars - 1);
            extraWidth = contentWidth - fontSize;
            // Counts how many rows fit when n rows need n-1 gaps, then multiplies by the full
            // characters per line. With height 1500px, gap 40px and font 60px: 1540 / 100 = 15
            // rows, times 16 columns = 240.
            maxWordCount = ((int) ((textAreaHeight + verticalGap) / (verticalGap + fontSize)))
                    * (int) (contentWidth / fontSize);
            LogUtils.debug("showMaxWord:" + maxWordCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 释放掉背景bitmap的内存
    public void recycleBackground() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    /**
     * Converts fz from dp to px and resizes textPaint and titlePaint. Spacing, capacity and the
     * table-driven gaps are recomputed from the contentWidth and textAreaHeight left by the last
     * applySettings or updateProgress.
     */
    public void setFontSize(float fz, float lineSpacingMult) {
        try {
            LogUtils.debug("setFontLine fz:" + fz);
            fontSize = CommonUtils.dipToPx(fz);
            textPaint.setTextSize(fontSize);
            int lineChars = (int) (contentWidth / fontSize - 1.0F);
            lineSpacing = (contentWidth - lineChars * fontSize) / (lineChars - 1);
            extraWidth = contentWidth - fontSize;
            int fontIndex = 0;
            for (int ii = 0; ii < fontSizes.length; ii++) {
                // This is an exact float comparison: a size such as 19 leaves fontIndex at 0 and
                // takes the smallest table values.
                if (fz == fontSizes[ii]) {
                    fontIndex = ii;
                    break;
                }
            }
            verticalGap = CommonUtils.dipToPx(bodyGapTable[fontIndex]);
            maxWordCount = ((int) ((textAreaHeight + verticalGap) / (verticalGap + fontSize)))
                    * (int) (contentWidth / fontSize);
            chapterGap = CommonUtils.dipToPx(titleGapTable[fontIndex]);
            titleSize = CommonUtils.dipToPx(titleSizeTable[fontIndex]);
            sectionGap = CommonUtils.dipToPx(headerGapTable[fontIndex]);
            bottomLimit = CommonUtils.dipToPx(footerHeightTable[fontIndex]);
            titlePaint.setTextSize(titleSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置章节标题间隔
    public void setChapterGap(float offset) {
        chapterGap = offset;
    }

    // 设置颜色主题
    public void applyColorTheme(int font, int bg, int bgId) {
        try {
            bgColor = bg;
            this.bgId = bgId;
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }
            fontColor = font;
            textPaint.setColor(font);
            // Applies the same secondary-color rule as applySettings, directly to the three
            // paints.
            if (font == Color.BLACK && bg == 0xFFF7F7F7) {
                footerPaint.setColor(0xFFAAAAAA);
                headerPaint.setColor(0xFFAAAAAA);
                dividerPaint.setColor(0xFFAAAAAA);
            } else {
                footerPaint.setColor(font);
                headerPaint.setColor(font);
                dividerPaint.setColor(font);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds progress, in px, to the header padding, which pushes the text down and shrinks the text
     * area. With progress 30px and 20dp = 60px, headerPadding becomes 90px and textAreaHeight is
     * 30px less than at progress 0.
     */
    public void updateProgress(int progress) {
        pageProgress = progress;
        headerPadding = progress;
        headerPadding += CommonUtils.dipToPx(20);
        headerHeight = topPadding + indicatorSize + headerPadding;
        headerOffset = headerHeight;
        textAreaHeight = screenHeight - headerHeight - footerHeight;
        maxWordCount = ((int) ((textAreaHeight + verticalGap) / (verticalGap + fontSize)))
                * (int) (contentWidth / fontSize);
    }
}

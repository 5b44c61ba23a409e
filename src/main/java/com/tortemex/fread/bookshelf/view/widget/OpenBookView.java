/*
 * View that plays a zoom and then hands off to a reader. setBookId must be called before open,
 * because the end-of-animation listener reads bookId and type at that moment. close cancels the
 * animation and resets the scale. restore does the same as close, and release also clears
 * activeView.
 */
package com.tortemex.fread.bookshelf.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.fread.bookview.common.BookStorage;
import com.tortemex.fread.comic.common.ComicNavigator;

/**
 * 书架封面下的翻书动画：open() 放大后打开书（type 0 小说，其余漫画），回到书架时 restore() 复原
 */
public class OpenBookView extends View {
    /** 最近一次打开的书 */
    public static OpenBookView activeView;
    private String bookId;
    private int type;

    public OpenBookView(Context context) {
        super(context);
    }

    public OpenBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBookId(String bookId, int type) {
        this.bookId = bookId;
        this.type = type;
    }

    public void open() {
        // Scales to 1.2 over 300 ms. The book opens only when the animation ends, using the values
        // current at that time.
        animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (type == 0) {
                    BookStorage.openBook(getContext(), bookId);
                } else {
                    ComicNavigator.startComicReader(getContext(), bookId);
                }
            }
        }).start();
    }

    public void close() {
        // The listener is cleared before cancelling, because cancelling a view property animation
        // still reports its end, which would otherwise open the book.
        animate().setListener(null).cancel();
        setScaleX(1f);
        setScaleY(1f);
    }

    public void restore() {
        close();
    }

    public void release() {
        close();
        activeView = null;
    }
}

/*
 * Full-screen dialog that shows a book's name and chapter above a native ad loaded through
 * NativeAdManager. bindBook fills it: it shows the dialog first so the layout exists, then sets
 * the texts, the close handlers and a background matching the saved reader colour. A touch
 * listener records whether the last press landed on the left or right half of the screen, which
 * the caller reads with getDirection after dismissal.
 */
package com.tortemex.fread.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.tortemex.fread.R;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import adlistener.AdLoadListener;

public class BookAdDialog extends BaseDialog implements View.OnTouchListener {

    private TextView nameView;
    private TextView chapterView;
    public static final int DIRECTION_RIGHT = 0;
    public static final int DIRECTION_LEFT = 1;

    private int direction;
    private FrameLayout rootLayout;
    private Activity activity;
    /**
     * Parallel to bgColors: index i holds the same colour as a string, used when the saved colour
     * matches bgColors[i].
     */
    private final String[] bgColorNames = {"#0B0B0C", "#f7f7f7", "#f8e6c4", "#fbe1e1", "#d5e6c8", "#c4e9f2"};
    private final int[] bgColors = {0xff0b0b0c, 0xfff7f7f7, 0xfff8e6c4, 0xfffbe1e1, 0xffd5e6c8, 0xffc4e9f2};
    private View view;

    public BookAdDialog(Activity context) {
        super(context, R.style.dialog_blank);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflated with a null parent and kept in view so bindBook can attach the click and touch
        // listeners to the root.
        view = LayoutInflater.from(activity).inflate(R.layout.fy_pop_ad_layout,null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        super.setupWindow(savedInstanceState);
        // The "FYAdPop" tag matches the one NativeAdManager uses when it destroys the bar on
        // dismiss.
        ImmersionBar.with(activity, this, "FYAdPop").fullScreen(true).init();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN sets direction. With a screen width of 1080 the split is 540, so x =
        // 540 gives DIRECTION_LEFT and x = 541 gives DIRECTION_RIGHT.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (event.getX() <= (CommonUtils.getScreenWidth() / 2)) {
                direction = DIRECTION_LEFT;
            } else {
                direction = DIRECTION_RIGHT;
            }
            LogUtils.log("direct:" + direction);
        }
        // Returning false lets the click listener on the same view still run and dismiss the
        // dialog.
        return false;
    }

    public int getDirection() {
        return direction;
    }

    public void bindBook(String name, String chapter) {
        // show() runs onCreate, which sets the content view; the findViewById calls below would
        // return null before that.
        display();
        rootLayout = (FrameLayout) findViewById(R.id.fl_root);
        nameView = (TextView) findViewById(R.id.book_name);
        chapterView = (TextView) findViewById(R.id.book_chapter);
        nameView.setText("《" + name + "》");
        if (!TextSpanUtils.isBlankString(chapter)) {
            chapterView.setText(chapter);
        }
        findViewById(R.id.book_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookAdDialog.this.dismiss();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookAdDialog.this.dismiss();
            }
        });
        view.setOnTouchListener(this);
        // The default -1 matches no entry, so the layout's own background stays. Index 2 also
        // keeps it, even on a match.
        int bgColor = PreferenceUtils.getInt("KeyBgColor", -1);
        for (int i = 0; i < bgColors.length; i++) {
            int defaultColor = bgColors[i];
            if (bgColor == defaultColor) {
                LogUtils.log("bgColorIndex:" + i);
                if (i != 2) {
                    if (!TextSpanUtils.isBlankString(String.valueOf(i))) {
                        rootLayout.setBackground(null);
                        rootLayout.setBackgroundColor(Color.parseColor(String.valueOf(bgColorNames[i])));
                    }
                }
            }
        }
        // The ad goes into book_ad at screen width. The ad's close callback dismisses this dialog,
        // which in turn fires any dismiss listener.
        NativeAdManager.getInstance().loadChapterAd(activity, (ViewGroup) findViewById(R.id.book_ad), 0, CommonUtils.getScreenWidth(), CommonUtils.getScreenWidth()/2, BannerAdManager.NATIVE_APP_ID, BannerAdManager.NATIVE_POS_ID, false, new AdLoadListener() {
            @Override
            public void close() {
                BookAdDialog.this.dismiss();
            }

            @Override
            public void show() {

            }
        });
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void display() {
        show();
    }
}

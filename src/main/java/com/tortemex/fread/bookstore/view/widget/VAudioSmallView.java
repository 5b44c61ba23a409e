/*
 * Renders a small audio card showing a cover, title and author from a BookStoreCellBean, with its
 * width forced to a third of the screen width after a 96dp margin. init inflates the layout, binds
 * the views and installs the click handler. setMobclickAgent stores the page type, channel and
 * position. setBookStoreCellBean stores the activity and scheme and fills the views, choosing the
 * cover loader from pageType, so setMobclickAgent must come first for exposure tracking to apply.
 * On a click, page type 1 sends two events, then the scheme link opens for every page type.
 */
package com.tortemex.fread.bookstore.view.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.SingleClickListener;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.HashMap;

import app.link.IntentNavigator;

import statistics.EventStatistics;

public class VAudioSmallView extends FrameLayout {
    //1图书首页，2榜单列表
    private int pageType = -1;
    /**
     * channel and position only feed the click label and stay "" and 0 until setMobclickAgent
     * runs.
     */
    private String channel = "";
    private int position;
    private View rootView;
    private ImageView coverImage;
    private BoldTextView nameView;
    private TextView authorView;
    private String scheme;
    private Activity activity;

    public VAudioSmallView(@NonNull Context context) {
        super(context);
        init();
    }

    public VAudioSmallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VAudioSmallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating into this frame makes rootView this view, with the card's children attached
        // directly under it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_audio_small_layout, this);
        bindViews();
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (pageType == 1) {
                    EventStatistics.trackClickEvent(this, "IF_BOOK_STORE_V_AUDIO_SMALL_CLICK", scheme);
                }
                // Only page type 1 has a case here, so a page type of 2 sends no event from this
                // view and just opens the link.
                switch (pageType) {
                    case 1:
                        HashMap<String, String> homeParams = new HashMap<>();
                        homeParams.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channel + "，位置：" + position);
                        StatisticsHelper.trackEventWithParams(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", homeParams);
                        break;

                }
                IntentNavigator.openLink(activity, scheme);
            }
        });
    }

    private void bindViews() {
        coverImage = rootView.findViewById(R.id.iv_book_image);
        nameView = rootView.findViewById(R.id.tv_book_name);
        authorView = rootView.findViewById(R.id.tv_book_author);
    }

    private void setBookAuthor(String author) {
        if (authorView != null) {
            authorView.setText(author);
        }
    }

    private void setBookImage(String imageUrl) {
        if (coverImage != null) {
            // Page type 1 uses the rounded loader that also receives the exposure event name and
            // scheme; other page types use the loader without tracking, with the same remaining
            // flags.
            if (pageType != 1) {
                ImageLoader.displayWithOptions(coverImage, imageUrl == null ? "" : imageUrl, false, R.mipmap.fy_big_book_default_icon, 3, false, false, true, true);
            } else {
                ImageLoader.displayRoundedWithTracking(coverImage, imageUrl == null ? "" : imageUrl, 3, R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_V_AUDIO_SMALL_EXPOSE", scheme, false, false, true, true);
            }
        }
    }

    private void setBookName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: on a 1080px-wide screen where 96dp is 288px, each item reports (1080-288)/3 =
        // 264px. Only the reported width changes, so the children keep the sizes super.onMeasure
        // gave them and the height is kept as measured.
        int itemWidth = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(96.0F)) / 3;
        setMeasuredDimension(itemWidth, getMeasuredHeight());
    }

    public void setBookStoreCellBean(Activity activity, BookStoreCellBean bean) {
        this.activity = activity;
        // A null bean binds "" to the scheme, cover, title and author, which clears values left by
        // an earlier bind.
        scheme = bean == null ? "" : bean.getScheme();
        setBookImage(bean == null ? "" : bean.getImageUrl());
        setBookName(bean == null ? "" : bean.getTitle());
        setBookAuthor(bean == null ? "" : bean.getAuthor());
    }

    //区分打点页面
    public void setMobclickAgent(int type, String channel, int position) {
        this.pageType = type;
        this.channel = channel;
        this.position = position;
    }
}

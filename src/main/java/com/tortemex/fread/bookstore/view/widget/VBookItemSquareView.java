/*
 * Renders a square vertical book item showing a cover, title and author from a BookStoreCellBean,
 * and opens the bean's scheme link when tapped. The constructors share init, which inflates the
 * layout, binds the views and installs the click handler. setMobclickAgent supplies the page type,
 * channel and position, which drive both the click events and the cover loader.
 * setBookStoreCellBean stores the activity and scheme the handler later uses, then fills the
 * views. With the default page type a click sends no events but still navigates.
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

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.SingleClickListener;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.HashMap;

import app.link.IntentNavigator;

import statistics.EventStatistics;

public class VBookItemSquareView extends FrameLayout {
    //1图书首页，2榜单列表
    private int pageType = -1;
    /**
     * channel and position are read only for the click label and stay "" and 0 until
     * setMobclickAgent runs.
     */
    private String channel = "";
    private int position;
    private View rootView;
    private ImageView coverImage;
    private BoldTextView nameView;
    private TextView authorView;
    private String scheme;
    private Activity activity;

    public VBookItemSquareView(@NonNull Context context) {
        super(context);
        init();
    }

    public VBookItemSquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VBookItemSquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Passing this as the root attaches the children under this frame and makes rootView this
        // view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_square_layout, this);
        bindViews();
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Page type 1 sends this click event with the scheme, and the home-list event
                // below with the channel and position; no other page type sends either.
                if (pageType == 1) {
                    EventStatistics.trackClickEvent(this, "IF_BOOK_STORE_V_SQUARE_CLICK", scheme);
                }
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
            // pageType is read here, so setMobclickAgent must run before setBookStoreCellBean, or
            // the untracked loader is used.
            if (pageType == 1) {
                // The tracking loader gets the square-exposure event name and the scheme as it is
                // at bind time.
                ImageLoader.displayWithTracking(coverImage, imageUrl == null ? "" : imageUrl, 3, R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_V_SQUARE_EXPOSE", scheme);
            } else {
                ImageLoader.displayWithTransformAndSize(coverImage, imageUrl == null ? "" : imageUrl, 3, R.mipmap.fy_big_book_default_icon);
            }
        }
    }

    private void setBookName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void setBookStoreCellBean(Activity activity, BookStoreCellBean bean) {
        this.activity = activity;
        // A null bean binds "" to the scheme, cover, title and author, so a reused item shows no
        // stale values.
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

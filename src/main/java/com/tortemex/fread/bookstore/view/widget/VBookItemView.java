/*
 * Shows a book's cover, title and author in a frame and opens the book's link when tapped. Each
 * constructor inflates the layout into this view and looks up its child views once.
 * setBookStoreCellBean then fills those views and stores the scheme that the click handler
 * navigates to. setMobclickAgent stores a tracking type, channel name and position. Only type 1
 * turns on click events and tracked cover loading, and it must be called before
 * setBookStoreCellBean for the cover to be loaded with tracking.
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

public class VBookItemView extends FrameLayout {

    private View rootView;

    private ImageView bookImage;
    private BoldTextView bookName;
    private TextView bookAuthor;
    private ImageView vipFreeLabel;

    private String scheme;
    /**
     * -1 means no tracking until setMobclickAgent sets a value; any value other than 1 also leaves
     * clicks and the cover untracked.
     */
    private int mobclickType = -1;
    private int position;

    private Activity activity;
    private String channelName = "";

    public VBookItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VBookItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_layout, this);
        bindViews();
        // Both tracking blocks run only when mobclickType is 1. The navigation runs on every
        // click, using the activity and scheme stored by the latest setBookStoreCellBean call.
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mobclickType == 1) {
                    EventStatistics.trackClick(this, "IF_BOOK_STORE_V_ITEM_CLICK", scheme);
                }
                if (mobclickType == 1) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    // The event value joins channel and position, e.g. channel "Hot" at position 2
                    // gives "频道：Hot，位置：2".
                    hashMap.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                    StatisticsHelper.onEvent(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", hashMap);
                }
                IntentNavigator.openLink(activity, scheme);
            }
        });
    }

    private void bindViews() {
        bookImage = (ImageView) rootView.findViewById(R.id.iv_book_image);
        bookName = (BoldTextView) rootView.findViewById(R.id.tv_book_name);
        bookAuthor = (TextView) rootView.findViewById(R.id.tv_book_author);
        vipFreeLabel = (ImageView) rootView.findViewById(R.id.iv_vipfree_label);
    }

    private void setBookAuthor(String author) {
        if (bookAuthor != null) {
            bookAuthor.setText(author);
        }
    }

    /**
     * A null url becomes an empty string before loading, and the default book icon resource is
     * passed with it. The tracked variant is chosen from mobclickType at bind time, so a later
     * setMobclickAgent call does not change an already loaded cover.
     */
    private void setBookImage(String url) {
        if (bookImage != null) {
            if (mobclickType != 1) {
                ImageLoader.displayWithTransformAndSize(bookImage, url == null ? "" : url, 3, R.mipmap.fy_big_book_default_icon);
            } else {
                ImageLoader.displayWithTracking(bookImage, url == null ? "" : url, 3, R.mipmap.fy_big_book_default_icon, "IF_BOOK_STORE_V_ITEM_EXPOSE", scheme);
            }
        }
    }

    private void setBookName(String name) {
        if (bookName != null) {
            bookName.setText(name);
        }
    }

    /**
     * A null bean blanks the scheme, cover, name and author with empty strings instead of failing.
     * The bound activity is kept for the click handler.
     */
    public void setBookStoreCellBean(Activity activity, BookStoreCellBean bookStoreCellBean) {
        this.activity = activity;
        this.scheme = bookStoreCellBean == null ? "" : bookStoreCellBean.getScheme();
        setBookImage(bookStoreCellBean == null ? "" : bookStoreCellBean.getImageUrl());
        setBookName(bookStoreCellBean == null ? "" : bookStoreCellBean.getTitle());
        setBookAuthor(bookStoreCellBean == null ? "" : bookStoreCellBean.getAuthor());
    }

    public void setMobclickAgent(int mobclickType, String channelName, int position) {
        this.mobclickType = mobclickType;
        this.channelName = channelName;
        this.position = position;
    }

    /**
     * Only type 4 shows the label; every other value hides it with GONE, so it takes no space in
     * the layout.
     */
    public void setVipFreeLabel(int vipFreeLabelType) {
        if (vipFreeLabelType == 4) {
            vipFreeLabel.setVisibility(VISIBLE);
        } else {
            vipFreeLabel.setVisibility(GONE);
        }
    }
}

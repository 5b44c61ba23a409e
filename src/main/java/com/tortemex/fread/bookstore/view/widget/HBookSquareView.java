/*
 * Renders one horizontal book card from a BookStoreCellBean and turns a tap into analytics events
 * plus navigation to the bean's scheme link. All three constructors go through initView, which
 * inflates the layout into this frame, caches the child views and installs the click handler.
 * setMobclickAgent stores the page type, channel and position that both the click handler and the
 * cover loader read. setBean stores the activity and scheme and fills every child view. Because
 * setBookImage reads pageType while binding, setMobclickAgent has to run before setBean for the
 * exposure-tracking loader to be chosen.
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
import com.tortemex.fread.framework.utils.TextFormatUtils;

import java.util.HashMap;

import app.link.IntentNavigator;

import statistics.EventStatistics;

public class HBookSquareView extends FrameLayout {
    //1图书首页，2榜单列表
    private int pageType = -1;
    /**
     * channel and position are read only to build the click event's label, and they stay "" and 0
     * until setMobclickAgent runs; pageType likewise stays -1 until then, and with -1 a click
     * sends no events and only opens the link.
     */
    private String channel = "";
    private int position;
    private View rootView;
    private ImageView coverImage;
    private BoldTextView nameView;
    private TextView heatNumView;
    private TextView descView;
    private TextView classifyView;
    private TextView stateView;
    /**
     * scheme and activity are assigned only in setBean, so a click before the first setBean hands
     * null for both to the trackers and IntentNavigator.openLink.
     */
    private String scheme;
    private Activity activity;

    public HBookSquareView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HBookSquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HBookSquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly under this frame and
        // returns this frame, so rootView is the view itself and bindViews finds the children
        // through it.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_h_bookitem_square_layout, this);
        bindViews();
        setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Page type 1 sends two events, the click event carrying the scheme and the
                // home-list event below; page type 2 sends only the rank-list event; any other
                // value sends none.
                if (pageType == 1) {
                    EventStatistics.trackClickEvent(this, "IF_BOOK_STORE_H_BIG_CLICK", scheme);
                }
                switch (pageType){
                    case 1:
                        HashMap<String, String> homeParams = new HashMap<>();
                        // The event carries one parameter, keyed by the event name, whose value is
                        // a single label joining the channel and the position.
                        homeParams.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channel + "，位置：" + position);
                        StatisticsHelper.trackEventWithParams(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", homeParams);
                        break;
                    case 2:
                        HashMap<String, String> params = new HashMap<>();
                        params.put("IF_BOOK_RANK_LIST_CLICK", "频道：" + channel + "，位置：" + position);
                        StatisticsHelper.trackEventWithParams(activity, "IF_BOOK_RANK_LIST_CLICK", params);
                        break;

                }
                // Navigation runs for every page type, always after any events have been sent.
                IntentNavigator.openLink(activity, scheme);
            }
        });
    }

    private void bindViews() {
        coverImage = rootView.findViewById(R.id.iv_book_image);
        nameView = rootView.findViewById(R.id.tv_book_name);
        heatNumView = rootView.findViewById(R.id.tv_heat_num);
        descView = rootView.findViewById(R.id.tv_book_desc);
        classifyView = rootView.findViewById(R.id.tv_book_classify);
        stateView = rootView.findViewById(R.id.tv_book_state);
    }

    private void setBookClassify(String classify) {
        // A blank category hides the view with INVISIBLE, so it still takes up its space; the
        // VISIBLE branch restores it when a later setBean brings a non-blank value.
        if (TextFormatUtils.isBlank(classify)) {
            if (classifyView != null) {
                classifyView.setVisibility(INVISIBLE);
            }
            return;
        }
        if (classifyView != null) {
            classifyView.setVisibility(VISIBLE);
            classifyView.setText(classify);
        }
    }

    private void setBookDesc(String desc) {
        if (descView != null) {
            descView.setText(desc);
        }
    }

    private void setBookImage(String imageUrl) {
        if (coverImage != null) {
            // Page type 1 loads through the tracking loader, which also gets the exposure event
            // name and the current scheme; every other page type uses the plain rounded loader.
            if(pageType != 1) {
                ImageLoader.displayRounded(coverImage, imageUrl == null? "": imageUrl, false, R.mipmap.fy_big_book_default_icon, 3);
            }else {
                ImageLoader.displayWithTracking(coverImage,imageUrl == null? "": imageUrl,3,R.mipmap.fy_big_book_default_icon,"IF_BOOK_STORE_H_BIG_EXPOSE",scheme);
            }
        }
    }

    private void setBookName(String name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    private void setBookState(String state) {
        if (TextFormatUtils.isBlank(state)) {
            if (stateView != null) {
                stateView.setVisibility(INVISIBLE);
            }
            return;
        }
        if (stateView != null) {
            stateView.setVisibility(VISIBLE);
            stateView.setText(state);
        }
    }

    private void setHeatNum(String num) {
        if (heatNumView != null) {
            // What formatHeatNum receives for empty or non-numeric text, such as the "" passed for
            // a null bean, is decided by TextFormatUtils.parseDouble.
            double heatNum = TextFormatUtils.parseDouble(num);
            heatNumView.setText(formatHeatNum(heatNum));
        }
    }

    /**
     * Values below 10000 are truncated to an integer, so 9876.7 gives "9876". Larger values are
     * divided by 10000 and passed to formatDecimal, then get the unit string appended, so 123456
     * gives formatDecimal(12.3456) followed by that unit.
     */
    public String formatHeatNum(double heatNum) {
        String heatNumStr;
        if (heatNum < 10000) {
            heatNumStr = "" + (int) heatNum;
        } else {
            heatNumStr = TextFormatUtils.formatDecimal(heatNum / 10000) + getResources().getString(R.string.fy_unit_w);
        }
        return heatNumStr;
    }

    public void setBean(Activity activity, BookStoreCellBean bean) {
        this.activity = activity;
        // A null bean binds "" to every field, so the card is cleared and the classify and state
        // views become invisible rather than keeping the values of an earlier bind.
        scheme = bean == null ? "" : bean.getScheme();
        setBookImage(bean == null ? "" : bean.getImageUrl());
        setBookName(bean == null ? "" : bean.getTitle());
        setHeatNum(bean == null ? "" : bean.getHeatNum());
        setBookDesc(bean == null ? "" : bean.getDesc());
        setBookClassify(bean == null ? "" : bean.getClassify());
        setBookState(bean == null ? "" : bean.getBookStateStr());
    }
    //区分打点页面
    public void setMobclickAgent(int type, String channel,int position) {
        this.pageType = type;
        this.channel = channel;
        this.position = position;
    }
}

/*
 * Small horizontal book card with the same binding and navigation flow as the big card, but with
 * its own layout, default cover and a wider set of statistics types. setMobclickAgent fixes the
 * type, channel and position that the click handler and cover loader read. setBean stores the
 * activity and link used for navigation and binds the text fields. Type 1 adds a tracked click and
 * a tracked cover load, types 1 to 5 each send one list event, and other types only navigate. Call
 * setMobclickAgent before setBean so the cover picks the right load mode.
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
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.framework.utils.ImageLoader;

import java.util.HashMap;

import app.link.IntentNavigator;

import statistics.EventStatistics;

public class HBookItemSmallView extends FrameLayout {

    private View rootView;
    private ImageView bookImage, rankLabelImage, vipFreeLabelImage;   // 封面
    private BoldTextView bookNameText;    // 书名
    private TextView bookDescText;     // 描述
    private TextView bookAuthorText;   // 作者
    private TextView bookClassifyText;  // 分类
    private TextView bookStateText;  // 是否完结
    private Activity activity;

    private String scheme;      // 跳转链接
    /**
     * -1 means no statistics: no case matches and the cover is loaded untracked.
     */
    private int mobclickType = -1;  // 统计的类型
    private int position;

    private String channel = "";   // 频道


    public HBookItemSmallView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HBookItemSmallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HBookItemSmallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_h_bookitem_small_layout, this);
        findViews();
        // Reads all fields at click time, so later setBean or setMobclickAgent calls change what a
        // tap does without a new listener.
        this.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Only type 1 sends this tracked click, on top of the home-list event from the
                // switch below.
                if (mobclickType == 1) {
                    EventStatistics.trackClick(this, "IF_BOOK_STORE_H_SMALL_CLICK", scheme);
                }
                switch (mobclickType) {
                    case 1:
                        HashMap<String, String> map = new HashMap<>();
                        // Types 1 and 2 build one value text from channel and position, stored
                        // under a key equal to the event name.
                        map.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channel + "，位置：" + position);
                        StatisticsHelper.onEvent(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", map);
                        break;
                    case 2:
                        HashMap<String, String> map2 = new HashMap<>();
                        map2.put("IF_BOOK_RANK_LIST_CLICK", "频道：" + channel + "，位置：" + position);
                        StatisticsHelper.onEvent(activity, "IF_BOOK_RANK_LIST_CLICK", map2);
                        break;
                    case 3:
                        HashMap<String, String> map3 = new HashMap<>();
                        // Types 3 to 5 log only the list position, each under its own event name,
                        // which also serves as the map key.
                        map3.put("IF_BOOK_FINISH_LIST_CLICK", "位置：" + position);
                        StatisticsHelper.onEvent(activity, "IF_BOOK_FINISH_LIST_CLICK", map3);
                        break;
                    case 4:
                        HashMap<String, String> map4 = new HashMap<>();
                        map4.put("IF_BOOK_CLASSIFY_LIST_CLICK", "位置：" + position);
                        StatisticsHelper.onEvent(activity, "IF_BOOK_CLASSIFY_LIST_CLICK", map4);
                        break;
                    case 5:
                        HashMap<String, String> map5 = new HashMap<>();
                        map5.put("IF_BOOK_MASTER_RECOMMEND_LIST_CLICK", "位置：" + position);
                        StatisticsHelper.onEvent(activity, "IF_BOOK_MASTER_RECOMMEND_LIST_CLICK", map5);
                        break;
                }
                // Runs after whichever event was sent, for every type. The activity stays null
                // until setBean is called.
                IntentNavigator.openLink(activity, scheme);
            }
        });
    }

    private void findViews() {
        // Lookups run once after inflation. An id missing from the layout leaves its field null,
        // which most setters check for.
        bookImage = (ImageView) rootView.findViewById(R.id.iv_book_image);
        bookNameText = (BoldTextView) rootView.findViewById(R.id.tv_book_name);
        bookAuthorText = (TextView) rootView.findViewById(R.id.tv_book_author);
        bookDescText = (TextView) rootView.findViewById(R.id.tv_book_desc);
        bookClassifyText = (TextView) rootView.findViewById(R.id.tv_book_classify);
        bookStateText = (TextView) rootView.findViewById(R.id.tv_book_state);
        rankLabelImage = (ImageView) rootView.findViewById(R.id.iv_rank_label);
        vipFreeLabelImage = (ImageView) rootView.findViewById(R.id.iv_vipfree_label);
    }


    /**
     * 设置封面
     *
     * @param imgUrl
     */
    private void setBookImage(String imgUrl) {
        if (bookImage != null) {
            // The tracked load for type 1 passes the scheme, so the scheme must already hold the
            // current bean's link; setBean sets it just before.
            if (mobclickType == 1) {
                ImageLoader.displayWithTracking(
                        bookImage,
                        imgUrl == null ? "" : imgUrl,
                        3,
                        R.mipmap.fy_small_book_default_icon,
                        "IF_BOOK_STORE_H_SMALL_EXPOSE",
                        scheme
                );
            } else {
                // Other types load the cover without exposure tracking, passing the small default
                // cover resource.
                ImageLoader.displayWithTransformAndSize(bookImage, imgUrl == null ? "" : imgUrl, 3,
                        R.mipmap.fy_small_book_default_icon);
            }
        }
    }


    /**
     * 设置书籍名称
     *
     * @param name
     */
    private void setBookName(String name) {
        if (bookNameText != null) {
            bookNameText.setText(name);
        }
    }


    /**
     * 设置书籍作者
     *
     * @param author
     */
    private void setBookAuthor(String author) {
        if (bookAuthorText != null) {
            bookAuthorText.setText(author);
        }
    }


    /**
     * 设置书籍描述
     *
     * @param desc
     */
    private void setBookDesc(String desc) {
        if (bookDescText != null) {
            bookDescText.setText(desc);
        }
    }


    /**
     * 设置书籍分类
     *
     * @param classify
     */
    private void setBookClassify(String classify) {
        // When the category is blank, INVISIBLE keeps its slot's space. Rebinding with a value
        // shows the label again.
        if (TextFormatUtils.isBlank(classify) && bookClassifyText != null) {
            bookClassifyText.setVisibility(INVISIBLE);
        } else if (bookClassifyText != null) {
            bookClassifyText.setVisibility(VISIBLE);
            bookClassifyText.setText(classify);
        }
    }


    /**
     * 设置是否完结文字
     *
     * @param state
     */
    private void setBookState(String state) {
        // Status follows the same rule, so a reused card does not show a stale status once the new
        // one is blank.
        if (TextFormatUtils.isBlank(state) && bookStateText != null) {
            bookStateText.setVisibility(INVISIBLE);
        } else if (bookStateText != null) {
            bookStateText.setVisibility(VISIBLE);
            bookStateText.setText(state);
        }
    }

    /**
     * A null bean binds empty strings and an empty scheme, so a tap then passes an empty link to
     * the navigator.
     */
    public void setBean(Activity activity, BookStoreCellBean bean) {
        this.activity = activity;
        this.scheme = bean == null ? "" : bean.getScheme();
        this.setBookImage(bean == null ? "" : bean.getImageUrl());
        this.setBookName(bean == null ? "" : bean.getTitle());
        this.setBookAuthor(bean == null ? "" : bean.getAuthor());
        this.setBookDesc(bean == null ? "" : bean.getDesc());
        this.setBookClassify(bean == null ? "" : bean.getClassify());
        this.setBookState(bean == null ? "" : bean.getBookStateStr());
    }

    public void setVipFreeLabel(int type) {
        // Only type 4 shows the VIP-free label. For every other type, GONE lets the layout close
        // the label's space.
        if (type == 4) {
            vipFreeLabelImage.setVisibility(VISIBLE);
        } else {
            vipFreeLabelImage.setVisibility(GONE);
        }
    }

    public void setRankLabelRes(int resource) {
        // The resource is applied as a background, so passing 0 clears it.
        if (rankLabelImage != null) {
            rankLabelImage.setBackgroundResource(resource);
        }
    }

    /**
     * The channel name is stored. Only types 1 and 2 include it in their click
     * events.
     */
    public void setMobclickAgent(int mobclickAgentType, String channel, int position) {
        this.mobclickType = mobclickAgentType;
        this.channel = channel;
        this.position = position;
    }
}

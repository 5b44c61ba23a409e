/*
 * Shows one day cell of a weekly sign-in row, made of a day label, a background, a score text and
 * an add icon, all driven by a WeekInfo. Each constructor inflates the layout into the view itself
 * and caches the child views. setWeekInfo then chooses the background and which of the score and
 * the icon are shown.
 */
package com.tortemex.fread.usercenter.view.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.WeekInfo;

/**
 * 描述 ${签到视图，对应一个里面的一周}$
 */
public class SignItemView extends FrameLayout {

    private FrameLayout container;/** 主布局*/
    private TextView weekNameView;/** 星期几*/
    private TextView scoreView;/** 积分*/
    private ImageView addIcon;/** 添加图标*/

    public SignItemView(@NonNull Context context) {
        super(context);
        initViews(context);

    }

    /** 初始化信息*/
    public void initViews(Context context) {
        // Passing this as the root attaches the inflated layout directly, so sit is this view and
        // the lookups search its new children.
        View sit = LayoutInflater.from(context).inflate(R.layout.sign_item_view_layout,this);
        container = sit.findViewById(R.id.fl_sign_item);
        weekNameView = sit.findViewById(R.id.tv_week_name);
        scoreView = sit.findViewById(R.id.tv_sign_score);
        addIcon = sit.findViewById(R.id.iv_sign_add);
    }

    /** 根据状态设置新的信息*/
    public void setWeekInfo(WeekInfo info) {
        if (info == null) {
            return;
        }
        weekNameView.setText(info.getTitle());
        // A local status of 1 overrides the server status. The cell gets today's background with
        // the add icon, and the switch is skipped.
        if (info.getLocalStatus() == 1) {
            container.setBackgroundResource(R.mipmap.sign_today);
            scoreView.setVisibility(GONE);
            addIcon.setVisibility(VISIBLE);
            return;
        }
        // Statuses 1 and 2 show the subtitle as the score. Statuses 0 and 3 use the default
        // background, and 3 also shows the icon. Status 4 uses today's background alone. Any other
        // value changes only the day label.
        switch (info.getStatus()) {
            case 1:
            case 2:
                container.setBackgroundResource(R.mipmap.sign_quan);
                scoreView.setVisibility(VISIBLE);
                scoreView.setText(info.getSubtitle() +"");
                addIcon.setVisibility(GONE);
                break;
            case 0:
                container.setBackgroundResource(R.mipmap.sign_default);
                scoreView.setVisibility(GONE);
                addIcon.setVisibility(GONE);
                break;
            case 3:
                container.setBackgroundResource(R.mipmap.sign_default);
                scoreView.setVisibility(GONE);
                addIcon.setVisibility(VISIBLE);
                break;
            case 4:
                container.setBackgroundResource(R.mipmap.sign_today);
                scoreView.setVisibility(GONE);
                addIcon.setVisibility(GONE);
                break;

        }




    }

    public SignItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SignItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}

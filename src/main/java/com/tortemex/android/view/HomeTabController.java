/*
 * Drives a three-tab bottom bar inside a given root view. The constructor looks up each tab
 * container and its icon, and installs this controller as their click handler. A click marks that
 * tab selected, swaps its icon background to a frame animation and starts it, resets the other
 * icons to static images, and then tells the listener. Only the most recently started animation is
 * tracked, so each selection stops the previous one first. A badge text on the third tab starts
 * hidden and is toggled separately.
 */
package com.tortemex.android.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.android.R;

import java.util.ArrayList;
import java.util.List;

public class HomeTabController implements View.OnClickListener {

    /**
     * tabIds, iconIds, defaultIcons and activeAnimIcons are parallel: index i in each array
     * belongs to the same tab, so they must keep the same length and order.
     */
    private int[] tabIds = { R.id.home_shelf_rl, // 书架
            R.id.home_store_rl, // 书城
            R.id.home_space_rl // 我的
    };

    private int[] iconIds = {R.id.shelf_iv,
            R.id.store_iv,
            R.id.space_iv};

    /**
     * 默认图标
     */
    private int[] defaultIcons = { R.mipmap.main_tab_shelf_default_icon,
            R.mipmap.main_tab_store_default_icon,
            R.mipmap.main_tab_mine_default_icon
    };

    /**
     * 选中动画
     */
    private int[] activeAnimIcons = { R.drawable.anim_main_tab_shelf,
            R.drawable.anim_main_tab_store,
            R.drawable.anim_main_tab_mine
    };

    private View root;
    private List<RelativeLayout> tabLayouts;
    private List<ImageView> iconViews;
    /**
     * The animation most recently started by selectTab, kept so the next selection can stop it.
     */
    private AnimationDrawable currentAnimation;
    private OnTabSelectedListener listener;

    private TextView spacePointText;

    public HomeTabController(View root, OnTabSelectedListener listener) {
        this.root = root;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        tabLayouts = new ArrayList<>(5);
        iconViews = new ArrayList<>(5);
        RelativeLayout relativeLayout;
        // The loop length comes from tabIds, and tabLayouts and iconViews are filled in the same
        // order, so list index i matches array index i in selectTab.
        for (int i = 0; i < tabIds.length; i++) {
            relativeLayout = root.findViewById(tabIds[i]);
            relativeLayout.setOnClickListener(this);
            tabLayouts.add(relativeLayout);
            iconViews.add((ImageView) root.findViewById(iconIds[i]));
        }
        spacePointText = root.findViewById(R.id.space_point_tv);
        spacePointText.setVisibility(View.GONE);
    }

    private void notifyListener(View v, int position) {
        if (listener != null) {
            listener.onTabSelected(v, position);
        }
    }

    private void selectTab(int index) {
        if (currentAnimation != null && currentAnimation.isRunning()) {
            currentAnimation.stop();
        }
        for (int i = 0; i < tabIds.length; i++) {
            ImageView iconView = iconViews.get(i);
            // Example: index 1 selects the store tab with its animation, while tabs 0 and 2 get
            // default icons. An index outside 0 to 2 leaves all tabs unselected with static icons.
            if (i == index) {
                tabLayouts.get(i).setSelected(true);
                iconView.setBackgroundResource(activeAnimIcons[i]);
                // The cast requires each activeAnimIcons resource to inflate to an
                // AnimationDrawable.
                currentAnimation = (AnimationDrawable) iconView.getBackground();
                currentAnimation.start();
            } else {
                tabLayouts.get(i).setSelected(false);
                iconView.setBackgroundResource(defaultIcons[i]);
            }
        }
    }


    /**
     * Selecting a tab from code does not call the listener; only clicks do.
     */
    public void setSelectedTab(int position) {
        selectTab(position);
    }

    public void setSpacePointVisible(boolean show) {
        if (spacePointText != null) {
            if (show) {
                spacePointText.setVisibility(View.VISIBLE);
            } else {
                spacePointText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_shelf_rl:
                selectTab(0);
                notifyListener(v, 0);
                break;
            case R.id.home_store_rl:
                selectTab(1);
                notifyListener(v, 1);
                break;
            case R.id.home_space_rl:
                selectTab(2);
                // The listener counts 4 as the user tab in its stats; its pager clamps 4 to page 2.
                notifyListener(v, 4);
                break;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(View v, int position);
    }
}

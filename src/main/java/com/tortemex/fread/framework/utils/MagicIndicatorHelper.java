/*
 * Sets up a tab strip above a ViewPager: one clickable title per string, a red line indicator
 * under the selected tab, and 8dp gaps between titles. The adapter builds the indicator and title
 * views on demand, and ViewPagerHelper.bind then keeps the strip in step with page scrolling.
 * Clicking a title moves the pager to that index.
 */
package com.tortemex.fread.framework.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.audiobooklib.widget.CustomPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 用于初始化页面指示器
 *
 */
public class MagicIndicatorHelper {

    public void initTabIndicator(final Context context, MagicIndicator magicIndicator,
                                 final ViewPager viewPager, final List<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // The pivot of 0.65 sets the horizontal point in the strip where the selected tab is
        // scrolled to when tabs overflow the width.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null list gives zero tabs, so getTitleView is never called with a null list.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 40dp width set below, rather than at
                // the width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 40));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The line's start edge accelerates and its end edge decelerates, so the line
                // stretches and then settles as the pager moves.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF3D3D"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CustomPagerTitleView ctpView = new CustomPagerTitleView(context);
                // A null entry shows an empty title instead of passing null to the view.
                ctpView.setText(titles.get(index) == null ? "" : titles.get(index));
                ctpView.setNormalColor(Color.parseColor("#22293E"));
                ctpView.setSelectedColor(Color.parseColor("#FF3D3D"));
                ctpView.setTextSize(16);
                ctpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured as final, so each title opens its own page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return ctpView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The title container is fetched after setNavigator has attached the navigator.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers are drawn only between titles, not before the first or after the last.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A plain ColorDrawable has no intrinsic width, so getIntrinsicWidth is overridden to give
        // each gap a width of 8dp.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 8);
            }
        });

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}

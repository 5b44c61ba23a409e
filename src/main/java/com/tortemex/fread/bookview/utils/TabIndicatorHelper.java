/*
 * Wires a MagicIndicator tab strip to a ViewPager, one tab per title string. A CommonNavigator
 * adapter builds a red rounded underline indicator and a grey-to-dark title view for each
 * position. Tapping a title selects that page. ViewPagerHelper pushes page changes back so the
 * indicator follows swipes. An invisible divider spaces the titles apart.
 */
package com.tortemex.fread.bookview.utils;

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

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class TabIndicatorHelper {

    public void setupTabs(final Context context, MagicIndicator mMagicIndicator, final ViewPager viewPager, final List<String> titles) {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setScrollPivotX(0.65F);
        // The adapter is queried lazily by the navigator, so the titles list is read at layout
        // time, not copied here.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list yields zero tabs, so getTitleView is never asked for an index that
                // titles.get could not serve.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // Sizes are given in dp and converted to pixels for the device; at density 3 the
                // 3dp line is 9px tall and 20dp is 60px wide.
                indicator.setLineHeight(UIUtil.dip2px(context, 3d));
                indicator.setLineWidth(UIUtil.dip2px(context, 20d));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2d));
                // The line's leading edge speeds up and its trailing edge slows down (factor 2),
                // giving the stretch-then-settle motion between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF3D3D"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CustomPagerTitleView titleView = new CustomPagerTitleView(context);
                // A null entry shows as an empty title rather than failing in setText.
                titleView.setText(titles.get(index) == null ? "" : titles.get(index));
                titleView.setNormalColor(Color.parseColor("#A7A9B2"));
                titleView.setSelectedColor(Color.parseColor("#22293E"));
                titleView.setTextSize(16f);

                // index is captured per view, so each title selects its own page even though one
                // adapter builds them all.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);

        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Dividers only between titles, none at the ends: three tabs get two gaps.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A no-argument ColorDrawable is fully transparent; overriding the intrinsic width turns
        // it into an 8dp blank gap, since LinearLayout sizes dividers by that width.
        titleContainer.setDividerDrawable(new ColorDrawable() {

            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(context, 8d);
            }
        });

        // Forwards the pager's scroll and selection to the indicator; the click listeners above
        // drive the opposite direction.
        ViewPagerHelper.bind(mMagicIndicator, viewPager);
    }
}

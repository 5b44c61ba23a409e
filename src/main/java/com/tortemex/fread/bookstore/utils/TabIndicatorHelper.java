/*
 * Builds a MagicIndicator tab bar from a list of TabTitleIBean and binds it to a ViewPager.
 * bindIndicator is a shortcut that passes a width of 0 to setupIndicator. setupIndicator installs
 * a CommonNavigator whose adapter makes one title view per list element plus one line indicator.
 * ViewPagerHelper then links the indicator to the pager, so paging moves the indicator and tapping
 * a title selects its page.
 */
package com.tortemex.fread.bookstore.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.audiobooklib.widget.CustomPagerTitleView;
import com.tortemex.fread.bookstore.model.TabTitleIBean;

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
 * 书城频道标签栏：每个 TabTitleIBean 一个标签，点击切换 ViewPager
 */
public class TabIndicatorHelper {

    public void bindIndicator(Context context, MagicIndicator magicIndicator, ViewPager viewPager, List<TabTitleIBean> titles) {
        setupIndicator(context, magicIndicator, viewPager, titles, 0);
    }

    /**
     * tabWidth 大于 0 时每个标签等宽（像素），否则按文字宽度
     */
    public void setupIndicator(Context context, MagicIndicator magicIndicator, final ViewPager viewPager, final List<TabTitleIBean> titles, final int tabWidth) {
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs; null elements are handled in getTitleView.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CustomPagerTitleView titleView = new CustomPagerTitleView(context);
                // A null element shows empty text, so a list with gaps still gives one tab per
                // index.
                titleView.setText(titles.get(index) == null ? "" : titles.get(index).getTitleName());
                titleView.setNormalColor(Color.parseColor("#A7A9B2"));
                titleView.setSelectedColor(Color.parseColor("#22293E"));
                titleView.setTextSize(16f);
                // The width is in pixels and is applied only when positive, so the 0 passed by
                // bindIndicator leaves each tab sized by its text.
                if (tabWidth > 0) {
                    titleView.setWidth(tabWidth);
                }
                // Each view captures its own index, so tapping the third tab selects pager item 2.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than the tab's
                // width. All sizes pass through dip2px, so they scale with screen density.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#FF3D3D"));
                return indicator;
            }
        });
        // Binding forwards the pager's scroll and selection events to the indicator.
        magicIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}

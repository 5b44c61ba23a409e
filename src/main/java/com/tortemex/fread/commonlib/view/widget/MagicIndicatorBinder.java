/*
 * Pulls each bean's title in list order and hands the titles, indicator and pager to the helper,
 * which builds the tab indicator tied to the pager.
 */
package com.tortemex.fread.commonlib.view.widget;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.commonlib.model.IndicatorBean;
import com.tortemex.fread.framework.utils.MagicIndicatorHelper;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 用标签列表初始化页面指示器并与 ViewPager 联动
 */
public class MagicIndicatorBinder {

    public void bind(Context context, MagicIndicator indicator, ViewPager viewPager, List<IndicatorBean> beans) {
        List<String> titles = new ArrayList<>();
        // An empty list passes an empty title list; a null list throws NullPointerException here.
        for (IndicatorBean bean : beans) {
            titles.add(bean.getTitle());
        }
        new MagicIndicatorHelper().initTabIndicator(context, indicator, viewPager, titles);
    }
}

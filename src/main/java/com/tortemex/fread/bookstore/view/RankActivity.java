/*
 * Ranking screen with a two-tab pager under a MagicIndicator. initViews sets up the title bar, the
 * pager and a page-change listener that logs the selected position, then calls loadTitles.
 * loadTitles requests rank data, and either outcome leads to setupTabs. setupTabs saves any
 * fetched titles to preferences but always builds the tabs from two fixed entries with IDs "1" and
 * "0". The indicator and the pager adapter get the same list, so tabs and pages line up by
 * position.
 */
package com.tortemex.fread.bookstore.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRankBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.BookRankRequest;
import com.tortemex.fread.bookstore.utils.TabIndicatorHelper;
import com.tortemex.fread.bookstore.view.apadter.TabFragmentPagerAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import callback.RequestCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 排行榜分类页面
 */
public class RankActivity extends FYBaseFragmentActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TabIndicatorHelper tabHelper;

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank_layout;
    }

    @Override
    protected void initViews() {
        tabHelper = new TabIndicatorHelper();
        TextView title = findViewById(R.id.nva_title);
        title.getPaint().setFakeBoldText(true);
        title.setText(getResources().getString(R.string.fy_book_rank_title));
        findViewById(R.id.nva_back).setOnClickListener(this::onBackClicked);
        viewPager = findViewById(R.id.id_viewPager);
        // With only two tabs, a limit of 3 keeps both pages alive.
        viewPager.setOffscreenPageLimit(3);
        magicIndicator = findViewById(R.id.id_indicator);
        viewPager.setOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<>();
                // Selecting the second tab, for example, logs position 1.
                map.put("IF_BOOK_RANK_CHANNEL_CHANGE", "切换频道位置：" + position);
                StatisticsHelper.onEventWithMap(RankActivity.this, "IF_BOOK_RANK_CHANNEL_CHANGE", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadTitles();
    }

    private void onBackClicked(View view) {
        if (!isFinishing()) {
            finish();
        }
    }

    public void loadTitles() {
        // Requests page 1 with empty strings for the two text parameters.
        new BookRankRequest(this, false, "", "",
                1, new RequestCallback() {
            @Override
            public void onFailure(String msg) {
                // Failure still builds the tabs, so the pager is never left without pages.
                setupTabs(null);
            }

            @Override
            public void onSuccess(Object o) {
                BookRankBean data = (BookRankBean) o;
                if (data != null) {
                    setupTabs(data.getTitleItems());
                } else {
                    setupTabs(null);
                }

            }
        });
    }

    public void setupTabs(List<TabTitleIBean> titles) {
        if (titles != null && !titles.isEmpty()) {
            // Titles are saved as JSON only when the list is non-empty, so a failed load keeps any
            // earlier saved value.
            PreferenceUtils.putString("key_b_rank_titles", FastJsonUtils.toJsonString(titles));
        }
        List<TabTitleIBean> titles2 = new ArrayList<>(2);
        titles2.add(new TabTitleIBean("1", getResources().getString(R.string.fy_title_boy)));
        titles2.add(new TabTitleIBean("0", getResources().getString(R.string.fy_title_girl)));
        // The indicator height and the width passed to setupIndicator are given in dp and
        // converted to pixels for the current screen.
        magicIndicator.getLayoutParams().height = CommonUtils.dp2px(35.0F);
        tabHelper.setupIndicator(this, magicIndicator,
                viewPager,
                titles2, CommonUtils.dp2px(100.0F));
        // The adapter uses the same two-entry list as the indicator, and each call to setupTabs
        // replaces the previous adapter.
        androidx.viewpager.widget.PagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), titles2);
        viewPager.setAdapter(adapter);
    }
}

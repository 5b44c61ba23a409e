/*
 * Shows two vote tabs, recommend and monthly, in a ViewPager with a MagicIndicator tab strip, and
 * opens on the tab chosen by an intent extra. The back icon finishes the activity. The intro text
 * opens a web page only after some caller has supplied its URL through setIntroduceUrl. Each intro
 * click is logged under the same event name to two statistics services before the page opens.
 */
package com.tortemex.fread.usercenter.view.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.MagicIndicatorHelper;
import com.tortemex.fread.framework.utils.TextSpanUtils;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.adapter.VipPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;

import statistics.EventStatistics;

public class VoteListActivity extends FYBaseFragmentActivity implements View.OnClickListener {
    public static final String EXTRA_POSITION = "position";
    /**
     * Tab indexes: they match the order the titles are added in initViews, with 0 for recommend
     * and 1 for monthly.
     */
    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_MONTHLY = 1;
    private ViewPager viewPager;
    private MagicIndicator indicator;
    private int position;
    private ImageView backView;
    private TextView introduceView;
    private String introduceUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vote_list;
    }

    @Override
    protected void initViews() {
        // Without an intent, or without the extra, position stays at 0, so the recommend tab
        // opens.
        if (getIntent() != null) {
            position = getIntent().getIntExtra(EXTRA_POSITION, TYPE_RECOMMEND);
        }
        indicator = (MagicIndicator) findViewById(R.id.id_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backView = (ImageView) findViewById(R.id.iv_back);
        introduceView = (TextView) findViewById(R.id.tv_troduce);
        ArrayList<String> mTabList = new ArrayList<>();
        mTabList.add(getString(R.string.fy_string_recommend_vote));
        mTabList.add(getString(R.string.fy_string_monthly_vote));
        MagicIndicatorHelper magicIndicatorHelper = new MagicIndicatorHelper();
        magicIndicatorHelper.initTabIndicator(this, indicator, viewPager, mTabList);
        // position goes to the adapter and also selects the opening page. ViewPager clamps an
        // out-of-range extra, such as 5, to the last tab.
        viewPager.setAdapter(new VipPagerAdapter(getSupportFragmentManager(), this, mTabList, position));
        viewPager.setCurrentItem(position);
        bindClickListeners();
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    private void bindClickListeners() {
        backView.setOnClickListener(this);
        introduceView.setOnClickListener(this);
    }

    /**
     * introduceUrl stays null until this is called; the intro click handler checks it with
     * isBlankString before using it.
     */
    public void setIntroduceUrl(String url) {
        this.introduceUrl = url;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
            return;
        }
        if (view.getId() == R.id.tv_troduce) {
            // With no usable URL the click does nothing: no event is logged and no page opens.
            if (TextSpanUtils.isBlankString(introduceUrl)) {
                return;
            }
            reportEvent(this, "IF_INTRODUCE_TICKET_LIST_CLICK");
            AppConstants.openWebPage(this, introduceUrl, "", AppConstants.defaultEntry);
        }
    }

    /**
     * Sends the same event name to both StatisticsHelper and EventStatistics, the second with an
     * empty parameter map.
     */
    private void reportEvent(Context context, String event) {
        StatisticsHelper.onEvent(context, event);
        EventStatistics.logEvent(context, event, new HashMap<>());
    }
}

/*
 * Shows a book room screen of channel tabs over a ViewPager. initViews reads the VIP-selection
 * flag from the intent, wires the title bar and page-change statistics, then calls
 * loadBookRoomData. That request always reports back through bindBookRoomData, which caches the
 * tab list in preferences, reads it back from the cache, sizes the indicator and installs a fresh
 * pager adapter. Failure also goes through bindBookRoomData with an empty bean, so tabs cached by
 * an earlier run can still be shown.
 */
package com.tortemex.fread.bookstore.view;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRoomDataBean;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.BookRoomListRequest;
import com.tortemex.fread.bookstore.utils.TabIndicatorHelper;
import com.tortemex.fread.bookstore.view.apadter.BookRoomPagerAdapter;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.FastJsonUtils;
import com.tortemex.fread.framework.utils.PrefUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;

import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class BookRoomActivity extends FYBaseFragmentActivity {
    private TabIndicatorHelper tabHelper;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /**
     * Passed to the request on the first call; loadBookRoomData clears it once the request object
     * is built, so later calls pass false.
     */
    private boolean firstLoad=true;

    /**
     * Set from the IS_SELECTED_VIP intent extra; when true, bindBookRoomData moves the pager to
     * the tab whose clsID equals "999".
     */
    private boolean selectVipTab=false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_book_room_layout;
    }

    @Override
    protected View createLayoutView() {
        return null;
    }
    @Override
    protected void initViews() {
        // Read first because bindBookRoomData checks it once the data arrives.
        selectVipTab=getIntent().getBooleanExtra("IS_SELECTED_VIP",false);
        tabHelper = new TabIndicatorHelper();
        TextView tvTitle = (TextView) findViewById(R.id.nva_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText(getResources().getString(R.string.fy_book_room_title));
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BookRoomActivity.this.isFinishing()) return;
                finish();
            }
        });
        viewPager = findViewById(R.id.book_room__viewPager);
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // on swipe.
        viewPager.setOffscreenPageLimit(3);
        magicIndicator = (MagicIndicator) findViewById(R.id.book_room_indicator);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                HashMap<String,String> mMap=new HashMap<>();
                // Each selected page index is logged as an event parameter; the value is a fixed
                // label followed by the position, so selecting page 2 ends the value with "2".
                mMap.put("IF_BOOK_ROOM_CHANNEL_CHANGE","切换频道位置："+position);
                StatisticsHelper.onEventWithParams(BookRoomActivity.this,"IF_BOOK_ROOM_CHANNEL_CHANGE",mMap);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        loadBookRoomData();
    }

    public void loadBookRoomData(){
        // Always asks for page 1 with an empty string argument; success and failure both end in
        // bindBookRoomData, so the screen is rebuilt either way.
        new BookRoomListRequest(BookRoomActivity.this, firstLoad, "", 1, new callback.RequestCallback() {
            @Override
            public void onFailure(String result) {
                bindBookRoomData(null);
            }

            @Override
            public void onSuccess(Object o) {
                BookRoomDataBean response= (BookRoomDataBean) o;
                bindBookRoomData(response);
            }
        });
        firstLoad=false;
    }
    public void bindBookRoomData(BookRoomDataBean response){
        if(response==null){
            // A null response from the failure path becomes an empty bean, so the cache lookup and
            // adapter setup below still run.
            response=new BookRoomDataBean();
        }
        List<TabTitleIBean> tabNames = response.getTitleItems();
        if (tabNames != null && !tabNames.isEmpty()) {
            // Only a non-empty tab list overwrites the cache, so an empty or failed response
            // leaves the last good list in place.
            PrefUtils.putString("key_b_room_titles", FastJsonUtils.toJsonString(tabNames));
        }
        // Whenever the cache holds text, the list used below is the one parsed from it, even right
        // after a fresh save; with an empty cache, tabNames stays as the response gave it,
        // possibly null.
        String preTitle=PrefUtils.getString("key_b_room_titles");
        if(!TextFormatUtils.isEmpty(preTitle)){
            tabNames=FastJsonUtils.parseArray(preTitle,TabTitleIBean.class);
        }
        if (tabNames != null && !tabNames.isEmpty()) {
            // 35 dp shows the tab strip; 1 dp collapses it when there are no tabs.
            magicIndicator.getLayoutParams().height = CommonUtils.dpToPx(35f);
        } else {
            magicIndicator.getLayoutParams().height =CommonUtils.dpToPx(1f);
        }
        tabHelper.bindIndicator(this, magicIndicator, viewPager, tabNames);
        // The adapter's bean gets the same list the indicator got, so tabs and pages stay in step.
        response.setTitleItems(tabNames);
        viewPager.setAdapter(new BookRoomPagerAdapter(getSupportFragmentManager(),response));
        // Picks the first tab with clsID "999"; null entries count as an empty ID. With no match
        // the pager keeps its default page.
        if(selectVipTab&&tabNames!=null){
            for(int i=0;i<tabNames.size();i++){
                String clsId=tabNames.get(i)==null?"":tabNames.get(i).getClsID();
                if("999".equals(clsId)){
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }
}

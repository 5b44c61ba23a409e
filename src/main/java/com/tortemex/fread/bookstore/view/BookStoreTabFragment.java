/*
 * Hosts the book store home screen: a search bar, a gift icon, a novice welfare banner and a
 * ViewPager of channel tabs with its indicator. Channel titles come from TitleItemsRequest, which
 * caches the JSON in preferences under "key_b_store_titles". setupTabs then rebuilds the pager and
 * indicator from that cache on both success and failure. onResume triggers the load whenever the
 * pager has no pages. The gift icon and the welfare banner are driven by preference values, login
 * state and EventBus events; the fragment registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.tortemex.fread.bookstore.view;

import androidx.annotation.Nullable;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import callback.RequestCallback;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.JsonUtils;
import com.melrevia.common.view.base.BaseFragment;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.bookstore.request.ReceiveGiftBagRequest;
import com.tortemex.fread.bookstore.request.TitleItemsRequest;
import com.tortemex.fread.bookstore.utils.TabIndicatorHelper;
import com.tortemex.fread.bookstore.view.apadter.TabPagerAdapter;
import com.tortemex.fread.commonlib.external.AppConstants;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.model.ChannelEntity;
import com.tortemex.fread.commonlib.model.LoginInOutEvent;
import com.tortemex.fread.commonlib.model.ShowNewBieEvent;
import com.tortemex.fread.commonlib.model.SwitchItemBean;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.commonlib.view.widget.SingleClickListener;
import com.tortemex.fread.framework.dialog.DialogManager;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;
import com.tortemex.fread.framework.utils.PreferenceUtils;
import com.tortemex.fread.framework.utils.FastJsonUtils;

import event.BookStoreTabsRefreshEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

import app.router.RouterServices;

public class BookStoreTabFragment extends BaseFragment{
    private MagicIndicator magicIndicator;

    private ImageView giftImage;
    private ViewPager viewPager;
    private TextView searchText;
    private EmptyLayout emptyLayout;
    private TabIndicatorHelper tabIndicatorHelper;
    private List<TabTitleIBean> tabTitles;
    private String searchKeyword;
    private RelativeLayout noviceWelfareLayout;

    /**
     * Recomputes the gift icon from its preference each time the fragment's visibility hint
     * changes, so a claim made elsewhere is reflected when the tab is shown again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateGiftVisibility();
    }

    /**
     * Does nothing when detached. The claim request is sent only when openUserCenterForResult
     * returns true; otherwise no request is made.
     */
    private void claimGift() {
        if(getActivity() == null){
            return;
        }

        //登录
        if (AppConstants.openUserCenterForResult(getActivity())) {
            new ReceiveGiftBagRequest((AppCompatActivity)this.getActivity(), new RequestCallback() {
                @Override
                public void onFailure(String msg) {
                    // Both outcomes re-read the gift preference rather than hiding the icon
                    // directly, so the icon follows whatever state the request left stored.
                    updateGiftVisibility();
                }

                @Override
                public void onSuccess(Object result) {
                    if (result instanceof String) {
                        CommonUtils.showToast("" + result, true);
                    }

                    updateGiftVisibility();
                }
            });
        }
    }

    /**
     * A stored "1" hides the icon and any other non-empty value shows it. An empty or missing
     * value leaves the current visibility unchanged. Returns early if called before initViews has
     * found the view.
     */
    private void updateGiftVisibility() {
        if (giftImage == null) {
            return;
        }
        String giftState = PreferenceUtils.getString("fy_gift_key");
        if (!TextUtils.isEmpty(giftState)) {
            if (giftState.equals("1")) {
                hideGift();
            } else {
                showGift();
            }
        }
    }

    private void hideGift() {
        giftImage.setVisibility(View.GONE);
    }

    private void showGift() {
        giftImage.setVisibility(View.VISIBLE);
    }

    /**
     * 加载Tab栏
     */
    private void loadTabTitles() {
        // On failure, setupTabs still runs, so titles cached by an earlier successful load are
        // shown; with no cache it falls through to the error page.
        new TitleItemsRequest((AppCompatActivity) getActivity(), new RequestCallback() {
            @Override
            public void onFailure(String msg) {
                setupTabs();
            }

            @Override
            public void onSuccess(final Object result) {
                if (emptyLayout != null) {
                    emptyLayout.reset();
                }
                JSONArray titleArray = (JSONArray) result;

                if (titleArray != null) {
                    // The cache written here is the only source setupTabs reads. A null array
                    // skips the write, and setupTabs then works from the previous value.
                    PreferenceUtils.putString("key_b_store_titles", titleArray.toString());
                    EventBus.getDefault().post(new events.StoreJumpEvent());
                }
                setupTabs();
            }
        });
    }

    /**
     * Sends a statistics event carrying the selected position. If a dialog is registered under
     * "EvenDialogEven", it is hidden on page 0 and marked visible on every other page.
     */
    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<>();
                map.put("IF_BOOK_STORE_HOME_CHANNEL_CHANGE", "切换频道位置：" + position);
                StatisticsHelper.onEventWithMap(BookStoreTabFragment.this.getActivity(), "IF_BOOK_STORE_HOME_CHANNEL_CHANGE", map);

                if (DialogManager.getInstance().getDialog("EvenDialogEven") != null) {
                    if (position == 0) {
                        DialogManager.getInstance().hide("EvenDialogEven");
                    } else {
                        DialogManager.getInstance().markVisible("EvenDialogEven");
                    }
                }
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_bookstore_tab_fragment;
    }

    @Override
    protected void initViews() {
        // An empty stored value leaves searchKeyword null; the click handler then passes "" to
        // openSearch.
        String searchId = PreferenceUtils.getString("home_search_key");
        if (!TextUtils.isEmpty(searchId)) {
            searchKeyword = searchId;
        }

        searchText = (TextView) rootView.findViewById(R.id.tv_search_content);
        searchText.setText(getResources().getString(R.string.fy_book_store_search_hint));


        rootView.findViewById(R.id.fy_store_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsHelper.onEvent(BookStoreTabFragment.this.getActivity(), "IF_BOOKSTORE_SEARCH_CLICK");
                AppConstants.openSearch(getActivity(), searchKeyword == null ? "" : searchKeyword, "", AppConstants.SEARCH_FROM_BOOK_STORE);
            }
        });

        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        emptyLayout.setErrorOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyLayout.showLoading();
                loadTabTitles();
            }
        });

        viewPager = (ViewPager) rootView.findViewById(R.id.bs_view_pager);
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.view_pager_indicator);

        giftImage = rootView.findViewById(R.id.fy_store_gift_iv);
        giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimGift();
            }
        });
        // DialogManager gets the activity before show is called, so the dialog has a host to
        // attach to.
        DialogManager.getInstance().setActivity((AppCompatActivity) getActivity());
        DialogManager.getInstance().show("EvenDialogEven");
        addPageChangeListener();

        noviceWelfareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_novice_welfare_view);
        // Passing true means only the welfare switch and login state decide the banner's first
        // visibility.
        updateNoviceWelfareVisibility(true);
        rootView.findViewById(R.id.iv_novice_welfare).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                RouterServices.getAppService().refreshHome(BookStoreTabFragment.this.getActivity());
            }
        });
        rootView.findViewById(R.id.iv_close_novice_welfare).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                noviceWelfareLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tabIndicatorHelper = new TabIndicatorHelper();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(LoginInOutEvent event) {
        // A login or logout changes the isLoggedIn check, so the banner is recomputed with the
        // same default as at startup.
        updateNoviceWelfareVisibility(true);
    }

    @Subscribe
    public void onEventMainThread(ShowNewBieEvent event) {
        // The event's flag overrides the default, so a false value hides the banner regardless of
        // switch and login state.
        updateNoviceWelfareVisibility(event.isVisible());
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtils.debug("fragment onresume");
        // Loads titles only when no adapter is set or it has zero pages, so returning to a
        // populated screen does not refetch.
        if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            loadTabTitles();
        }
    }

    /**
     * Jumps without animation; safe to call before initViews, when viewPager is still null.
     */
    public void resetToFirstTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Picks the starting tab from the stored "sex_key": value 1 selects the first title whose ID
     * is "3", and any other value selects the first title whose ID is "1". With no match the start
     * stays at 0. Example: titles with IDs "2","1","3" and sex 0 give position 1.
     */
    public void setupTabs(){
        EventBus.getDefault().post(new BookStoreTabsRefreshEvent());

        int resetPosition = 0;

        tabTitles = new ArrayList<>();
        String bookStoreTitle = PreferenceUtils.getString("key_b_store_titles");
        // 频道列表为空的情况，显示错误页
        boolean emptyTitle = TextFormatUtils.isBlank(PreferenceUtils.getString("key_b_store_titles"));
        if (!emptyTitle) {
            tabTitles = JsonUtils.parseList(bookStoreTitle, TabTitleIBean.class);
            if (tabTitles!=null && !tabTitles.isEmpty()) {
                for (int i = 0; i<tabTitles.size();i++) {
                    int userSex = PreferenceUtils.getInt("sex_key", 0);
                    if (userSex == 1) {
                        if (tabTitles.get(i)!=null && "3".equals(tabTitles.get(i).getTitleID())) {
                            resetPosition = i;
                            break;
                        }
                    } else {
                        if (tabTitles.get(i)!=null && "1".equals(tabTitles.get(i).getTitleID())) {
                            resetPosition = i;
                            break;
                        }
                    }
                }
            }
        } else {
            // 没有拉取到频道列表
            emptyLayout.showError();
        }

        // The adapter and indicator are recreated on every call, so each reload fully replaces the
        // tabs built before.
        if (viewPager != null && magicIndicator != null) {
            viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabTitles));

            tabIndicatorHelper.bindIndicator(getActivity(), magicIndicator, viewPager, tabTitles);

            viewPager.setCurrentItem(resetPosition);
        }
    }


    public interface ChannelCallback {
        void onChannelsLoaded(List<ChannelEntity> channels);
    }

    /**
     * The banner shows only when all three hold: the caller allows it, no user is logged in, and
     * the stored switch reports open. If the switch JSON parses to null, it counts as closed.
     */
    private void updateNoviceWelfareVisibility(boolean isShowNewBieLabum){
        String newBieSwitchNameData = PreferenceUtils.getString("key_newBieSwitchNameData");
        SwitchItemBean switchItemBean = FastJsonUtils.parseObject(newBieSwitchNameData, SwitchItemBean.class);

        boolean isShowNewBieGuide = (null != switchItemBean ? switchItemBean.getOpenStatus() : false);

        if (isShowNewBieLabum && !AppConstants.isLoggedIn() && isShowNewBieGuide) {
            noviceWelfareLayout.setVisibility(View.VISIBLE);
        }else{
            noviceWelfareLayout.setVisibility(View.GONE);
        }
    }
}

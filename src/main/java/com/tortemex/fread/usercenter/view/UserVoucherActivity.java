/*
 * Lists the user's vouchers on two swipeable pages: type 1 (usableList, with tips and a rule
 * button) and type 2 (unusableList). initViews builds both pages, links the tabs to the pager and
 * wires pull-to-refresh and load-more, then requests each list. loadVouchers sends the list's
 * current pageIndex to UserTicketsTask. On success it shows the empty state, stops load-more, or
 * replaces or appends items and advances pageIndex. A network or request failure swaps the content
 * for an error layout with a retry button. Any event posted under BACK_TO_USER_MANAGER finishes
 * the activity; the registration is removed in onDestroy.
 */
package com.tortemex.fread.usercenter.view;

import androidx.annotation.NonNull;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.usercenter.UserTicketsTask;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.EventBus;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.usercenter.R;
import com.tortemex.fread.usercenter.model.TickectIBean;
import com.tortemex.fread.usercenter.view.widget.SmartNestedScrollView;
import com.tortemex.fread.usercenter.view.widget.TabViewpager;
import com.tortemex.fread.usercenter.view.widget.VoucherList;

import callback.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代金券列表页面
 */
public class UserVoucherActivity extends FYBaseFragmentActivity implements EventBus.EventListener {


    /**
     * Event key registered in bindPageListener; any event posted under it finishes this activity
     * through onEvent.
     */
    public static final String BACK_TO_USER_MANAGER = "BACKTOUSERMANGER";
    private TextView exchangeTipsView;
    private TextView ticketUseTipsView;
    /**
     * Each VoucherList keeps its own pageIndex, the next page number to request for that type.
     */
    private VoucherList usableList;
    private VoucherList unusableList;
    /**
     * contentLayout and errorLayout are switched as a pair, so only one is visible at a time.
     */
    private View contentLayout;
    private View errorLayout;
    private TabViewpager tabPager;
    private RadioButton usableTab;
    private RadioButton unusableTab;
    private SmartNestedScrollView usableScroll;
    private SmartNestedScrollView unusableScroll;
    /**
     * Tips row found only in the usable page; showEmpty hides it and showVoucherList shows it
     * again.
     */
    private View ticketTipsParent;
    private View ruleButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_voucher;
    }

    /**
     * Undoes showEmpty by hiding the no-data view and showing the list; type 1 also restores the
     * tips row. Any type other than 1 is treated as the second page.
     */
    private void showVoucherList(int type) {
        if (type == 1) {
            ticketTipsParent.setVisibility(View.VISIBLE);
            usableScroll.findViewById(R.id.voucher_nodata).setVisibility(View.GONE);
            usableList.setVisibility(View.VISIBLE);
        } else {
            unusableScroll.findViewById(R.id.voucher_nodata).setVisibility(View.GONE);
            unusableList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected View createLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        // Static flag on the task class, set to true before the first requests and again on retry.
        UserTicketsTask.firstPage = true;
        findViewById(R.id.errer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重置，重新拉第一页
                UserTicketsTask.firstPage = true;

                // On retry, refresh is true only for a list whose pageIndex is still 0. That way
                // an empty first page shows the no-data view and results replace rather than
                // append. A list that already loaded pages carries on from its current pageIndex.
                loadVouchers(1, usableList.pageIndex == 0);
                loadVouchers(2, unusableList.pageIndex == 0);
            }
        });
        tabPager = (TabViewpager) findViewById(R.id.tab_vp);
        ((TextView) findViewById(R.id.nva_title)).setText(R.string.usercenter_voucher_text);
        errorLayout = findViewById(R.id.errer_layout);
        contentLayout = findViewById(R.id.content_layout);
        findViewById(R.id.nva_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        usableTab = (RadioButton) findViewById(R.id.vouter_tab_0);
        unusableTab = (RadioButton) findViewById(R.id.vouter_tab_1);

        bindTabClicks();

        // Order matters: initVoucherPages creates the scroll views and lists that bindPageListener
        // and bindListCallbacks use, so it must run before both.
        initVoucherPages();

        bindPageListener();

        bindListCallbacks(usableScroll, usableList, 1);
        bindListCallbacks(unusableScroll, unusableList, 2);

        // First loads pass refresh false, so items are inserted and empty detection rests on
        // isEmptyResult.
        loadVouchers(1, false);
        loadVouchers(2, false);


    }

    @Override
    public void onEvent(Object data) {
        finish();
    }

    /**
     * Each tab unchecks the other by hand and moves the pager; onPageSelected then sets both
     * states again.
     */
    private void bindTabClicks() {
        usableTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unusableTab.setChecked(false);
                tabPager.setCurrentItem(0);
            }
        });
        unusableTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usableTab.setChecked(false);
                tabPager.setCurrentItem(1);
            }
        });
    }

    private void bindPageListener() {
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        EventBus.getInstance().register(BACK_TO_USER_MANAGER, this);

        tabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the radio tabs in step when the user swipes instead of tapping; page 0 is
                // the usable list.
                if (position == 0) {
                    usableTab.setChecked(true);
                    unusableTab.setChecked(false);

                } else {
                    unusableTab.setChecked(true);
                    usableTab.setChecked(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The scroll view, list and type must belong together: type 1 for the usable page, type 2 for
     * the other.
     */
    private void bindListCallbacks(SmartNestedScrollView scroll, final VoucherList list, final int type) {

        // 绑定下拉刷新
        scroll.setPullToRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 重置当前页码，重新拉取第一页
                list.setLoading(true);
                // Resetting pageIndex to 0 and passing refresh true makes loadVouchers fetch page
                // 0 and replace the adapter's items instead of appending.
                if (type == 1) {
                    usableList.pageIndex = 0;
                } else {
                    unusableList.pageIndex = 0;
                }
                loadVouchers(type, true);
            }
        });
        // 绑定上拉加载
        scroll.setLoader(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载更多
                loadVouchers(type, false);
            }
        });
    }


    /**
     * Each page's layout is inflated into a SmartNestedScrollView with fillViewport set, so short
     * content still fills the page. The lists have nested scrolling turned off so the outer scroll
     * view owns scrolling and pull-to-refresh. Page order (usable first) matches the tab and pager
     * indexes used elsewhere.
     */
    private void initVoucherPages() {
        //可用代金券页面
        View usableView = LayoutInflater.from(this).inflate(R.layout.voucher_item_can_use_layout, null);
        exchangeTipsView = usableView.findViewById(R.id.voucher_exchangetips);
        ticketUseTipsView = usableView.findViewById(R.id.voucher_ticketUsetips);
        ticketTipsParent = usableView.findViewById(R.id.voucher_ticketUsetips_parent);
        ruleButton = usableView.findViewById(R.id.rule_description_btn);
        usableScroll = new SmartNestedScrollView(this);
        usableScroll.getRefreshableView().addView(usableView);
        usableScroll.getRefreshableView().setFillViewport(true);
        usableList = (VoucherList) usableView.findViewById(R.id.voucher_list);
        usableList.setNestedScrollingEnabled(false);


        //不可用代金券页面
        View unusableView = LayoutInflater.from(this).inflate(R.layout.voucher_list_layout, null);
        unusableScroll = new SmartNestedScrollView(this, true);
        unusableScroll.getRefreshableView().addView(unusableView);
        unusableScroll.getRefreshableView().setFillViewport(true);
        unusableList = (VoucherList) unusableView.findViewById(R.id.voucher_list);
        unusableList.setNestedScrollingEnabled(false);
        unusableList.setVoucherType(1);


        // Both lists stay hidden until a successful load shows them or showEmpty replaces them.
        usableList.setVisibility(View.INVISIBLE);
        unusableList.setVisibility(View.INVISIBLE);

        List<View> pages = new ArrayList<View>();
        pages.add(usableScroll);
        pages.add(unusableScroll);

        tabPager.setViews(pages);
    }

    /**
     * The network check only switches the visible layout; the request is sent either way. page is
     * read from pageIndex before the request, and pageIndex advances only on a success that
     * returns a list.
     */
    private void loadVouchers(final int type, final boolean refresh) {


        if (!CommonUtils.getNetworkState().isConnected()) {
            errorLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
        }
        int page = 0;
        if (type == 1) {
            page = usableList.pageIndex;
        } else {
            page = unusableList.pageIndex;
        }
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onFailure(String message) {
                // Stops the refresh spinner and turns off load-more for this type, then shows the
                // error layout, which hides both pages.
                CommonUtils.showToast(message, false);
                if (type == 1) {
                    usableScroll.finishRefreshing();
                } else {
                    unusableScroll.finishRefreshing();
                }
                if (type == 1) {
                    usableList.notifyLoadMore(false);
                } else {
                    unusableList.notifyLoadMore(false);
                }
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSuccess(Object obj) {
                final TickectIBean tickectIBean = (TickectIBean) obj;
                if (type == 1) {
                    usableScroll.finishRefreshing();
                } else {
                    unusableScroll.finishRefreshing();
                }

                if (type == 1) {
                    exchangeTipsView.setText(tickectIBean.getExchangeTips());
                    ticketUseTipsView.setText(tickectIBean.getTicketUseTips());
                }
                // The rule button listener is set again on each success; each time it opens the
                // same rule page.
                ruleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserVoucherActivity.this, RuleDescriptionActivity.class);
                        startActivity(intent);
                    }
                });
                // Shows the no-data view when no tickets came back and the adapter holds fewer
                // than 2 items, or on any refresh that returns none. For example, a first load
                // with an empty list and an adapter count of 1 shows empty, and a refresh
                // returning an empty list shows empty even if items were loaded.
                if (isEmptyResult(tickectIBean, type) || (refresh && (tickectIBean.getTicketsList() == null || tickectIBean.getTicketsList().isEmpty()))) {
                    showEmpty(type);
                } else if (tickectIBean.getTicketsList() == null) {
                    if (type == 1) {
                        usableList.notifyLoadMore(false);
                    } else {
                        unusableList.notifyLoadMore(false);
                    }
                } else {
                    // A page with fewer than 10 items is taken as the last one, so load-more is
                    // switched off. Those items are still added below; a page of 7, for example,
                    // is shown and then loading stops.
                    if (tickectIBean.getTicketsList().size() < 10) {
                        if (type == 1) {
                            usableList.notifyLoadMore(false);
                        } else {
                            unusableList.notifyLoadMore(false);
                        }
                    }
                    if (type == 1) {
                        showVoucherList(type);
                        // pageIndex moves on after each non-empty page, for example from 0 to 1
                        // after the first, so the next load-more asks for page 1.
                        usableList.pageIndex++;
                        if (refresh) {
                            if (usableList.getVisibility() == View.INVISIBLE) {
                                usableList.setVisibility(View.VISIBLE);
                            }
                            usableList.getAdapter().replaceItems(tickectIBean.getTicketsList());
                        } else {
                            // New items go in before the adapter's last item, so that last item
                            // stays at the end.
                            usableList.getAdapter().insertItems(usableList.getAdapter().getItemCount() - 1, tickectIBean.getTicketsList());
                        }


                    } else {
                        showVoucherList(type);
                        unusableList.pageIndex++;
                        if (refresh) {
                            if (unusableList.getVisibility() == View.INVISIBLE) {
                                unusableList.setVisibility(View.VISIBLE);
                            }
                            unusableList.getAdapter().replaceItems(tickectIBean.getTicketsList());
                        } else {
                            unusableList.getAdapter().insertItems(unusableList.getAdapter().getItemCount() - 1,tickectIBean.getTicketsList());
                        }
                    }
                }
            }
        };
        // Type and page are sent as strings; the first usable request sends "1" and "0".
        new UserTicketsTask(this, callback, type + "", page + "");
    }

    /**
     * Type 1 also hides the tips row, so an empty usable page shows only the no-data view.
     */
    private void showEmpty(int type) {
        if (type == 1) {
            ticketTipsParent.setVisibility(View.GONE);
            usableScroll.findViewById(R.id.voucher_nodata).setVisibility(View.VISIBLE);
            usableList.setVisibility(View.GONE);
        } else {
            unusableScroll.findViewById(R.id.voucher_nodata).setVisibility(View.VISIBLE);
            unusableList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(BACK_TO_USER_MANAGER, this);
    }

    /**
     * Empty means the response has no tickets and the adapter for this type holds fewer than 2
     * items. Any type other than 1 reads the second list's adapter.
     */
    public boolean isEmptyResult(TickectIBean tikiBean, int type) {
        return ((tikiBean.getTicketsList() == null || tikiBean.getTicketsList().isEmpty()) && (type == 1 ? usableList.getAdapter().getItemCount() < 2 : unusableList.getAdapter().getItemCount() < 2));
    }
}

/*
 * Hosts a VoucherList inside the shared pull-to-refresh base, and allows pull-down only when the
 * list is at its top.
 */
package com.tortemex.fread.usercenter.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;

public class PullToVouncherList extends PullToRefreshBase<VoucherList> {


    VoucherList voucherList;
    public PullToVouncherList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // voucherList must already be assigned here, so this line depends on createRefreshableView
        // having run inside the super constructor.
        voucherList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected boolean isReadyForPullDown() {
        return !voucherList.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return true;
    }


    public void showRefreshComplete() {
        setRefreshingLabel("刷新完成");
    }

    @Override
    protected VoucherList createRefreshableView(Context context, AttributeSet attrs) {
        voucherList = new VoucherList(context);
        return voucherList;
    }
}

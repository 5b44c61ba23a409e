/*
 * Pull-to-refresh wrapper whose refreshable view is a vertical RecyclerView. createRefreshableView
 * stores the list in the field, and the constructor sets its layout manager after super returns.
 * This works only if the base constructor calls createRefreshableView. The field has no
 * initializer, so Java does not overwrite the value set during super. Pull-down is allowed only at
 * the top of the list, and pull-up is allowed everywhere.
 */
package com.tortemex.fread.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.PullRefresh.PullToRefreshBase;
import com.tortemex.fread.bookstore.R;
import app.AppContextHolder;

public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView> {

    RecyclerView recyclerView;

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected boolean isReadyForPullDown() {

        // Negative direction checks upward scrolling, so pull-down starts only when the list is
        // already at its top.
        return  !recyclerView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        // Pull-up is allowed wherever the list is scrolled.
        return true;
    }

    public void showOverRefreshLabel() {
        // Swaps the refreshing label for a string resource read through the app-wide context.
        setRefreshingLabel(AppContextHolder.context.getString(R.string.fy_over_refresh));
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        recyclerView = new RecyclerView(context);
        return recyclerView;
    }
}

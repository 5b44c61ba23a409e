/*
 * A RecyclerView that lays TabAdapter's category tabs out five per row and remembers the last
 * category the adapter reports, so callers can read its id with getTab. The adapter is created
 * here and exposed through getTabAdapter so callers can fill it.
 */
package com.talnoria.tapRead.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.view.adapter.TabAdapter;

public class FYTabLIst extends RecyclerView implements TabAdapter.OnTabCheckListener {

    private TabAdapter adapter;

    public FYTabLIst( Context context,  @Nullable  AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        adapter = new TabAdapter(getContext());
        setLayoutManager(new GridLayoutManager(getContext(),5));
        addItemDecoration(adapter.createItemDecoration());
        setAdapter(adapter);
        adapter.setTabCheckListener(this);
    }

    private FYCategoryBean selectedCategory;
    @Override
    public void onTabChecked(FYCategoryBean category, boolean checked,int selectedIndex) {
        selectedCategory = category;
    }
    public String getTab(){
        // Returns null until the adapter has reported a tab.
        return selectedCategory!=null?selectedCategory.getId():null;
    }

    public TabAdapter getTabAdapter() {
        return adapter;
    }
}

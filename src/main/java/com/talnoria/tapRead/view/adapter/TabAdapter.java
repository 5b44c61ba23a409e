/*
 * Shows category tabs as CheckBoxes and tracks the selected one, with checkedPosition holding the
 * current tab and pendingCheckedPosition a newly tapped one. A tap records the pending tab and
 * tells OnTabCheckListener. When another tab was checked, it rebinds that old row, and bindItem of
 * the old row then unchecks it and promotes the pending tab.
 */
package com.talnoria.tapRead.view.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.view.widget.GridSpacingItemDecoration;

import java.util.ArrayList;

public class TabAdapter extends TypedListAdapter<FYCategoryBean>{

    private OnTabCheckListener tabCheckListener;
    private int checkedPosition = -1;
    private int pendingCheckedPosition = -1;
    public TabAdapter(Context context) {
        super(context, R.layout.view_tab_item_layout, new ArrayList<FYCategoryBean>());
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new GridSpacingItemDecoration(5, (int) context.getResources().getDimension(R.dimen.story_avatar_content_padding), true);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final FYCategoryBean item, final int position) {
        final CheckBox checkBox = holder.itemView.findViewById(R.id.tab_checkbox);
        checkBox.setText(item.getName());
        Log.e("oldPos", checkedPosition + "----" + position);
        // Detached first so the setChecked calls below, made while rebinding, do not fire this
        // row's previous listener.
        checkBox.setOnCheckedChangeListener(null);
        // Worked case: tab 2 is checked and tab 4 is tapped, so pending is 4 and row 2 is rebound.
        // Here row 2 is unchecked, checkedPosition becomes 4 and pending goes back to -1, so the
        // next line leaves row 2 unchecked.
        if (checkedPosition == position && pendingCheckedPosition != -1 && pendingCheckedPosition != position) {
            checkBox.setChecked(false);
            checkedPosition = pendingCheckedPosition;
            pendingCheckedPosition = -1;
        }
        checkBox.setChecked(position == checkedPosition || position == pendingCheckedPosition);
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (tabCheckListener != null) {
                    // Unchecking is ignored, and nothing is tracked while no listener is set.
                    if (isChecked) {
                        pendingCheckedPosition = position;
                        tabCheckListener.onTabChecked(item, isChecked, position);
                        if(checkedPosition == -1 || checkedPosition == pendingCheckedPosition) {
                            //第一次加载或者选中了当前的
                            checkedPosition = position;
                        } else {
                            //说明选中了其他的
                            notifyItemChanged(checkedPosition);
                        }
                    }
                }
            }
        });
        // Runs after the listener is attached, so a preset isCheck selects the tab through the
        // same path as a tap; the flag is then cleared so later rebinds do not select it again.
        if (item.isCheck()) {
            checkBox.setChecked(true);
            item.setCheck(false);
        }
    }

    public void setTabCheckListener(OnTabCheckListener tabCheckListener) {
        this.tabCheckListener = tabCheckListener;
    }

    public interface OnTabCheckListener {
        void onTabChecked(FYCategoryBean item, boolean checked, int pos);
    }

}

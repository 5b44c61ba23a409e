package com.tortemex.fread.commonlib.baseview;

import android.view.View;

/**
 * Row click callback: the clicked view, the row's item and its position.
 */
public interface OnItemClickListener {
    void onItemClick(View v, Object data, int position);
}

/*
 * Menu dialog showing a vertical list of tappable text rows, pinned to the bottom of the window
 * and spanning the full screen width. setItems appends one row and one divider per string. A tap
 * reports the row's position to the ItemClickListener, if one is set, and then dismisses the
 * dialog. A touch outside also closes it.
 */
package com.tortemex.fread.blockchain.view.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.BaseDialog;
import com.talnoria.blockChain.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialog extends BaseDialog {
    private LinearLayout contentLayout;
    private List<View> itemViews = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public ListDialog(Context context) {
        super(context);
        // contentLayout is created before initLayout, which sets it as the content view.
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(getContext().getResources().getColor(R.color.block_theme_start));
        initLayout();
    }

    private void initLayout() {
        setCanceledOnTouchOutside(true);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Width comes from the display's pixel metrics, so both the window and the list span the
        // whole screen width.
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = dm.widthPixels;
        getWindow().setAttributes(params);
        setContentView(contentLayout, new FrameLayout.LayoutParams(dm.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void addItemView(String item) {
        // The l_r_margin dimension is used as top and bottom padding, giving each row equal
        // vertical spacing.
        int margin = (int) (getContext().getResources().getDimension(R.dimen.l_r_margin));
        final TextView itemView = new TextView(getContext());
        itemView.setGravity(Gravity.CENTER);
        itemView.setText(item);
        itemView.setPadding(0, margin, 0, margin);
        itemView.setTextColor(getContext().getResources().getColor(R.color.white));
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setBackground(getContext().getResources().getDrawable(R.drawable.fy_btn_menu_click_drawable));
        contentLayout.addView(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows sit at even child indices because each one is followed by its divider: the
                // third row is child 4, and 4 / 2 gives position 2. The dialog closes on any tap,
                // even with no listener.
                if(itemClickListener!=null){
                    // Items alternate with dividers, so halve the child index
                    itemClickListener.onItemClick(contentLayout.indexOfChild(itemView)/2);
                }
                dismiss();
            }
        });
    }

    private void addDivider(){
        View divider = new View(getContext(), null, R.style.fy_exceptiongal_line_style);
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.block_theme_wsemitransparent_white));
        divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1.0F)));
        contentLayout.addView(divider);
    }

    /**
     * Rows are appended without clearing, so calling this twice lists the items twice, and
     * positions keep counting across both calls.
     */
    public void setItems(List<String> items) {
        for (String item : items) {
            addItemView(item);
            addDivider();
        }
    }

    /**
     * May be set before or after setItems, since the row click reads the field at tap time.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        public void onItemClick(int position);
    }
}

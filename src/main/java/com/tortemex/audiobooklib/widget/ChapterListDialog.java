/*
 * Shows an audiobook's chapters in a vertical list that the user can switch between two orders,
 * and forwards chapter taps to a ChapterListListener. The list passed to the constructor becomes
 * the adapter's data in initViews, which runs from onCreate, so refreshList, setChapters and
 * updateOrder need the dialog to be created first. The reversed flag tracks the current order. The
 * order button and updateOrder both reverse the adapter's list in place and keep the icon and
 * label in step with that flag.
 */
package com.tortemex.audiobooklib.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.dialog.BaseDialog;
import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.adapter.ChapterListAdapter;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.widget.ListDividerDecoration;
import com.tortemex.fread.framework.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 章节列表
 */
public class ChapterListDialog extends BaseDialog implements View.OnClickListener, ChapterListAdapter.OnChapterClickListener {

    private Activity activity;

    private TextView countText;
    private TextView orderText;
    private ImageView orderIcon;
    private RecyclerView recyclerView;
    private View contentView;

    /**
     * This is a raw list type. The constructor replaces it with the caller's list, which the
     * adapter then holds.
     */
    private List chapters = new ArrayList();

    public ChapterListListener listener;
    private ChapterListAdapter chapterAdapter;
    private String subtitle = "";
    private boolean reversed;

    public ChapterListDialog(Activity activity, List<BookDirectoryBean> chapters) {
        super(activity);
        this.activity = activity;
        this.chapters = chapters;
    }

    private void initViews() {
        setCanceledOnTouchOutside(true);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, 0, 1, activity.getResources().getColor(R.color.cEEEEEE)));
        recyclerView.setLayoutManager(manager);
        chapterAdapter = new ChapterListAdapter(chapters, activity);
        chapterAdapter.setOnChapterClickListener(this);
        recyclerView.setAdapter(chapterAdapter);

        TextView closeView = findViewById(R.id.tv_close);
        RelativeLayout orderLayout = findViewById(R.id.rl_order);
        countText = findViewById(R.id.tv_count);
        orderText = findViewById(R.id.tv_order);
        orderIcon = findViewById(R.id.iv_order);
        closeView.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
    }

    @Override
    public void onVipChapterClick(int position, BookDirectoryBean chapter) {
        // Each adapter callback is passed on only when a listener has been set; otherwise the tap
        // has no effect here.
        if (listener != null) {
            listener.onVipChapterClick(position, chapter);
        }
    }

    @Override
    public void onExtraAction() {
        if (listener != null) {
            listener.onExtraAction();
        }
    }

    @Override
    public void onChapterSelected(int position, BookDirectoryBean chapter) {
        if (listener != null) {
            listener.onChapterSelected(position, chapter);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_close) {
            dismiss();
        } else if (view.getId() == R.id.rl_order) {
            StatisticsHelper.onEvent(activity,"IF_PLAYDETAIL_ORDER_CLICK");

            // The flag, icon and label change before the data check below. The list is then
            // reversed in place and the listener is told the new order. Example: chapters 1, 2, 3
            // become 3, 2, 1 and reversed turns true.
            reversed = !reversed;
            LogUtils.i("====Popwindow", "" + reversed);
            orderIcon.setImageResource(reversed ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
            orderText.setText(reversed ? R.string.string_positive_orer : R.string.string_reverse_orer);
            BaseRefreshLayoutRecyclerViewAdapter adapter = chapterAdapter;
            if (adapter == null || adapter.getData() == null) return;
            Collections.reverse(chapterAdapter.getData());
            chapterAdapter.notifyDataSetChanged();
            if (listener != null) {
                listener.onOrderChanged(reversed);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.popwindow_chapter_list_layout);
        initViews();
        super.initDialog(savedInstanceState);
    }

    public void refreshList() {
        chapterAdapter.notifyDataSetChanged();
    }


    public void updateOrder(boolean isReverse) {
        if (chapterAdapter == null || chapterAdapter.getData() == null) return;
        orderIcon.setImageResource(isReverse ? R.mipmap.ic_reverse_order : R.mipmap.ic_order);
        orderText.setText(isReverse ? R.string.string_positive_orer : R.string.string_reverse_orer);
        // The list is reversed only when the requested order differs from the current one, so
        // calling this twice with true does not flip it back.
        if (reversed != isReverse) {
            LogUtils.i("====Popwindow:", isReverse + "--isReverse");
            Collections.reverse(chapterAdapter.getData());
            chapterAdapter.notifyDataSetChanged();
            reversed = isReverse;
        }
        // Example: 12 chapters give string_all, then 12, then string_number.
        countText.setText(activity.getString(R.string.string_all) + chapterAdapter.getData().size() + activity.getString(R.string.string_number));
        // Finds the first playing chapter and scrolls to it. i + 1 is passed because
        // scrollToChapter subtracts one, so index 4 scrolls to row 4. An index of 0 or below is
        // clamped to row 0.
        for (int i = 0; i < chapterAdapter.getData().size(); i++) {
            if (chapterAdapter.getItem(i).isPLaying) {
                scrollToChapter(i + 1);
                break;
            }
        }
    }

    private void scrollToChapter(int index) {
        // With offset 0, scrollToPositionWithOffset puts the row at the top of the list rather
        // than just bringing it into view.
        recyclerView.scrollToPosition(index > 0 ? index - 1 : 0);
        int offset = 0;
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index > 0 ? index - 1 : 0, offset);
    }

    public void setChapters(List<BookDirectoryBean> chapters) {
        // The adapter's data is swapped and redrawn. The reversed flag is not reset, so the new
        // list is shown in the order it arrives.
        chapterAdapter.replaceData(chapters);
        chapterAdapter.notifyDataSetChanged();
    }

    public void setListener(ChapterListListener listener) {
        this.listener = listener;
    }

    public void toggleDialog(){
        // Shows the dialog when it is hidden and dismisses it otherwise.
        if(!isShowing()){
            show();
        }else {
            dismiss();
        }
    }

    public interface ChapterListListener {

        void onVipChapterClick(int position, BookDirectoryBean chapter);

        void onExtraAction();

        void onChapterSelected(int position, BookDirectoryBean chapter);

        void  onOrderChanged(boolean isPositiveOrder);
    }
}

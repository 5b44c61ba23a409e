/*
 * Shows an album's chapters in a recycler list: the playing chapter gets a running animation and a
 * highlighted name, unpaid VIP chapters get a lock, and each row shows its duration and a relative
 * update time parsed from its create time. Besides the base adapter's data, it keeps its own copy
 * of the rows in chapters, and getPageCount works out how many pages of a given size the data
 * spans.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.BookDirectoryBean;
import com.tortemex.audiobooklib.utils.AndroidUtils;
import com.tortemex.audiobooklib.utils.DateUtils2;
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlbumChapterAdapter extends BaseRefreshLayoutRecyclerViewAdapter<BookDirectoryBean, SimpleViewHolder> {

    private Context context;

    /**
     * Copy of the rows returned by getChapters. It starts empty even when the constructor gets
     * data, and only replaceData fills it.
     */
    protected List<BookDirectoryBean> chapters;

    public AlbumChapterAdapter(List<BookDirectoryBean> data, Context context) {
        super(data);
        this.context = context;
        chapters = new ArrayList<>();
    }

    @Override
    public void replaceData(List data) {
        // The base list is replaced first. Then chapters is cleared and, for non-null data,
        // refilled with the same items, so a null list leaves it empty.
        super.replaceData(data);
        if (data == null) {
            chapters.clear();
        } else {
            chapters.clear();
            chapters.addAll(data);
        }
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    /**
     * Rounds up. With 25 items and a page size of 10, 25 % 10 is 5, so the count is 25 / 10 + 1 =
     * 3. With 20 items it is exactly 2, and an empty list gives 0. A pageSize of zero throws
     * ArithmeticException.
     */
    public int getPageCount(int pageSize) {
        int count = 0;
        if (getItemCount() % pageSize == 0) {
            count = getItemCount() / pageSize;
        } else {
            count = (getItemCount() / pageSize + 1);
        }

        return count;
    }

    public List<BookDirectoryBean> getChapters() {
        return chapters;
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(context, R.layout.item_album_chaptdr_list, null);
        SimpleViewHolder viewHolder = new SimpleViewHolder(convertView);
        return viewHolder;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, BookDirectoryBean itemData, int position) {
        holder.setVisible(R.id.iv_playing, itemData.isPLaying);
        // Holders are reused, so the animation is started or stopped on every bind; otherwise a
        // row that stops playing would keep animating.
        AnimationDrawable gifAnimationDrawable = (AnimationDrawable) ((ImageView) holder.getView(R.id.iv_playing)).getDrawable();
        if (gifAnimationDrawable != null) {
            if (itemData.isPLaying) {
                gifAnimationDrawable.start();
            } else {
                gifAnimationDrawable.stop();
            }
        }
        holder.setText(R.id.tv_chapter_name, StringHelper.isBlank(itemData.getChapterName()) ? "" : itemData.getChapterName());
        ((TextView) holder.getView(R.id.tv_chapter_name)).setTextColor(context.getResources().getColor(itemData.isPLaying ? R.color.cFF3D3D : R.color.c22293E));
        // The lock shows only for a VIP chapter that is not paid. INVISIBLE keeps its space, so
        // the row layout does not shift.
        if (itemData.getIsVipChapter() && !itemData.getIsPay()) {
            holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
        }
        ((ImageView) holder.getView(R.id.iv_lock)).setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_lock));
        holder.setText(R.id.tv_total_time, AndroidUtils.formatSecondsClockLong(itemData.getDuration()));
        // A blank create time, or one not in "yyyy-MM-dd HH:mm:ss" form, leaves the update-time
        // view empty. The pattern is read in the default locale and time zone.
        holder.setText(R.id.tv_update_time, "");
        // The view is cleared just above because holders are reused. Without that, a row with a
        // missing or bad create time would show the previous row's text.
        if (!StringHelper.isBlank(itemData.getCreateTime())) {
            String dateFromServer = itemData.getCreateTime();
            // 定义服务器返回时间的格式解析器
            DateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // 解析时间字符串为 Date 对象
                Date date = serverFormat.parse(dateFromServer);
                String timeText = DateUtils2.formatRelativeTimeLocalized(date, context);
                holder.setText(R.id.tv_update_time, StringHelper.isBlank(timeText) ? "" : timeText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }


}

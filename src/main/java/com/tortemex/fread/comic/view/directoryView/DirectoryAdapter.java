/*
 * List adapter that renders chapter rows with the chapter title, a highlight colour for the
 * current chapter and a VIP icon for unpaid VIP chapters. setChapters stores the list by reference
 * and refreshes the view. getView reuses row views through a ViewHolder kept in the view's tag.
 * The holder's bind reads the shared list, the current chapter and the highlight mode each time a
 * row is drawn.
 */
package com.tortemex.fread.comic.view.directoryView;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.comic.R;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {

    /**
     * DirectoryDialog passes its own list here, so the rows show whatever that dialog later adds,
     * clears or prepends once it notifies the adapter again.
     */
    private List<BookDirectoryInfo> chapters = new ArrayList<>();
    private Activity activity;
    private int currentChapter;
    private DirectoryAdapter.ViewHolder holder;
    /**
     * Set by DirectoryDialog: true for its constructor without a chapter listener, false for the
     * one with a listener.
     */
    private boolean showFirstAsCurrent;

    public DirectoryAdapter(Activity activity, int currentChapter, boolean showFirstAsCurrent) {
        this.activity = activity;
        this.currentChapter = currentChapter;
        this.showFirstAsCurrent = showFirstAsCurrent;
    }

    public void setChapters(List<BookDirectoryInfo> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // setChapters may store null, so counting falls back to zero rows and lookup falls back to
        // a null item.
        if (null != chapters) {
            return chapters.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (null != chapters) {
            return chapters.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while inflating or binding is printed, and the row view is returned as it
        // stands.
        try {
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.dialog_directory_list_adapter_layout, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {

        private TextView titleView;
        private CountDownTimer timer;
        private ImageView vipIcon;

        public ViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.dialog_directory_list_adapter_tv_title);
            vipIcon = (ImageView) view.findViewById(R.id.dialog_directory_list_adapter_iv);
        }

        public void bind(int position) {
            BookDirectoryInfo chapter = chapters.get(position);
            titleView.setText(chapter.getChapterName());
            boolean current = false;
            // With showFirstAsCurrent false and currentChapter 7, only the row whose chapter
            // number is 7 is highlighted; with it true, only the top row is, whatever its number.
            if ((showFirstAsCurrent && position == 0) || (!showFirstAsCurrent && currentChapter == chapter.getChapterNum())) {
                current = true;
            }

            titleView.setTextColor(current ? activity.getResources().getColor(R.color.chapter_current) : activity.getResources().getColor(R.color.chapter_non_current));

            // The VIP icon shows only for a VIP chapter that is not yet paid; every other case
            // sets it to GONE, which also clears it on recycled rows.
            if (chapter.getIsVipChapter()) {
                if (chapter.getIsPay()) {
                    vipIcon.setVisibility(View.GONE);
                } else {
                    vipIcon.setVisibility(View.VISIBLE);
                }
            } else {
                vipIcon.setVisibility(View.GONE);
            }

        }

    }

}

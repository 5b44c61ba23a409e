/*
 * Builds the rows of a bookmark list for an AdapterView. Each row shows a shortened chapter name
 * (only for bookmarks without a book path), a shortened first line of the marked text and a
 * reformatted save time. Rows use night-mode colours and may show a delete button that reports the
 * row position to an OnDeleteListener. Night mode is read once at construction, and setBookmarks
 * swaps the list and redraws.
 */
package com.tortemex.fread.bookview.view.directoryView.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.read.BookMarkInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BookmarkAdapter extends BaseAdapter {

    private List<BookMarkInfo> bookmarks;
    private boolean nightMode = false;  //是否是夜间模式
    /**
     * Fixed at construction; it decides for every row whether the delete button is shown and
     * wired.
     */
    private boolean showDelete;          // 是否显示删除按钮
    /**
     * Must be non-null whenever showDelete is true, because a click calls it without a check.
     */
    private OnDeleteListener deleteListener; //书签删除监听
    private int bookType;

    public BookmarkAdapter(List<BookMarkInfo> bookmarks, boolean showDelete, OnDeleteListener deleteListener, int bookType) {
        this.bookmarks = bookmarks;
        this.showDelete = showDelete;
        this.deleteListener = deleteListener;
        this.bookType = bookType;
        nightMode = PreferenceUtils.getBoolean("SettingThemeNight",false);
    }

    /**
     * Only null is ignored; an empty list is accepted and clears the rows.
     */
    public void setBookmarks(List<BookMarkInfo> bookmarks) {
        if (bookmarks == null) {
            return;
        }
        this.bookmarks = bookmarks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bookmarks != null ? bookmarks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end; getView does not use this and reads the
        // list directly.
        return bookmarks != null && bookmarks.size()>position ? bookmarks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.fy_bookmark_adapter, parent, false);
            convertView.setTag(new BookmarkViewHolder(convertView));
        }

        BookmarkViewHolder viewHolder = (BookmarkViewHolder)convertView.getTag();

        if (nightMode) {
            viewHolder.bookmarkLayout.setBackgroundColor(Color.parseColor("#222222"));
        } else {
            viewHolder.bookmarkLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // The click listener is set on every bind so that a recycled button reports this row's
        // position, not the position of the row it was first built for.
        if (showDelete) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteListener.onDelete(position);
                }
            });
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }

            // Bookmarks that carry a book path get an empty chapter line; setting "" also clears
            // text left over from a recycled row.
            if(this.bookmarks.get(position).getBookPath() == null){
                String nameStr = this.bookmarks.get(position).getChapterName().trim();
                // Cut to 18 characters with no ellipsis, so a 25-character name shows only its
                // first 18.
                if(nameStr.length() > 18){
                    nameStr = nameStr.trim().substring(0,18);
                }
                viewHolder.chapterView.setText(nameStr);
            } else {
                viewHolder.chapterView.setText("");
            }

        if(nightMode){
            viewHolder.dividerView.setBackgroundColor(Color.parseColor("#111111"));
        }else{
            viewHolder.dividerView.setBackgroundColor(Color.parseColor("#d1d1d1"));
        }

        String contentStr = this.bookmarks.get(position).getFirstLine().trim();
        // Cut to 18 characters and followed by "...", so a 20-character line shows 21 characters;
        // getFirstLine must be non-null.
        if(contentStr.length()>18){
            contentStr = contentStr.trim().substring(0,18) + "...";
        }
        viewHolder.contentView.setText(contentStr);

        // A "yyyy-MM-dd HH:mm:ss" string is parsed to milliseconds and reformatted with
        // CommonUtils.formatTime in the style from CommonUtils.getTimeStyle. If parsing fails, the
        // raw string is shown, and a null or empty time is passed to the view unchanged.
        String timeStr = this.bookmarks.get(position).getTime();
        if(timeStr != null && timeStr.length() != 0) {
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = simpleDateFormat.parse(timeStr);
                long markImportTime = date.getTime();
                timeStr = CommonUtils.formatTime(markImportTime, CommonUtils.getTimeStyle());
            } catch (ParseException e){
                e.printStackTrace();
            }
        }
        viewHolder.timeView.setText(timeStr);

        return convertView;
    }

    /**
     * Child views of one bookmark row, found once per inflated row and kept in the row view's tag.
     */
    static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        TextView chapterView;
        TextView contentView;
        TextView timeView;
        ImageView deleteButton;
        View dividerView;
        View bookmarkLayout;

        public BookmarkViewHolder(View convertView) {
            super(convertView);
            bookmarkLayout = convertView.findViewById(R.id.bookmark_contain_layout);
            chapterView = (TextView) convertView.findViewById(R.id.bookmark_adapter_tv_chapter);
            contentView = (TextView) convertView.findViewById(R.id.bookmark_adapter_tv_content);
            timeView = (TextView) convertView.findViewById(R.id.bookmark_adapter_tv_time);
            deleteButton = (ImageView) convertView.findViewById(R.id.bookmark_adapter_delete);
            dividerView = convertView.findViewById(R.id.bookmark_adapter_diving_line);
        }
    }

    // 删除监听接口
    public interface OnDeleteListener {
        /**
         * Receives the position of the row whose delete button was tapped; the adapter itself
         * removes nothing.
         */
        void onDelete(int position);
    }
}

/*
 * Lists a book's chapters and colours each name by VIP, current-chapter and download state. The
 * constructor fixes the current chapter number, and setChapters supplies the list later. getView
 * reuses rows through a ChapterViewHolder stored in each row's tag. Names are stripped of line
 * breaks and passed through DisplayState.convert before display.
 */
package com.tortemex.fread.bookview.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;

import java.util.List;

import display.DisplayState;

public class BookDirectoryAdapter extends BaseAdapter {


    private List<BookDirectoryInfo> chapters;

    private int currentChapterNum;

    /**
     * replaceAll takes a regex, so "\r|\n" removes every carriage return and line feed, e.g.
     * "Chapter 1\r\n" becomes "Chapter 1".
     */
    private String formatChapterName(String name) {
        name = name.replaceAll("\r|\n", "");

        return DisplayState.convert(name);
    }


    public BookDirectoryAdapter(int num) {
        this.currentChapterNum = num;
    }

    /**
     * A null or empty list is ignored, so the previous list stays and no refresh happens. A
     * non-empty list is kept by reference.
     */
    public void setChapters(List<BookDirectoryInfo> chapters) {
        if (chapters == null || chapters.size() == 0) {
            return;
        }
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // An index at or past the end returns null instead of throwing.
        if (chapters != null && chapters.size() > i) {
            return chapters.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        convertView:
        {
            ChapterViewHolder vh;
            View v;
            // A new row is inflated and its holder stored as the tag only when there is no
            // recycled view. Otherwise the holder is read back from the recycled view's tag.
            if (convertView == null) {
                vh = new ChapterViewHolder();
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fy_category_adapter_item_layout, viewGroup, false);
                vh.chapterName = v.findViewById(R.id.tv_chapter_name);
                vh.lockIcon = v.findViewById(R.id.iv_lock);
                v.setTag(vh);
            } else {
                vh = (ChapterViewHolder) convertView.getTag();
                v = convertView;
            }
            BookDirectoryInfo c = chapters.get(i);
            // The lock shows only for unpaid VIP chapters. INVISIBLE keeps the icon's space in the
            // row.
            if (c.getIsVipChapter() && !c.getIsPay()) {
                vh.lockIcon.setVisibility(View.VISIBLE);
            } else {
                vh.lockIcon.setVisibility(View.INVISIBLE);
            }
            // Colour priority: an unpaid VIP chapter is grey even when it is the current chapter,
            // e.g. current chapter 5 that is VIP and unpaid shows grey. Next, the current chapter
            // is red. Otherwise, download status 1 is dark and any other status is grey.
            if (c.getIsVipChapter() && !c.getIsPay()) { //当前年章为VIP章节，并且没有购买，设置为灰色
                vh.chapterName.setTextColor(Color.parseColor("#A7A9B2"));
                vh.chapterName.setText(formatChapterName(c.getChapterName()));
            } else if (c.getChapterNum() == currentChapterNum) {  //当前章节，红色
                vh.chapterName.setTextColor(Color.parseColor("#FF3D3D"));
                vh.chapterName.setText(formatChapterName(c.getChapterName()));
            } else { //下载状态，为下载的是黑色，未下载的是灰色
                if (c.getDownloadStatus() != 1) {
                    vh.chapterName.setTextColor(Color.parseColor("#A7A9B2"));
                    vh.chapterName.setText(formatChapterName(c.getChapterName()));
                } else {
                    vh.chapterName.setTextColor(Color.parseColor("#22293E"));
                    vh.chapterName.setText(formatChapterName(c.getChapterName()));
                }
            }
            return v;
        }
    }


    /**
     * Caches the row's two child views so getView does not look them up again on reuse.
     */
    public class ChapterViewHolder {
        TextView chapterName;
        ImageView lockIcon;
    }
}

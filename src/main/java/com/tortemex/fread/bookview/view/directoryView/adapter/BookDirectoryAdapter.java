/*
 * Builds the rows of a chapter list for an AdapterView. Each row shows the chapter name with line
 * breaks removed and passed through DisplayState.convertText, plus a marker for VIP chapters that
 * are not yet paid. Text and background colours depend on night mode, payment state and whether
 * the chapter number equals the current chapter. Night mode is read from preferences once, in the
 * constructor, so a theme change shows only in a newly created adapter. setChapters swaps the list
 * and redraws, and each row view keeps its DirectoryViewHolder in its tag so recycled rows skip
 * view lookups.
 */
package com.tortemex.fread.bookview.view.directoryView.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookview.R;
import com.tortemex.fread.commonlib.model.read.BookDirectoryInfo;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.List;

import display.DisplayState;

public class BookDirectoryAdapter extends BaseAdapter {

    private List<BookDirectoryInfo> chapters;
    private String bookId;
    /**
     * Compared against each chapter's getChapterNum, not against the row position, to pick the
     * highlight colour.
     */
    private int currentChapterNum;
    private int bookType;
    private boolean nightMode = false;  //是否是夜间模式

    public BookDirectoryAdapter(List<BookDirectoryInfo> chapters, String bookId, int currentChapterNum, int bookType) {
        this.chapters = chapters;
        this.bookId = bookId;
        this.currentChapterNum = currentChapterNum;
        this.bookType = bookType;
        // Read once here and never refreshed, so every row this adapter builds uses the theme that
        // was active at construction.
        nightMode = PreferenceUtils.getBoolean("SettingThemeNight",false);
    }

    /**
     * Removes every CR and LF before conversion, so a name like "Ch 1\r\n" becomes "Ch 1" and
     * stays on one line; the chapter name must be non-null, or replaceAll throws.
     */
    private String cleanChapterName(String orgStr) {
        return DisplayState.convertText(orgStr.replaceAll("\r|\n",""));
    }

    /**
     * A null or empty list is ignored and the old chapters stay shown, so this method cannot clear
     * the list.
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
        // A null list counts as zero rows, so getView is never asked for a row before chapters are
        // set.
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
        return chapters != null && chapters.size()>position ? chapters.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and builds the holder only when there is no recycled view, so findViewById runs
        // once per row view rather than once per bind.
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.fy_bookdirectory_adapter, parent, false);
            convertView.setTag(new DirectoryViewHolder(convertView));
        }

        DirectoryViewHolder viewHolder = (DirectoryViewHolder)convertView.getTag();
        // Reset first because a recycled row may still show the icon from an earlier locked
        // chapter; INVISIBLE keeps the icon's space so titles stay aligned.
        viewHolder.vipIcon.setVisibility(View.INVISIBLE);

        // Reads the list directly, relying on the AdapterView asking only for positions below
        // getCount.
        BookDirectoryInfo info = chapters.get(position);
        if(info.getIsVipChapter() && !info.getIsPay()){
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        }

        if (nightMode) {
            viewHolder.chapterLayout.setBackgroundColor(Color.parseColor("#222222"));
            viewHolder.dividerView.setBackgroundColor(Color.parseColor("#111111"));
        } else {
            viewHolder.chapterLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.dividerView.setBackgroundColor(Color.parseColor("#d1d1d1"));
        }

        //设置文字颜色
        if(!nightMode) {

            // Day mode: a locked chapter that is the current one gets the same highlight as any
            // current chapter, and other locked chapters get a grey that sets them apart from
            // readable ones.
            if(info.getIsVipChapter() && !info.getIsPay()){
                //当前的字颜色
                if(chapters.get(position).getChapterNum() == currentChapterNum){
                    viewHolder.contentView.setTextColor(Color.parseColor("#f64344"));
                    viewHolder.contentView.setText(cleanChapterName(chapters.get(position).getChapterName()));
                }
                else {
                    //收费未阅读过的文字颜色
                    viewHolder.contentView.setTextColor(Color.parseColor("#999999"));
                    viewHolder.contentView.setText(cleanChapterName(chapters.get(position).getChapterName()));
                }
            }else{
                //章节颜色
                if(chapters.get(position).getChapterNum() == currentChapterNum){
                    viewHolder.contentView.setTextColor(Color.parseColor("#f64344"));
                    viewHolder.contentView.setText(cleanChapterName(chapters.get(position).getChapterName()));
                }else {
                    viewHolder.contentView.setTextColor(Color.parseColor("#444444"));
                    viewHolder.contentView.setText(cleanChapterName(chapters.get(position).getChapterName()));
                }
            }
        }else{
            // Night mode keeps the day colours for locked chapters; only readable chapters switch
            // to their night variants, both for the current chapter and for the rest.
            if(info.getIsVipChapter() && !info.getIsPay()){
                //当前的字颜色
                if(chapters.get(position).getChapterNum() == currentChapterNum){
                    viewHolder.contentView.setTextColor(Color.parseColor("#f64344"));
                    viewHolder.contentView.setText(cleanChapterName(chapters.get(position).getChapterName()));
                }
                else {
                    //收费未阅读过的文字颜色
                    viewHolder.contentView.setTextColor(Color.parseColor("#999999"));
                    viewHolder.contentView.setText(cleanChapterName(chapters.get(position).getChapterName()));
                }
            }else{
                //章节颜色
                if(chapters.get(position).getChapterNum() == currentChapterNum){
                    viewHolder.contentView.setTextColor(Color.parseColor("#8f4242"));
                    viewHolder.contentView.setText(cleanChapterName(chapters.get(position).getChapterName()));
                }else {
                    viewHolder.contentView.setTextColor(Color.parseColor("#4c4949"));
                    viewHolder.contentView.setText(cleanChapterName(chapters.get(position).getChapterName()));
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated; although it extends
     * RecyclerView.ViewHolder, here it is only stored as the row view's tag.
     */
    static class DirectoryViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView vipIcon;
        View dividerView;     //分隔符
        View chapterLayout;

        public DirectoryViewHolder(View convertView) {
            super(convertView);
            chapterLayout = convertView.findViewById(R.id.book_chapter_adapter_linearlayout);
            contentView = (TextView) convertView.findViewById(R.id.bookdirectory_adapter_tv_content);
            // The VIP marker is cast to TextView, so the layout must declare it as one.
            vipIcon = (TextView) convertView.findViewById(R.id.bookdirectory_adapter_iv_vip);
            dividerView = convertView.findViewById(R.id.bookdirectory_adapter_diving_line);
        }
    }
}

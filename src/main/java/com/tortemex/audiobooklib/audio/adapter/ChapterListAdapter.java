/*
 * Shows a chapter list where the playing chapter gets a running animation and a highlighted name
 * passed through TextSpanUtils.createIndentedText, and unpaid VIP chapters show a lock. The
 * adapter itself handles row taps. Locked chapters are reported to the registered listener with no
 * state change. Any other chapter is reported as selected, and then only that row is marked as
 * playing and the list is redrawn. Taps do nothing while no listener is set.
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
import com.tortemex.audiobooklib.utils.StringHelper;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.SimpleViewHolder;
import com.tortemex.fread.framework.utils.TextSpanUtils;

import java.util.List;

public class ChapterListAdapter extends BaseRefreshLayoutRecyclerViewAdapter<BookDirectoryBean, SimpleViewHolder> implements View.OnClickListener {

    private Context context ;
    public OnChapterClickListener listener;
    public ChapterListAdapter(List<BookDirectoryBean> data, Context context) {
        super(data);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return getData().size();
    }

    @Override
    public SimpleViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(context, R.layout.item_chaptdr_list, null);
        SimpleViewHolder viewHolder = new SimpleViewHolder(convertView) ;
        return viewHolder;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, BookDirectoryBean itemData, int position) {
        holder.setVisible(R.id.iv_playing,itemData.isPLaying);
        // Started or stopped on every bind, so a reused row that is no longer playing does not
        // keep animating.
        AnimationDrawable  gifAnimationDrawable = (AnimationDrawable) ((ImageView)holder.getView(R.id.iv_playing)).getDrawable();
        if (gifAnimationDrawable != null) {
            if(itemData.isPLaying){
                gifAnimationDrawable.start();
            }else {
                gifAnimationDrawable.stop();
            }
        }
        ((TextView) holder.getView(R.id.tv_chapter_name)).setText(itemData.isPLaying ?
                TextSpanUtils.createIndentedText(context, 20, StringHelper.isBlank(itemData.getChapterName()) ? "" : itemData.getChapterName()) :
                (StringHelper.isBlank(itemData.getChapterName()) ? "" : itemData.getChapterName()));
        ((TextView) holder.getView(R.id.tv_chapter_name)).setTextColor(context.getResources().getColor(itemData.isPLaying ? R.color.cFF3D3D:R.color.c22293E));
        // The lock shows only for a VIP chapter not yet paid. INVISIBLE keeps its space.
        if(itemData.getIsVipChapter() && !itemData.getIsPay()){
            holder.getView(R.id.iv_lock).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.iv_lock).setVisibility(View.INVISIBLE);
        }
        ((ImageView)holder.getView(R.id.iv_lock)).setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_lock));

        // The tag holds this bind's position, and onClick reads it back to find the tapped item.
        // It is rewritten on every bind, so reused views point at their current row.
        holder.getView(R.id.rl_item).setTag(position);
        holder.getView(R.id.rl_item).setOnClickListener(this);
    }


    public void setOnChapterClickListener(OnChapterClickListener listener){
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_item){
            int pondex = (int)v.getTag();
            BookDirectoryBean bean = getItem(pondex);
            if(listener != null){
                // This is the same locked test as the lock icon. A tap on a locked row goes to
                // onVipChapterClick and leaves the playing flags unchanged.
                if(bean.getIsVipChapter() && !bean.getIsPay()){
                    //提醒
                    listener.onVipChapterClick(pondex,bean);
                }else {
                    // The listener is called before the flags change. Then only index pondex is
                    // set playing and the whole list is redrawn; for example, tapping row 2 of 5
                    // leaves rows 0, 1, 3 and 4 not playing.
                    listener.onChapterSelected(pondex,bean);
                    for(int i = 0;i<getData().size();i++){
                        getData().get(i).isPLaying = pondex == i;
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    public interface OnChapterClickListener{
        /**
         * 选择成功
         * @param index
         * @param data
         */
        void onChapterSelected(int index ,BookDirectoryBean data);

        /**
         * 点击vip 章节
         * @param index
         * @param data
         */
        void onVipChapterClick(int index ,BookDirectoryBean data);

        void onExtraAction();
    }

}

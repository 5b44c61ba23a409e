/*
 * Lists comments with one CommentItemView per row, passing each the display type fixed at
 * construction and an optional jump tag. Comments are replaced with setComments or extended with
 * appendComments, and getPageCount works out how many pages of ten the loaded comments fill.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.CommetIBean;
import com.tortemex.fread.bookstore.view.widget.CommentItemView;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Display type given to each row's item view on every bind.
     */
    private int type;
    private List<CommetIBean> comments;
    private Context context;
    /**
     * Null until setJumpTag is called; passed unchanged to each row as it binds, so rows bound
     * earlier keep the value they received.
     */
    private String jumpTag;

    public CommentListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setComments(List<CommetIBean> comments) {
        this.comments = comments;
        this.notifyDataSetChanged();
    }

    /**
     * A no-op until setComments has supplied a non-null list; new comments are added to that same
     * list and all rows are rebound.
     */
    public void appendComments(List<CommetIBean> comments) {
        if (this.comments != null) {
            this.comments.addAll(comments);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Rounds the count up to pages of ten: 25 comments give 25 / 10 + 1 = 3, 20 give exactly 2,
     * and an empty or null list gives 0.
     */
    public int getPageCount() {
        if (getItemCount() % 10 == 0) {
            return getItemCount() / 10;
        }
        return getItemCount() / 10 + 1;
    }

    public void setJumpTag(String jumpTag) {
        this.jumpTag = jumpTag;
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder viewHolder = (CommentViewHolder) holder;
        // All three setters run on every bind, so a recycled item view keeps nothing from the
        // comment it showed before.
        viewHolder.commentItemView.setType(type);
        viewHolder.commentItemView.setCommentIBean(comments.get(position));
        viewHolder.commentItemView.setItemJumpClickListener(jumpTag);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_comment_adapter_item_layout, parent, false));
    }

    private class CommentViewHolder extends RecyclerView.ViewHolder {

        private CommentItemView commentItemView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            this.commentItemView = itemView.findViewById(R.id.comment_item_view);
        }
    }
}

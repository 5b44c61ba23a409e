/*
 * Renders a feed of HotSpotInfo items in three layouts, plus a loading footer that always sits in
 * the last position. The base adapter supplies the item list, layout registration and holders;
 * this class maps each item's own layout type to a registered layout and binds author, cover
 * images, comment count and content. The footer's two views are captured when it binds, and
 * hasMore decides which one is visible, so setHasMoreAndRefresh must rebind the footer for a
 * change to show.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.view.base.MultiTypeAdapter;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.HotSpotInfo;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowBigView;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowItemView;
import com.tortemex.fread.bookstore.view.informationflow.FYInformationflowSmallView;

import decoration.LineItemDecoration;

import java.util.Collection;

public class InformationFlowAdapter extends MultiTypeAdapter {

    /**
     * Footer type, kept apart from the item layout types 1 to 3.
     */
    private static final int TYPE_LOADING = 153;

    private static final int TYPE_BIG = 1;
    private static final int TYPE_SMALL = 2;
    private static final int TYPE_ITEM = 3;

    /**
     * Set only when the footer is bound; null before that.
     */
    private View loadingView;
    private View loadingOverView;

    // 是否还有更多数据
    private boolean hasMore = true;

    public InformationFlowAdapter(Context context) {
        super(context);
    }


    /**
     * Relies on the footer views captured in onBindItem, its only caller.
     */
    private void updateLoadingState() {
        if (hasMore()) {
            loadingView.setVisibility(View.VISIBLE);
            loadingOverView.setVisibility(View.GONE);

        } else {
            loadingView.setVisibility(View.GONE);
            loadingOverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new LineItemDecoration(context, 0, R.drawable.information_flow_line_drawable);
    }

    @Override
    protected boolean isPlaceholder(int position) {
        // Only the footer counts as a placeholder.
        return getItemViewType(position) == TYPE_LOADING;
    }

    @Override
    public void initLayouts() {
        registerLayout(TYPE_BIG, R.layout.fy_information_flow_big_img_layout);
        registerLayout(TYPE_ITEM, R.layout.fy_information_flow_item_layout);
        registerLayout(TYPE_SMALL, R.layout.fy_information_flow_small_img_layout);
        registerLayout(TYPE_LOADING, R.layout.fy_information_flow_loading_layout);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, Object data, int position, int viewType) {
        HotSpotInfo info = null;
        // Data that is not a HotSpotInfo leaves info null, and the item branches then bind
        // nothing.
        if (data instanceof HotSpotInfo) {
            info = (HotSpotInfo) data;
        }
        switch (viewType) {
            case TYPE_BIG: {
                if (info != null) {
                    FYInformationflowBigView view = holder.itemView.findViewById(R.id.information_flow_item);
                    // Uses the first image only, so imgs must hold at least one entry; a comment
                    // count of 12 shows as "12评".
                    view.setActor(info.getAuthor()).setCover(info.getImgs().get(0)).setCommentNum(info.getCommentNum() + "评").setTitle(info.getContent());
                }
            }
            break;
            case TYPE_SMALL: {
                if (info != null) {
                    FYInformationflowSmallView view = holder.itemView.findViewById(R.id.information_flow_item);
                    view.setActor(info.getAuthor()).setCover(info.getImgs().get(0)).setCommentNum(info.getCommentNum() + "评").setTitle(info.getContent());
                }
            }
            break;
            case TYPE_ITEM: {
                if (info != null) {
                    FYInformationflowItemView view = holder.itemView.findViewById(R.id.information_flow_item);
                    // This layout gets the whole image list rather than a single cover.
                    view.setActor(info.getAuthor()).setCoverList(info.getImgs()).setCommentNum(info.getCommentNum() + "评").setTitle(info.getContent());
                }
            }
            break;
            case TYPE_LOADING: {
                // Captures the footer views for updateLoadingState and for later refreshes.
                loadingOverView = holder.itemView.findViewById(R.id.information_flow_loading_over);
                loadingView = holder.itemView.findViewById(R.id.information_flow_loading_loading);
                updateLoadingState();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the items for the footer; an empty feed still has one row, the footer at
        // position 0.
        return getItems().size() + 1;
    }

    public void addMoreData(Collection data) {
        // Hands the new items to the base class's insert-and-refresh, with 0 as its first
        // argument.
        insertItemsAndRefresh(0, data);
    }

    public void setHasMoreAndRefresh(boolean hasMore) {
        setHasMore(hasMore);
        // The footer is the last position, so only it rebinds and reapplies the flag.
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Checked first, since the footer position has no item behind it.
        if (position == getItemCount() - 1) {
            return TYPE_LOADING;
        }
        // Every item must be a HotSpotInfo whose layout type is 1, 2 or 3, the types registered in
        // initLayouts.
        HotSpotInfo info = (HotSpotInfo) getItems().get(position);
        return info.getLayoutType();
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        // Changes nothing on screen by itself; setHasMoreAndRefresh also updates the footer.
        this.hasMore = hasMore;
    }
}

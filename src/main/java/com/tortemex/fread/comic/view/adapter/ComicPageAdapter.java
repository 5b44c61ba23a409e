/*
 * Binds a list of page image URLs to RecyclerView rows in one of two modes, and the mode field
 * alone picks the row layout, the view holder and the binding. In TYPE_PAGE mode each row holds a
 * TouchImageView that shows only the launcher icon. In TYPE_ZOOM mode each row loads its URL
 * through Glide and sizes the image to the screen width. While a load runs, a container with a
 * progress bar covers the row; it turns into an error message if the load fails and is hidden once
 * the image is ready. Item storage, change notifications and click handling come from
 * ItemListAdapter.
 */
package com.tortemex.fread.comic.view.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.view.widget.TouchImageView;

import java.util.List;

public class ComicPageAdapter extends ItemListAdapter<String> {

    public static final int TYPE_PAGE = 0;
    public static final int TYPE_ZOOM = 1;
    private static final int ID_MARKER_A = 2016101214;
    private static final int ID_MARKER_B = 2016101215;

    /**
     * Read again on every create and bind call, so a change through setMode affects only rows
     * created or bound after it.
     */
    private int mode;
    private boolean decorationEnabled;

    public ComicPageAdapter(Context context, List<String> items, int mode) {
        super(context, items);
        this.mode = mode;
    }

    private void showErrorState(ZoomViewHolder holder) {
        holder.errorText.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
    }

    private void hideContainer(ZoomViewHolder holder) {
        holder.container.setVisibility(View.GONE);
    }

    private void showLoadingState(ZoomViewHolder holder) {
        holder.container.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.errorText.setVisibility(View.GONE);
    }

    /**
     * Both decorations set zero offsets, so pages touch each other in either mode; in TYPE_ZOOM
     * mode the decorationEnabled flag picks between two identical zero rectangles.
     */
    @Override
    public ItemDecoration createItemDecoration() {
        if (mode != TYPE_ZOOM) {
            return new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    outRect.set(0, 0, 0, 0);
                }
            };
        } else {
            return new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    if (decorationEnabled)
                        outRect.set(0, 0, 0, 0);
                    else
                        outRect.set(0, 0, 0, 0);
                }
            };
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public void setDecorationEnabled(boolean decorationEnabled) {
        this.decorationEnabled = decorationEnabled;
    }

    /**
     * Returns -1 for every index.
     */
    public int getPageHeight(int index) {
        return -1;
    }

    /**
     * Returns position unchanged, whatever the height and direction.
     */
    public int getAdjustedPosition(int position, int itemHeight, boolean isSeekingForward) {
        return position;
    }

    /**
     * Every row reports the current mode as its type, so RecyclerView keeps recycled rows of the
     * two modes in separate pools.
     */
    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String item = items.get(position);
        if (mode == TYPE_PAGE) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.image.setImageResource(R.mipmap.ic_launcher);
        } else if (mode == TYPE_ZOOM) {
            CommonUtils.log("onBindViewHolder:position:" + position);
            final ZoomViewHolder zoomHolder = (ZoomViewHolder) holder;
            // Resets a recycled row that may still show an error or a hidden container from its
            // previous item, before the new request starts.
            showLoadingState(zoomHolder);

            // The context is the application context stored by ItemListAdapter, so the Glide
            // request is not tied to an activity lifecycle.
            Glide.with(context).load(item).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model,
                                 Target<GlideDrawable> target, boolean isFirstResource) {
                    CommonUtils.log("onBindViewHolder:" + e.getMessage());
                    showErrorState(zoomHolder);
                    // Returning false leaves Glide to handle the failure as usual, so the error
                    // state set above is shown together with whatever Glide puts into the image
                    // view.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model,
                                 Target<GlideDrawable> target, boolean isFromMemoryCache,
                                 boolean isFirstResource) {
                    // Scale the page to screen width, keeping its aspect ratio.
                    int width = CommonUtils.getScreenWidth();
                    // Uses integer arithmetic with the multiplication first; for a 1080 px screen
                    // and an 800 x 1200 drawable, 1080 * 1200 / 800 gives a 1620 px tall image.
                    int height = width * resource.getIntrinsicHeight() / resource
                            .getIntrinsicWidth();
                    zoomHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(width,
                            height));
                    // Only the overlay container is hidden here; the image itself is set into the
                    // view by Glide because this method returns false.
                    hideContainer(zoomHolder);
                    return false;
                }
            }).placeholder(R.mipmap.ic_launcher).fitCenter().into(zoomHolder.image);
        }
    }


    /**
     * Picks the layout from mode and ignores viewType, which holds the same value; for any other
     * mode value the holder stays null.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        if (mode == TYPE_PAGE) {
            View currentView = inflater.inflate(R.layout.item_page, parent, false);
            holder = new ImageViewHolder(currentView);
        } else if (mode == TYPE_ZOOM) {
            View currentView = inflater.inflate(R.layout.item_zoom, parent, false);
            holder = new ZoomViewHolder(currentView);
        }
        return holder;
    }

    public void onPageUpdated(int position, String item) {

    }

    public static class ImageViewHolder extends BaseViewHolder {
        TouchImageView image;

        ImageViewHolder(View v) {
            super(v);
            image = (TouchImageView) v.findViewById(R.id.item_iv);
        }
    }

    public static class ZoomViewHolder extends BaseViewHolder {
        ImageView image;
        RelativeLayout container;
        ProgressBar progressBar;
        TextView errorText;

        ZoomViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.item_iv);
            container = (RelativeLayout) v.findViewById(R.id.item_rl);
            progressBar = (ProgressBar) v.findViewById(R.id.item_pb);
            errorText = (TextView) v.findViewById(R.id.item_tv);
        }
    }

}

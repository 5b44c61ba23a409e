/*
 * Shows one chapter's page images inside a FrameLayout, either as a vertically scrolling list with
 * a row of previous and next buttons at the end, or as a horizontal pager. The choice comes from a
 * saved preference and can be applied again later. Both views share imageUrls, currentPosition and
 * chapterNum, so switching modes rebuilds the container with the other view opened at the same
 * page. loadChapter stores the URLs and the start page, builds the view and preloads every image
 * through Glide. Each page shows a placeholder while loadImage fetches its image through
 * ImageLoader, and an ImageLoadListener then resizes the page or schedules a retry. Taps, drags,
 * button clicks and swipes past either end of the pager are reported to ComicPageListener.
 */
package com.tortemex.fread.comic.view.comicView;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.comic.R;
import com.tortemex.fread.comic.view.widget.ScrollZoomListView;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import app.AppContextHolder;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ComicReaderView {

    Activity activity;
    /**
     * Created on the thread that builds the reader; ImageLoadListener posts delayed retries to it.
     */
    Handler handler;
    /**
     * Read by ImageLoadListener, which sizes images only when it is 0, the vertical mode.
     */
    int readMode;
    private ComicPageListener listener;
    private ScrollZoomListView listView;
    private SwipeOutViewPager pager;
    private VerticalListAdapter verticalAdapter;
    private HorizontalPagerAdapter horizontalAdapter;
    private List<String> imageUrls = new ArrayList<String>();
    private FrameLayout container;
    /**
     * Updated by the scroll and page-change listeners and restored whenever a reading view is
     * rebuilt.
     */
    private int currentPosition;
    /**
     * A value of 1 disables the previous button in the list and turns off the swipe back from the
     * first pager page.
     */
    private int chapterNum = 1;
    /**
     * Set when the user swipes back past the first page, and cleared by the next loadChapter once
     * it has used it.
     */
    private boolean jumpToEnd;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent params) {
            // Only taps in the middle third of the screen count.
            int height = CommonUtils.getScreenHeight();
            // On a 1920 px tall screen only taps whose y lies strictly between 640 and 1280 count;
            // the tap is consumed either way.
            if (listener != null && params.getY() > height / 3 && params.getY() <
                    height * 2 / 3)
                listener.onCenterTap();
            return true;
        }
    };
    private PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
            // Unlike the list gesture, a tap anywhere on the photo counts as a center tap.
            if (listener != null)
                listener.onCenterTap();
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_prev) {
                listener.onPreviousPage();
                StatisticsHelper.onEvent(activity, "IF_COMIC_PREV_BTN_CLICK");
            } else if (id == R.id.btn_next) {
                listener.onNextPage();
                StatisticsHelper.onEvent(activity, "IF_COMIC_NEXT_BTN_CLICK");
            } else if (id == R.id.pic_iv) {
                listener.onCenterTap();
            }
        }
    };

    public ComicReaderView(Activity activity, ComicPageListener listener, FrameLayout container) {
        this.activity = activity;
        this.container = container;
        this.listener = listener;
        handler = new Handler();
        // Runs last because building a view adds it to the container and calls the listener, so
        // both must already be set.
        initReadMode();
    }

    private void initVerticalView() {
        // The container holds only one reading view at a time; the view for the other mode is
        // detached but kept for reuse.
        container.removeAllViews();
        // The list and its listeners are created only once; later calls reuse them.
        if (listView == null) {
            verticalAdapter = new VerticalListAdapter();
            listView = new ScrollZoomListView(activity);
            listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listView.setAdapter(verticalAdapter);
            listView.setVerticalScrollBarEnabled(false);
            listView.setDividerHeight(0);
            listView.setBackgroundResource(R.color.bg_gray);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL)
                        listener.onDragStarted();
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // This can reach the index of the trailing button row, which is one past the
                    // last image.
                    currentPosition = firstVisibleItem;
                }
            });
        }
        // Setting the adapter again makes the list read the count afresh after imageUrls has been
        // replaced.
        listView.setAdapter(verticalAdapter);
        listView.setSimpleOnGestureListener(gestureListener);
        listView.setSelection(currentPosition);
        container.addView(listView);
        // A drag start is reported every time the view is shown, not only when the user drags.
        listener.onDragStarted();
    }

    private void initHorizontalView() {
        container.removeAllViews();
        if (pager == null) {
            horizontalAdapter = new HorizontalPagerAdapter();
            pager = new SwipeOutViewPager(activity);
            pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            pager.setAdapter(horizontalAdapter);
            // Keeps two pages on each side of the current one built, so their images start loading
            // before they are reached.
            pager.setOffscreenPageLimit(2);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING && listener != null) {
                        listener.onDragStarted();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int
                        positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                }
            });
            pager.setOnSwipeOutListener(new SwipeOutViewPager.OnSwipeOutListener() {
                @Override
                public void onSwipeOutEnd() {
                    if (listener != null)
                        listener.onNextPage();
                }

                @Override
                public void onSwipeOutStart() {
                    // Ignored while chapterNum is 1.
                    if (listener != null && chapterNum != 1) {
                        // Set before onPreviousPage so that, if that callback loads a chapter
                        // through loadChapter, the chapter opens on its last page.
                        jumpToEnd = true;
                        listener.onPreviousPage();
                    }
                }
            });
        }
        // Setting the adapter again makes the pager read the new page count after a chapter
        // change, and setCurrentItem then restores the position.
        pager.setAdapter(horizontalAdapter);
        pager.setCurrentItem(currentPosition);
        container.addView(pager);
        listener.onDragStarted();
    }

    private void initReadMode() {
        applyReadMode(false);
    }

    // The saved page-turn mode: 1 pages horizontally, 0 scrolls vertically.
    private void applyReadMode(boolean manualChange) {
        // Any other stored value builds neither view and leaves the container as it is.
        readMode = PreferenceUtils.getInt("pref_reader_page_turn", 0);
        if (readMode == 1) {
            initHorizontalView();
            // manualChange only decides whether the mode switch is counted as a statistics event;
            // the view is rebuilt either way.
            if (manualChange) {
                StatisticsHelper.onEvent(activity, "IF_COMIC_TURN_MODE_HORIZON");
            }
        } else if (readMode == 0) {
            initVerticalView();
            if (manualChange) {
                StatisticsHelper.onEvent(activity, "IF_COMIC_TURN_MODE_VERTICAL");
            }
        }
    }

    /**
     * Shared by both adapters and by RetryClickListener, so calling it again for the same views
     * restarts a failed load.
     */
    final void loadImage(String imageUrl, ImageView imageHolder, View container,
                         TextView viewHolderContent) {
        // Pages without placeholder views skip this step; otherwise the placeholder is sized to
        // the full screen and shown with the loading text until ImageLoadListener hides it.
        if (container != null && viewHolderContent != null) {
            viewHolderContent.setText(R.string.comic_loading);
            ViewGroup.LayoutParams paramsVh = container.getLayoutParams();
            paramsVh.height = CommonUtils.getScreenHeight();
            paramsVh.width = CommonUtils.getScreenWidth();
            container.setLayoutParams(paramsVh);
            container.setVisibility(View.VISIBLE);
        }
        // The listener carries every argument, so a failure can repeat this exact call.
        ImageLoader.displayWithDrawableCallback(imageHolder, imageUrl,
                false, com.tortemex.android.common.R.mipmap.fy_history_item_bg,
                com.tortemex.android.common.R.mipmap.fy_history_item_bg,
                new ImageLoadListener(this, container, imageHolder,
                        viewHolderContent, imageUrl));
    }

    private void preloadImages() {
        Application context = AppContextHolder.context;
        for (String url : imageUrls) {
            // Integer.MIN_VALUE is Glide's original-size value, so each page of the chapter is
            // fetched at full size into Glide's cache; the application context keeps the requests
            // apart from the activity.
            Glide.with(context).load(url)
                    .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean hasImages() {
        return (imageUrls != null && imageUrls.size() > 0) ? true : false;
    }

    public void loadChapter(int chapterNum, List<String> imageUrls, int lastPageIndex) {
        // A null list keeps the previous chapter's URLs.
        if (imageUrls != null)
            this.imageUrls = imageUrls;
        this.chapterNum = chapterNum;
        // After swiping back into the previous chapter, open it on its last page.
        currentPosition = jumpToEnd ? this.imageUrls.size() - 1 : lastPageIndex;
        // With 24 URLs and jumpToEnd set, the line above starts at index 23; clearing the flag
        // makes the next load use lastPageIndex again.
        jumpToEnd = false;
        // currentPosition and chapterNum are set before the view is rebuilt because the rebuild
        // reads them to pick the start page and the button state.
        initReadMode();
        preloadImages();
    }

    /**
     * Reads the preference again and rebuilds the view at the current position, counting the
     * switch as a statistics event.
     */
    public void refreshReadMode() {
        applyReadMode(true);
    }

    private static class BottomButtonsHolder {
        public View prevButton;
        public View nextButton;
    }

    private static class VerticalItemHolder {
        public View container;
        public ImageView image;
        public TextView content;
        public TextView progressText;
    }

    private class HorizontalPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.comic_item_horizon, container, false);
            PhotoView imageHolder = (PhotoView) itemView.findViewById(R.id.pic_iv);
            View viewHolder = itemView.findViewById(R.id.comic_view_holder_container);
            TextView viewHolderContent = (TextView) itemView.findViewById(R.id.comic_view_holder_content);
            TextView viewHolderProgressText = (TextView) itemView
                    .findViewById(R.id.comic_view_holder_progress);
            // The progress text is 1-based, so the page at position 0 shows 1.
            int currentIndex = position + 1;
            viewHolderProgressText.setText(activity.getString(R.string.comic_progress, String.valueOf(currentIndex)));
            // The page is added to the pager before its image load starts.
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            loadImage(imageUrls.get(position), imageHolder, viewHolder, viewHolderContent);
            // The PhotoView gets both a tap listener and a click listener, and either one can
            // raise a center tap.
            imageHolder.setOnPhotoTapListener(photoTapListener);
            imageHolder.setOnClickListener(buttonClickListener);
            return itemView;
        }
    }

    private class VerticalListAdapter extends BaseAdapter {

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_BOTTOM = 1;

        // One extra row at the end holds the previous/next buttons.
        @Override
        public int getCount() {
            // An empty chapter shows no rows at all; otherwise 10 URLs give 11 rows, and row 10
            // holds the buttons.
            if (imageUrls.size() == 0)
                return 0;
            else
                return imageUrls.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Only called for image rows; the button row's index is past the end of imageUrls.
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types make the list hand back only recycled views of the same kind, so the
         * holder cast below matches the tag.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == imageUrls.size()) ? TYPE_BOTTOM : TYPE_ITEM;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (convertView == null) {
                if (type == TYPE_ITEM) {
                    convertView = LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.comic_item_vertical, parent, false);
                    VerticalItemHolder holder = new VerticalItemHolder();
                    holder.image = (ImageView) convertView.findViewById(R.id.pic_iv);
                    holder.container = convertView.findViewById(R.id.comic_view_holder_container);
                    holder.content = (TextView) convertView.findViewById(R.id.comic_view_holder_content);
                    holder.progressText = (TextView) convertView
                            .findViewById(R.id.comic_view_holder_progress);
                    convertView.setTag(holder);
                } else if (type == TYPE_BOTTOM) {
                    convertView = LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.comic_bottom_item, parent, false);
                    BottomButtonsHolder holder = new BottomButtonsHolder();
                    holder.prevButton = convertView.findViewById(R.id.btn_prev);
                    holder.nextButton = convertView.findViewById(R.id.btn_next);
                    convertView.setTag(holder);
                }
            }
            // Binding runs for both new and recycled rows, so a recycled row gets its placeholder
            // reset and a new load for its own URL.
            if (type == TYPE_ITEM) {
                VerticalItemHolder holder = (VerticalItemHolder) convertView.getTag();
                int currentIndex = position + 1;
                holder.progressText.setText(activity.getString(R.string.comic_progress, String
                        .valueOf(currentIndex)));
                loadImage((String) getItem(position), holder.image, holder.container,
                        holder.content);
            } else if (type == TYPE_BOTTOM) {
                BottomButtonsHolder holder = (BottomButtonsHolder) convertView.getTag();
                holder.prevButton.setOnClickListener(buttonClickListener);
                holder.nextButton.setOnClickListener(buttonClickListener);
                // Previous is disabled only in chapter 1, while next always stays enabled.
                holder.prevButton.setEnabled((chapterNum == 1) ? false : true);
            }
            return convertView;
        }
    }

}

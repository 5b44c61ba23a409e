/*
 * Builds a bookstore channel page as one RecyclerView whose rows come from BookStoreTypeIBean
 * items. getItemViewType turns each item's model type into a row type, onCreateViewHolder inflates
 * a matching layout and holder, and onBindViewHolder fills it. Rows can be section titles with an
 * optional more link, single books in several layouts placed into grid columns by their local
 * position, image tiles, or flowing rows of audio items. Most rows attach click or exposure
 * analytics tagged with the channel name and row position before opening a link. The item list is
 * replaced by setItems or extended by appendItems, and each is followed by a full refresh.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.link.IntentNavigator;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemBigView;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;
import com.tortemex.fread.bookstore.view.widget.HBookSquareView;
import com.tortemex.fread.bookstore.view.widget.VAudioSmallView;
import com.tortemex.fread.bookstore.view.widget.VBookItemSquareView;
import com.tortemex.fread.bookstore.view.widget.VBookItemView;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.viewpager.PagerContainer;
import com.tortemex.fread.commonlib.view.viewpager.ScalePageTransformer;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.commonlib.view.widget.FlowLayout;
import com.tortemex.fread.commonlib.view.widget.MarqueeView;
import com.tortemex.fread.framework.utils.ImageLoader;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.TextFormatUtils;

import statistics.EventStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookStoreTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row types. The book-row values 5 through 13 equal the model type numbers that
     * getItemViewType maps onto them, and TYPE_NONE is the fallback for null or unknown items.
     */
    private static final int TYPE_NONE = -1;
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_BANNER = 1;
    private static final int TYPE_MARQUEE = 2;
    private static final int TYPE_CATEGORY = 3;
    private static final int TYPE_TITLE = 5;
    public static final int TYPE_BOOK_HSMALL = 6;
    public static final int TYPE_BOOK_V = 7;
    public static final int TYPE_HTWO = 8;
    public static final int TYPE_BOOK_HBIG = 9;
    public static final int TYPE_BOOK_HSQUARE = 11;
    public static final int TYPE_BOOK_VSQUARE = 12;
    public static final int TYPE_AUDIO_SMALL = 13;

    /**
     * Context for inflating child views, analytics calls and navigation.
     */
    private Activity activity;
    /**
     * Added to click analytics payloads and handed to each book view for its own tracking.
     */
    private String channelName;
    private List<BookStoreTypeIBean> items;
    /**
     * Last banner pager bound; the auto-scroll methods act on it and do nothing while it is null.
     */
    private LoopViewPager bannerPager;

    /**
     * Items start null, so the adapter reports zero rows until setItems is called.
     */
    public BookStoreTabAdapter(Activity activity, String channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }

    /**
     * Keeps the caller's list itself, so a later appendItems adds into that same list;
     * notifyDataSetChanged then rebinds every visible row.
     */
    public void setItems(List<BookStoreTypeIBean> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Does nothing until setItems has supplied a non-null list; otherwise the new items go onto
     * its end and all rows are rebound, which also refreshes positions captured by click handlers.
     */
    public void appendItems(List<BookStoreTypeIBean> items) {
        if (this.items != null) {
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Pages the stored banner every 3000 ms; a no-op while no banner pager has been set.
     */
    public void startBannerAutoScroll() {
        if (bannerPager != null) {
            bannerPager.startAutoScroll(3000L);
        }
    }

    /**
     * Stops paging on the same pager; also a no-op while none is set.
     */
    public void stopBannerAutoScroll() {
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes the position lies within items, which holds for positions RecyclerView derives
        // from getItemCount.
        BookStoreTypeIBean item = items.get(position);
        if (item == null) {
            return TYPE_NONE;
        }
        // Model types 1, 2 and 3 all map to TYPE_EMPTY, 5 through 13 map to the row type with the
        // same number, and anything else, such as 4 or 10, falls to TYPE_NONE.
        switch (item.getModelType()) {
            case 1:
                return TYPE_EMPTY;
            case 2:
                return TYPE_EMPTY;
            case 3:
                return TYPE_EMPTY;
            case 5:
                return TYPE_TITLE;
            case 6:
                return TYPE_BOOK_HSMALL;
            case 7:
                return TYPE_BOOK_V;
            case 8:
                return TYPE_HTWO;
            case 9:
                return TYPE_BOOK_HBIG;
            case 11:
                return TYPE_BOOK_HSQUARE;
            case 12:
                return TYPE_BOOK_VSQUARE;
            case 13:
                return TYPE_AUDIO_SMALL;
            default:
                return TYPE_NONE;
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A null item was typed TYPE_NONE, so its placeholder row is left as inflated.
        BookStoreTypeIBean typeIBean = items.get(position);
        if (typeIBean == null) {
            return;
        }

        // TYPE_EMPTY and TYPE_NONE rows match no case below and receive no data.
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_BANNER:
                BannerViewHolder bannerHolder = (BannerViewHolder) viewHolder;
                final LoopViewPager bannerVP = (LoopViewPager) bannerHolder.pagerContainer.getViewPager();
                bannerVP.setClipChildren(false);
                bannerVP.setOffscreenPageLimit(2);
                bannerVP.setPageTransformer(false, new ScalePageTransformer(0.15f, 0.0f, 0.0f, 0.0f));
                bannerVP.stopAutoScroll();
                bannerVP.setAdapter(new BannerPagerAdapter(activity, typeIBean.getList(), channelName, 1));
                bannerVP.startAutoScroll(3000L);
                bannerHolder.pageIndicator.setViewPager(bannerVP);
                bannerPager = bannerVP;
                break;
            case TYPE_MARQUEE:
                MarqueeViewHolder marqueeHolder = (MarqueeViewHolder) viewHolder;
                List<String> marqueeList = new ArrayList<>();
                if (typeIBean.getList() != null && !typeIBean.getList().isEmpty()) {
                    for (BookStoreCellBean cellBean : typeIBean.getList()) {
                        marqueeList.add(cellBean == null ? "" : cellBean.getTitle());
                    }
                }
                marqueeHolder.marqueeView.startWithList(marqueeList);
                marqueeHolder.marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, TextView textView) {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("IF_BOOK_STORE_HOME_MARQUEE_CLICK", "频道：" + channelName + "，位置：" + position);
                        StatisticsHelper.trackEventWithParams(activity, "IF_BOOK_STORE_HOME_MARQUEE_CLICK", paramsMap);

                        BookStoreCellBean cellBean = null;
                        if (typeIBean.getList() != null && typeIBean.getList().size() > position) {
                            cellBean = typeIBean.getList().get(position);
                        }
                        IntentNavigator.openLink(activity, cellBean == null ? "" : cellBean.getScheme());
                    }
                });
                break;
            case TYPE_CATEGORY:
                CategoryViewHolder categoryHolder = (CategoryViewHolder) viewHolder;
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                categoryHolder.categoryRecycler.setLayoutManager(layoutManager);
                categoryHolder.categoryRecycler.setAdapter(new BookStoreCategoryAdapter(typeIBean.getList(), activity, channelName));
                break;
            case TYPE_TITLE:
                TitleViewHolder td = (TitleViewHolder) viewHolder;
                // The more link shows only when the flag is exactly "1"; any other value, null or
                // empty, hides it.
                String hasMore = typeIBean.getIsHasMore();
                if (!TextUtils.isEmpty(hasMore) && hasMore.equals("1")) {
                    // Any exception while reading the scheme, such as a null scheme, ends in the
                    // catch and hides the more link instead of failing the whole bind.
                    try {
                        String title = typeIBean.getTitle();
                        String scheme = typeIBean.getScheme();
                        // The id is everything after the last '='. For a scheme ending in
                        // "?id=42", moreId is "42". A scheme with no '=' gives lastIndexOf -1, so
                        // moreId is the whole scheme.
                        int separatorIndex = scheme.lastIndexOf("=");
                        String moreId = scheme.substring(separatorIndex + 1);
                        LogUtils.debug("scheme:" + scheme);
                        LogUtils.debug("moreId:" + moreId);
                        // Set visible explicitly because a recycled holder may have been hidden by
                        // an earlier bind.
                        td.moreLayout.setVisibility(View.VISIBLE);
                        td.moreLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticsHelper.trackEvent(activity, "IF_BOOK_STORE_AUDIO_MORE_CLICK");
                                HashMap<String, String> paramsMap = new HashMap<>();
                                EventStatistics.reportEvent(this, "IF_BOOK_STORE_AUDIO_MORE_CLICK", paramsMap);
                                // Two extra events are reported only when the title equals one
                                // fixed label; in every case the audio book list then opens with
                                // the title and the extracted id.
                                if (!TextUtils.isEmpty(title) && title.equals("主播推荐")) {
                                    EventStatistics.reportEvent(this, "IF_EDITOR_RECOMMEND_EXPOSE", paramsMap);
                                    StatisticsHelper.trackEvent(activity, "IF_EDITOR_RECOMMEND_EXPOSE");
                                }
                                IntentNavigator.openAudioBookList(activity, title, moreId);
                            }
                        });
                    } catch (Exception e) {
                        td.moreLayout.setVisibility(View.GONE);
                    }
                } else {
                    td.moreLayout.setVisibility(View.GONE);
                }
                td.titleView.setText(typeIBean.getTitle());

                //首页分隔线，部分样式不显示
                int previousPosition = position - 1;
                // The divider is hidden only when the row directly above is an image tile row; for
                // example, a title at position 4 under a TYPE_HTWO row at 3 hides it, while a
                // title at position 0 has no row above and shows it.
                if (previousPosition >= 0 && getItemViewType(previousPosition) == TYPE_HTWO) {
                    td.dividerView.setVisibility(View.GONE);
                } else {
                    td.dividerView.setVisibility(View.VISIBLE);
                }
                break;
            case TYPE_BOOK_HSMALL:
                HSmallBookViewHolder smallViewHolder = (HSmallBookViewHolder) viewHolder;
                // The book view receives the channel and this row's position for its own click
                // tracking.
                smallViewHolder.bookView.setMobclickAgent(1, channelName, position);
                smallViewHolder.bookView.setBean(activity, typeIBean.getLocalBookStoreCellBean());
                // The cell's book type text feeds the VIP or free label; a null cell passes an
                // empty string to parseInteger.
                smallViewHolder.bookView.setVipFreeLabel(TextFormatUtils.parseInteger(typeIBean.getLocalBookStoreCellBean() != null ? typeIBean.getLocalBookStoreCellBean().getBookType() : ""));
                break;
            case TYPE_BOOK_V:
                final VBookViewHolder holder = (VBookViewHolder) viewHolder;
                // Books sit three to a line by local position. Column 0 gets 15dp on the left,
                // column 1 gets 6dp and column 2 gets 15dp on the right, with 7dp top and bottom.
                // For example, local position 4 gives 4 % 3 = 1, the middle column. Padding is
                // reset on every bind because a recycled holder may come from another column.
                if (typeIBean.getLocalPosition() % 3 == 0) {
                    holder.rootLayout.setPadding(CommonUtils.dp2px(15), CommonUtils.dp2px(7), CommonUtils.dp2px(5), CommonUtils.dp2px(7));
                } else if (typeIBean.getLocalPosition() % 3 == 1) {
                    holder.rootLayout.setPadding(CommonUtils.dp2px(6), CommonUtils.dp2px(7), CommonUtils.dp2px(5), CommonUtils.dp2px(7));
                } else {
                    holder.rootLayout.setPadding(CommonUtils.dp2px(5), CommonUtils.dp2px(7), CommonUtils.dp2px(15), CommonUtils.dp2px(7));
                }
                holder.bookView.setMobclickAgent(1, channelName, position);
                holder.bookView.setBookStoreCellBean(activity, typeIBean.getLocalBookStoreCellBean());
                holder.bookView.setVipFreeLabel(TextFormatUtils.parseInteger(typeIBean.getLocalBookStoreCellBean() != null ? typeIBean.getLocalBookStoreCellBean().getBookType() : ""));
                break;
            case TYPE_HTWO:
                HtwoViewHolder htwoViewHolder = (HtwoViewHolder) viewHolder;
                // The scheme is read once at bind time for the click event value and the exposure
                // tracking; the click itself re-reads the link from the item when tapped.
                final String scheme = typeIBean.getLocalBookStoreCellBean() == null ? "" : typeIBean.getLocalBookStoreCellBean().getScheme();
                // Two tiles per line: even local positions are left tiles with 15dp on the outer
                // left, and odd positions are right tiles with 15dp on the outer right.
                if (typeIBean.getLocalPosition() % 2 == 0) {
                    htwoViewHolder.rootLayout.setPadding(CommonUtils.dp2px(15), CommonUtils.dp2px(8), CommonUtils.dp2px(5), CommonUtils.dp2px(8));
                } else {
                    htwoViewHolder.rootLayout.setPadding(CommonUtils.dp2px(5), CommonUtils.dp2px(8), CommonUtils.dp2px(15), CommonUtils.dp2px(8));
                }

                // Records the list-click event with channel and position, then a second event
                // valued with the captured scheme, and only then opens the link.
                htwoViewHolder.coverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("IF_BOOK_STORE_HOME_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                        StatisticsHelper.trackEventWithParams(activity, "IF_BOOK_STORE_HOME_LIST_CLICK", paramsMap);
                        EventStatistics.reportEventWithValue(this, "IF_BOOK_STORE_HTWO_CLICK", scheme);
                        IntentNavigator.openLink(activity, typeIBean.getLocalBookStoreCellBean() == null ? "" : typeIBean.getLocalBookStoreCellBean().getScheme());
                    }
                });
                //增加曝光
                String imgUrl = typeIBean.getLocalBookStoreCellBean() != null ? typeIBean.getLocalBookStoreCellBean().getImageUrl() : "";
                // Exposure is reported through the image loader under the HTWO expose event,
                // tagged with the same scheme, with the default icon as placeholder.
                ImageLoader.displayWithTracking(htwoViewHolder.coverImage, imgUrl, 3, R.mipmap.fy_active_default_icon, "IF_BOOK_STORE_HTWO_EXPOSE", scheme);
                break;
            case TYPE_BOOK_HBIG:
                HBigBookViewHolder hBigBookViewHolder = (HBigBookViewHolder) viewHolder;
                hBigBookViewHolder.bookView.setMobclickAgent(1, channelName, position);
                hBigBookViewHolder.bookView.setBean(activity, typeIBean.getLocalBookStoreCellBean());
                hBigBookViewHolder.bookView.setVipFreeLabel(TextFormatUtils.parseInteger(typeIBean.getLocalBookStoreCellBean() != null ? typeIBean.getLocalBookStoreCellBean().getBookType() : ""));
                break;
            case TYPE_BOOK_HSQUARE:
                // Square horizontal books get no VIP or free label, unlike the small and big
                // horizontal layouts.
                HSquareBookViewHolder hSquareBookViewHolder = (HSquareBookViewHolder) viewHolder;
                hSquareBookViewHolder.bookView.setMobclickAgent(1, channelName, position);
                hSquareBookViewHolder.bookView.setBean(activity, typeIBean.getLocalBookStoreCellBean());
                break;
            case TYPE_BOOK_VSQUARE:
                final VSquareBookViewHolder vSquareBookViewHolder = (VSquareBookViewHolder) viewHolder;
                // Uses the same three-column padding rule as the vertical book rows.
                if (typeIBean.getLocalPosition() % 3 == 0) {
                    vSquareBookViewHolder.rootLayout.setPadding(CommonUtils.dp2px(15), CommonUtils.dp2px(7), CommonUtils.dp2px(5), CommonUtils.dp2px(7));
                } else if (typeIBean.getLocalPosition() % 3 == 1) {
                    vSquareBookViewHolder.rootLayout.setPadding(CommonUtils.dp2px(6), CommonUtils.dp2px(7), CommonUtils.dp2px(5), CommonUtils.dp2px(7));
                } else {
                    vSquareBookViewHolder.rootLayout.setPadding(CommonUtils.dp2px(5), CommonUtils.dp2px(7), CommonUtils.dp2px(15), CommonUtils.dp2px(7));
                }
                vSquareBookViewHolder.squareBookView.setMobclickAgent(1, channelName, position);
                vSquareBookViewHolder.squareBookView.setBookStoreCellBean(activity, typeIBean.getLocalBookStoreCellBean());
                break;
            case TYPE_AUDIO_SMALL:
                FlowViewHolder flowViewHolder = (FlowViewHolder) viewHolder;
                // Clears the children of a recycled holder first; otherwise audio views from an
                // earlier bind would pile up beside the new ones.
                flowViewHolder.flowLayout.removeAllViews();
                if (typeIBean.getList() != null && !typeIBean.getList().isEmpty()) {
                    // Adds one VAudioSmallView per cell, null cells included, and all of them
                    // share the row's position for tracking. An empty or null list leaves the flow
                    // empty.
                    for (BookStoreCellBean cellBean : typeIBean.getList()) {
                        VAudioSmallView audioSmallView = new VAudioSmallView(activity);
                        audioSmallView.setMobclickAgent(1, channelName, position);
                        audioSmallView.setBookStoreCellBean(activity, cellBean);
                        flowViewHolder.flowLayout.addView(audioSmallView);
                    }
                }
                break;

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Every value getItemViewType returns has a case here, so the null default is not reached
        // for those types.
        switch (viewType) {
            case TYPE_NONE:
                viewHolder = new NoTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_notype_layout, parent, false));
                break;
            case TYPE_EMPTY:
                viewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_empty_layout, parent, false));
                break;
            case TYPE_BANNER:
                viewHolder = new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_banner_layout, parent, false));
                break;
            case TYPE_MARQUEE:
                viewHolder = new MarqueeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_marquee_layout, parent, false));
                break;
            case TYPE_CATEGORY:
                viewHolder = new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_category_layout, parent, false));
                break;
            case TYPE_TITLE:
                viewHolder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_titles_layout, parent, false));
                break;
            case TYPE_BOOK_HSMALL:
                viewHolder = new HSmallBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false));
                break;
            case TYPE_BOOK_V:
                viewHolder = new VBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_v, parent, false));
                break;
            case TYPE_HTWO:
                viewHolder = new HtwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_htwo_layout, parent, false));
                break;
            case TYPE_BOOK_HBIG:
                viewHolder = new HBigBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hbig, parent, false));
                break;
            case TYPE_BOOK_HSQUARE:
                viewHolder = new HSquareBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsquare, parent, false));
                break;
            case TYPE_BOOK_VSQUARE:
                viewHolder = new VSquareBookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_vsquare, parent, false));
                break;
            case TYPE_AUDIO_SMALL:
                viewHolder = new FlowViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_v_audio_small, parent, false));
                break;
        }

        return viewHolder;
    }

    /**
     * Placeholder row for null or unknown model types; nothing is bound into it.
     */
    private class NoTypeViewHolder extends RecyclerView.ViewHolder {
        public NoTypeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row for model types 1 to 3; nothing is bound into it.
     */
    private class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        private PagerContainer pagerContainer;
        private LoopVPIndicator pageIndicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.pagerContainer = (PagerContainer) itemView.findViewById(R.id.pager_container);
            this.pageIndicator = (LoopVPIndicator) itemView.findViewById(R.id.scroll_recommand_point);
        }
    }

    private class MarqueeViewHolder extends RecyclerView.ViewHolder {
        private MarqueeView marqueeView;

        public MarqueeViewHolder(View itemView) {
            super(itemView);
            this.marqueeView = itemView.findViewById(R.id.marqueeView);
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView categoryRecycler;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.categoryRecycler = (RecyclerView) itemView.findViewById(R.id.category_recycler_view);
        }
    }

    /**
     * The more link and divider visibility are both set on every bind, so a recycled title row
     * carries no stale state.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private BoldTextView titleView;
        private View dividerView;
        private RelativeLayout moreLayout;

        public TitleViewHolder(View itemView) {
            super(itemView);
            this.titleView = (BoldTextView) itemView.findViewById(R.id.tv_type_title);
            this.dividerView = itemView.findViewById(R.id.view_divider);
            this.moreLayout = itemView.findViewById(R.id.rl_book_more);
        }
    }

    private class HSmallBookViewHolder extends RecyclerView.ViewHolder {
        private HBookItemSmallView bookView;

        public HSmallBookViewHolder(View itemView) {
            super(itemView);
            this.bookView = itemView.findViewById(R.id.book_item_view);
        }
    }

    /**
     * The padding of rootLayout places the book within its grid column.
     */
    private class VBookViewHolder extends RecyclerView.ViewHolder {
        private VBookItemView bookView;
        private LinearLayout rootLayout;

        public VBookViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.ll_item_root);
            this.bookView = itemView.findViewById(R.id.book_item_view);
        }
    }

    /**
     * The cover image is both the click target and the image whose display triggers exposure
     * tracking.
     */
    private class HtwoViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private ImageView coverImage;

        public HtwoViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.ll_item_root);
            this.coverImage = itemView.findViewById(R.id.iv_book_image);
        }
    }

    private class HBigBookViewHolder extends RecyclerView.ViewHolder {
        private HBookItemBigView bookView;

        public HBigBookViewHolder(View itemView) {
            super(itemView);
            this.bookView = itemView.findViewById(R.id.book_item_view);
        }
    }

    private class HSquareBookViewHolder extends RecyclerView.ViewHolder {
        private HBookSquareView bookView;

        public HSquareBookViewHolder(View itemView) {
            super(itemView);
            this.bookView = itemView.findViewById(R.id.book_item_view);
        }
    }

    private class VSquareBookViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private VBookItemSquareView squareBookView;

        public VSquareBookViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = itemView.findViewById(R.id.ll_item_root);
            this.squareBookView = itemView.findViewById(R.id.book_item_view);
        }
    }

    /**
     * Holds a FlowLayout that onBindViewHolder empties and refills with audio views on each bind.
     */
    private class FlowViewHolder extends RecyclerView.ViewHolder {
        private FlowLayout flowLayout;

        public FlowViewHolder(View itemView) {
            super(itemView);
            this.flowLayout = itemView.findViewById(R.id.float_layout);
        }
    }
}

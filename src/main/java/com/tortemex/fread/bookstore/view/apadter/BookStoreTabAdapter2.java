/*
 * Lays out a book store tab as a RecyclerView of mixed sections chosen by each
 * BookStoreTypeIBean's model type: 1 is a looping banner carousel, 6 a single small horizontal
 * book row, 10 a finished-books entry row, and anything else or a null entry gets an empty
 * placeholder view. Data comes from setBookTypes and may grow through appendBookTypes, each
 * followed by a full refresh. Binding a banner section stores its pager in bannerPager, which
 * startBannerAutoScroll and stopBannerAutoScroll then drive, so those two do nothing until a
 * banner has been bound.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookStoreTypeIBean;
import com.tortemex.fread.bookstore.view.widget.HBookItemSmallView;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.viewpager.LoopVPIndicator;
import com.tortemex.fread.commonlib.view.viewpager.LoopViewPager;
import com.tortemex.fread.commonlib.view.viewpager.PagerContainer;
import com.tortemex.fread.commonlib.view.viewpager.ScalePageTransformer;

import app.link.IntentNavigator;

import java.util.HashMap;
import java.util.List;

public class BookStoreTabAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public BookStoreTabAdapter2(Activity activity) {
        this.activity = activity;
    }

    /**
     * 向列表中追加元素
     */
    public void appendBookTypes(List<BookStoreTypeIBean> books) {
        // Appends to the same list given to setBookTypes, so that caller's list grows too; before
        // any list is set the call is ignored.
        if (bookTypes != null) {
            bookTypes.addAll(books);
            notifyDataSetChanged();
        }
    }

    /**
     * 启动轮播
     */
    public void startBannerAutoScroll() {
        if (bannerPager != null) {
            // Restarts scrolling on the most recently bound banner pager with the same 3000
            // argument used at bind time.
            bannerPager.startAutoScroll(3000L);


        }
    }

    /**
     * 获取总页数
     */
    public int getPageCount() {
        // Rounds up to whole pages of 10: 20 items give 2, 25 give 25 / 10 + 1 = 3, and 0 give 0.
        if (getItemCount() % 10 == 0) {
            return getItemCount() / 10;
        } else {
            return getItemCount() / 10 + 1;
        }
    }

    /**
     * Together with TYPE_BOOK_LIST (6) and TYPE_FINISH (10), the banner value equals the model
     * type it stands for; -1 marks unrecognised or null entries.
     */
    private final static int TYPE_UNKNOWN = -1;

    private final static int TYPE_BANNER = 1;

    private Activity activity;

    /**
     * Held by reference, not copied; a null list reports zero items.
     */
    private List<BookStoreTypeIBean> bookTypes;


    public void setBookTypes(List<BookStoreTypeIBean> books) {
        this.bookTypes = books;
        notifyDataSetChanged();


    }

    /**
     * 停止轮播
     */
    public void stopBannerAutoScroll() {
        if (bannerPager != null) {
            bannerPager.stopAutoScroll();
        }

    }

    @Override
    public int getItemCount() {
        return bookTypes == null ? 0 : bookTypes.size();
    }

    /**
     * Pager of the last banner section bound; stays null until then.
     */
    private LoopViewPager bannerPager;

    @Override
    public int getItemViewType(int position) {
        // Called only for positions below getItemCount, so bookTypes is set here.
        BookStoreTypeIBean ibean = bookTypes.get(position);
        if (ibean == null) {
            return TYPE_UNKNOWN;
        }
        int modelType = ibean.getModelType();
        switch (modelType) {
            case 1:
                return TYPE_BANNER;
            case 6:
                return TYPE_BOOK_LIST;
            case 10:
                return TYPE_FINISH;
            default:
                break;
        }

        return TYPE_UNKNOWN;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // A null entry was given TYPE_UNKNOWN and an empty view, so nothing needs binding.
        BookStoreTypeIBean book = bookTypes.get(position);
        if (book == null) {
            return;
        }
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_BANNER:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                LoopViewPager pager = (LoopViewPager) bannerViewHolder.pagerContainer.getViewPager();
                // Children may draw outside the pager, and two pages on each side of the current
                // one stay built.
                pager.setClipChildren(false);
                pager.setOffscreenPageLimit(2);
                pager.setPageTransformer(false, new ScalePageTransformer(0.1F, 0.0F, 0.0F, 0.0F));

                // A recycled holder's pager may still be scrolling, so it is stopped before the
                // adapter is swapped and started again once the new banners are in place.
                pager.stopAutoScroll();
                // Source type 3 makes each banner click log the finish-banner event with its
                // position; the empty channel name is not read for that type.
                pager.setAdapter(new BannerPagerAdapter(activity, book.getList(), "", 3));
                pager.startAutoScroll(3000);

                bannerViewHolder.indicator.setViewPager(pager);

                // Overwrites any earlier banner pager, so the start and stop methods act on this
                // one.
                bannerPager = pager;

                break;
            case TYPE_BOOK_LIST:
                BookSmallViewHolder bookSmallViewHolder = (BookSmallViewHolder) holder;
                // The 3 and the empty channel name are passed as they stand, with the adapter
                // position.
                bookSmallViewHolder.bookItemView.setMobclickAgent(3, "", position);
                bookSmallViewHolder.bookItemView.setBean(activity, book.getLocalBookStoreCellBean());
                break;
            case TYPE_FINISH:
                // Title goes on the left; the first entry's desc goes on the right and its scheme
                // is opened on click, and a null or empty list leaves both as empty strings.
                String title = book.getTitle();
                String desc = "";
                String scheme="";
                if (book.getList() != null && !book.getList().isEmpty()) {
                    desc = book.getList().get(0).getDesc();
                    scheme=book.getList().get(0).getScheme();
                }
                FinishBookTypeViewHolder finishViewHolder = (FinishBookTypeViewHolder) holder;

                finishViewHolder.leftDescView.setText(title);
                finishViewHolder.rightDescView.setText(desc);
                // scheme is reassigned above, so the anonymous listener needs this final copy.
                final String finalScheme = scheme;
                finishViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String,String> map = new HashMap<>();
                        map.put("IF_BOOK_FINISH_BTN_CLICK","全部完本按钮");
                        StatisticsHelper.onEvent(activity,"IF_BOOK_FINISH_BTN_CLICK",map);

                        IntentNavigator.openLink(activity,finalScheme);
                    }
                });
            case TYPE_UNKNOWN:
            default:
                break;
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type outside the four that getItemViewType returns.
        RecyclerView.ViewHolder viewHolder = null;
        View v = null;
        switch (viewType) {
            case TYPE_BANNER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_banner_layout, parent, false);
                viewHolder = new BannerViewHolder(v);
                break;
            case TYPE_BOOK_LIST:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_book_hsmall, parent, false);
                viewHolder = new BookSmallViewHolder(v);
                break;
            case TYPE_FINISH:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_finish_book_type_layout, parent, false);
                viewHolder = new FinishBookTypeViewHolder(v);
                break;
            case TYPE_UNKNOWN:
                // Unknown or null entries still get a holder, with the placeholder layout.
                viewHolder = new NoTypeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookstore_tab_adapter_notype_layout, parent, false));
                break;
            default:
                break;
        }
        return viewHolder;
    }


    public final static int TYPE_BOOK_LIST = 6;

    private final static int TYPE_FINISH = 10;

    /**
     * Holder for the placeholder layout; it binds nothing.
     */
    private class NoTypeViewHolder extends RecyclerView.ViewHolder {
        public NoTypeViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class BookSmallViewHolder extends RecyclerView.ViewHolder {
        private HBookItemSmallView bookItemView;

        public BookSmallViewHolder(View itemView) {
            super(itemView);
            bookItemView = (HBookItemSmallView) itemView.findViewById(R.id.book_item_view);
        }
    }

    /**
     * The left view takes the section title, the right view the first entry's description.
     */
    private class FinishBookTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView leftDescView;
        private TextView rightDescView;

        public FinishBookTypeViewHolder(View itemView) {
            super(itemView);
            rightDescView = (TextView) itemView.findViewById(R.id.tv_right_desc);
            leftDescView = (TextView) itemView.findViewById(R.id.tv_left_desc);
        }
    }


    /**
     * Holds the pager container, whose inner pager is cast to LoopViewPager at bind time, and the
     * dot indicator tied to that pager.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {

        private PagerContainer pagerContainer;

        private LoopVPIndicator indicator;

        public BannerViewHolder(View itemView) {
            super(itemView);
            pagerContainer = (PagerContainer) itemView.findViewById(R.id.pager_container);
            indicator = (LoopVPIndicator) itemView.findViewById(R.id.scroll_recommand_point);
        }
    }
}

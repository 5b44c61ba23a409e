/*
 * Binds category entries, each with a cover, a title and a book count, into square cards for a
 * RecyclerView, sized so three fit across the screen. The owner fills it with setItems and may
 * extend it with appendItems. Each bound card, when tapped, sends a statistics event tagged with
 * the channel name and position and then opens the entry's link through IntentNavigator.
 * getPageCount reports how many 16-item pages the current items span.
 */
package com.tortemex.fread.bookstore.view.apadter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRoomIBean;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.widget.RoundShadowLayout;
import com.tortemex.fread.framework.utils.ImageLoader;

import app.link.IntentNavigator;

import java.util.HashMap;
import java.util.List;

public class BookRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    /**
     * The channel name is used only in the click statistics label.
     */
    private String channelName;

    public BookRoomAdapter(Activity activity, String channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }

    /**
     * Ceiling of item count over 16: e.g. 33 items give 33 / 16 = 2 plus 1 for the remainder, so 3
     * pages; 32 give exactly 2; zero items give 0.
     */
    public int getPageCount() {
        return getItemCount() % 16 == 0 ? getItemCount() / 16 : getItemCount() / 16 + 1;
    }

    /**
     * Keeps the caller's list object itself, so appendItems later adds to that same list.
     */
    public void setItems(List<BookRoomIBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setItems has supplied a list, so items appended before that are dropped.
     */
    public void appendItems(List<BookRoomIBean> items) {
        if (this.items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    private List<BookRoomIBean> items;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookRoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fy_bookroom_adapter_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BookRoomViewHolder bookRoomViewHolder = (BookRoomViewHolder) holder;
        // The first three positions get no top padding; every later card gets 5 dp so rows below
        // the first are spaced apart.
        if (position < 3) {
            bookRoomViewHolder.itemView.setPadding(0, 0, 0, 0);
        } else {
            bookRoomViewHolder.itemView.setPadding(0, CommonUtils.dpToPx(5f), 0, 0);
        }
        //计算图片 宽高 每行3个，则宽为屏幕1/3
        int imgCondition = CommonUtils.getScreenWidth() - CommonUtils.dpToPx(14f);
        // The card side is a third of the screen width less 14 dp, set as both width and height to
        // make it square; e.g. a 1080 px screen where 14 dp is 42 px gives (1080 - 42) / 3 = 346
        // px.
        ViewGroup.LayoutParams layoutParams = bookRoomViewHolder.cardView.getLayoutParams();
        layoutParams.height = imgCondition / 3;
        layoutParams.width = imgCondition / 3;

        // A null entry still binds, showing empty text with the default icon, and a tap on it
        // opens an empty link.
        final BookRoomIBean book = items.get(position);
        ImageLoader.displayWithOptions(bookRoomViewHolder.bookImage, book == null ? "" : book.getImageUrl(), false, R.mipmap.fy_category_default_icon, 2, false, false, true, true);
        bookRoomViewHolder.typeView.setText(book == null ? "" : book.getTitle());
        String numDesc = book == null ? "" : book.getDesc();
        // The count text is built by joining two string resources around the entry's desc value.
        bookRoomViewHolder.numView.setText(activity.getResources().getString(R.string.fy_gong) + numDesc + activity.getResources().getString(R.string.fy_book_num_desc));
        bookRoomViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap map = new HashMap<>();
                // position is the value captured at bind time, so the label reports the position
                // the card had when it was last bound.
                map.put("IF_BOOK_ROOM_LIST_CLICK", "频道：" + channelName + "，位置：" + position);
                StatisticsHelper.onEvent(activity, "IF_BOOK_ROOM_LIST_CLICK", map);
                IntentNavigator.openLink(activity, book == null ? "" : book.getScheme());
            }
        });
    }

    /**
     * Holds the four views of one card, looked up once when the holder is created, so binding does
     * no lookups.
     */
    private class BookRoomViewHolder extends RecyclerView.ViewHolder {
        private RoundShadowLayout cardView;
        private ImageView bookImage;
        private TextView typeView;
        private TextView numView;

        public BookRoomViewHolder(View itemView) {
            super(itemView);
            cardView = (RoundShadowLayout) itemView.findViewById(R.id.card_view);
            bookImage = (ImageView) itemView.findViewById(R.id.iv_book_image);
            typeView = (TextView) itemView.findViewById(R.id.tv_book_type);
            numView = (TextView) itemView.findViewById(R.id.tv_book_num);
        }

    }
}

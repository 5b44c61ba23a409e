/*
 * Binds a list of recommended books to pager pages: each page inflates one item layout, fills it
 * with the title, author, intro and cover of the book at its position, and opens that book's
 * detail link when tapped. The list is held by reference, getDataList returns it as is, and the
 * page count follows its size, with a null list counting as zero.
 */
package com.tortemex.fread.bookshelf.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.fread.bookshelf.R;
import com.tortemex.fread.bookshelf.model.RecommandBook;
import com.tortemex.fread.commonlib.external.StatisticsHelper;
import com.tortemex.fread.commonlib.view.viewpager.BasePagerAdapter;
import com.tortemex.fread.framework.utils.ImageLoader;
import app.link.IntentNavigator;

import java.util.List;

public class RecommendBookAdapter extends BasePagerAdapter<RecommandBook> {
    private Context context;
    private List<RecommandBook> books;

    public RecommendBookAdapter(Context context, List<RecommandBook> bookList) {
        this.context = context;
        this.books = bookList;
    }

    /**
     * Builds a deep link to the book's detail at chapter 1 and hands it to the navigator; a null
     * book gives an empty id. The constructor's context is cast to Activity here, so taps need an
     * Activity context.
     */
    private void openBookDetail(RecommandBook book) {

        String id = (book != null ? book.getId() + "" : "");
        String url = "fread://fyreader?type=bookDetail&id=" + id + "&chapter=1";

        IntentNavigator.openLink((Activity) context, url);
    }

    /**
     * 给Item填充数据
     */
    private void bindItemView(View itemView, final int position) {

        ImageView recommend = itemView
                .findViewById(R.id.recommand_pic);
        TextView bookname = itemView.findViewById(R.id.book_name);
        TextView author = itemView.findViewById(R.id.author_name);
        TextView bookInfo = itemView.findViewById(R.id.book_desc);
        LinearLayout bookLay = itemView.findViewById(R.id.book_lay);

        // A null list or a position at or past its size leaves the inflated layout unfilled and
        // with no click listener.
        if (books != null && books.size() > position) {

            // 推荐图书
            RecommandBook book = books.get(position);
            bookname.setText(book.getBookname());
            author.setText(book.getAuthor());
            bookInfo.setText(book.getIntro());
            // The listener reads the list again at click time, so it opens whatever book the
            // shared list holds at this position by then.
            bookLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsHelper.onEvent(context, "IF_BOOKSHELF_RECOMMENDBOOK_CLICK");
                    openBookDetail(books.get(position));
                }
            });
            // A null or empty cover URL shows a local placeholder drawable instead of starting a
            // load.
            if (!TextUtils.isEmpty(books.get(position).getCoverUrl())) {
                ImageLoader.displayWithTransform(recommend,
                        books.get(position).getCoverUrl(), 2);
            } else {
                recommend.setImageDrawable(context.getResources().getDrawable(R.drawable.fy_history_item_bg));
            }

        }
    }

    @Override
    public List<RecommandBook> getDataList() {
        return this.books;
    }

    @Override
    public int getItemCount() {
        if (books != null && !books.isEmpty()) {
            return books.size();
        }
        return 0;
    }

    @Override
    public Object instantiateView(ViewGroup container, int position) {
        // Each call inflates a new page and adds it to the container, then returns that view to
        // the caller.
        View v = View.inflate(context, R.layout.shelfviewpageitem, null);
        bindItemView(v, position);
        container.addView(v);
        return v;
    }
}

/*
 * Displays one book-store cell as a cover, a title and an author inside a frame layout. Each
 * constructor inflates fy_v_bookitem_layout into this view and binds the three child views.
 * setBookStoreCellBean keeps the activity and scheme and fills all three views. setMobclickAgent
 * stores the statistics id, tag and position.
 */
package com.tortemex.audiobooklib.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.framework.utils.ImageLoader;

public class VBookItemView extends FrameLayout {
    private Activity activity;
    /**
     * Starts at -1, with an empty tag, until setMobclickAgent runs.
     */
    private int statId = -1;
    private int statPosition;
    private String bookScheme;
    private String statTag = "";

    private View rootView;
    private ImageView bookImage;
    private BoldTextView bookName;
    private TextView bookAuthor;

    public VBookItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public VBookItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VBookItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this view as the parent attaches the layout and returns this view, so
        // bindViews searches its children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fy_v_bookitem_layout, this);
        bindViews();
    }

    private void bindViews() {
        bookImage = rootView.findViewById(R.id.iv_book_image);
        bookName = rootView.findViewById(R.id.tv_book_name);
        bookAuthor = rootView.findViewById(R.id.tv_book_author);
    }

    private void setBookAuthor(String text) {
        if (bookAuthor != null) {
            bookAuthor.setText(text);
        }
    }

    private void setBookImage(String imageUrl) {
        if (bookImage != null) {
            // A null URL is turned into an empty string, and the default book icon is used as the
            // placeholder image.
            ImageLoader.displayWithPlaceholder(this.bookImage, imageUrl == null ? "" : imageUrl, 2, R.mipmap.fy_big_book_default_icon);
        }
    }

    private void setBookName(String text) {
        if (bookName != null) {
            bookName.setText(text);
        }
    }

    public void  setBookStoreCellBean(Activity activity,BookStoreCellBean bookStoreCellBean){
        this.activity = activity;
        // A null bean is shown as empty text and an empty image URL, so the placeholder appears
        // and the text views are cleared rather than keeping earlier content.
        bookScheme = bookStoreCellBean == null ? "": bookStoreCellBean.getScheme();

        setBookImage(bookStoreCellBean == null ? "": bookStoreCellBean.getImageUrl());
        setBookName(bookStoreCellBean == null ? "" : bookStoreCellBean.getTitle());
        setBookAuthor(bookStoreCellBean == null ? "" : bookStoreCellBean.getAuthor());

    }

    public void setMobclickAgent(int statId, String statTag, int statPosition) {
        this.statId = statId;
        this.statTag = statTag;
        this.statPosition = statPosition;
    }
}

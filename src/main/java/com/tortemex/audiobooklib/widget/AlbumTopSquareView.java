/*
 * Shows one album's cover, listen icon, title, author, state and price inside a frame layout. Each
 * constructor inflates album_top_layout straight into this view and then looks up the child views,
 * so the view fields are filled before any setter can run. Every setter checks its target view for
 * null first, so a layout that lacks one of the ids just leaves that part blank instead of
 * throwing. The statistics id, tag and position are held as plain fields and are set together
 * through setMobclickAgent.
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
import com.tortemex.fread.commonlib.view.widget.BoldTextView;
import com.tortemex.fread.framework.utils.ImageLoader;

public class AlbumTopSquareView extends FrameLayout {

    private Activity activity;
    /**
     * Starts at -1, with an empty tag, until setMobclickAgent supplies real values.
     */
    private int mStatId = -1;
    private int statPosition;
    private String mStatTag = "";

    private View rootView;
    private ImageView bookImage;
    private ImageView listenIcon;
    private BoldTextView bookName;
    private TextView bookAuthor;
    private TextView bookLabel, bookPrice, bookState, bookSummary, bookInfo;

    public AlbumTopSquareView(@NonNull Context context) {
        super(context);
        initView();
    }

    public AlbumTopSquareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AlbumTopSquareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Passing this view as the parent attaches the inflated layout to it, so inflate returns
        // this view itself and bindViews searches its new children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.album_top_layout, this);
        bindViews();
    }

    private void bindViews() {
        bookImage = rootView.findViewById(R.id.iv_book_image);
        listenIcon = rootView.findViewById(R.id.iv_listen);
        bookName = rootView.findViewById(R.id.tv_book_name);
        bookAuthor = rootView.findViewById(R.id.tv_author);
        bookState = (TextView) rootView.findViewById(R.id.tv_book_state);
        bookPrice = (TextView) rootView.findViewById(R.id.tv_price);
    }

    private void setBookAuthor(String text) {
        if (bookAuthor != null) {
            bookAuthor.setText(text);
        }
    }

    private void setBookImage(String imageUrl) {
        if (bookImage != null) {
            // A null URL is turned into an empty string before loading, and the default book icon
            // is used as the placeholder image.
            ImageLoader.displayWithPlaceholder(this.bookImage, imageUrl == null ? "" : imageUrl, 2, R.mipmap.fy_big_book_default_icon);
        }
    }

    private void setBookName(String text) {
        if (bookName != null) {
            bookName.setText(text);
        }
    }

    private void setBookSinglePrice(String text) {
        if (bookPrice != null) {
            bookPrice.setText(text);
        }
    }


    private void setBookState(String bookState) {

        if (this.bookState != null) {
            this.bookState.setText(bookState);
        }
    }

    /**
     * All three values are replaced at once; a null tag is stored as given.
     */
    public void setMobclickAgent(int statId, String statTag, int statPosition) {
        this.mStatId = statId;
        this.mStatTag = statTag;
        this.statPosition = statPosition;
    }
}

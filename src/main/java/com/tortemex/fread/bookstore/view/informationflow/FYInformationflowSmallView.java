/*
 * Shows one information-flow entry with a single small cover, using the
 * fy_information_flow_small_img_view layout with the same child ids as the large variant. The
 * constructor inflates that layout into this frame and caches the title, author, comment-count and
 * cover views. Each setter fills one of them and returns this view, so calls can be chained.
 */
package com.tortemex.fread.bookstore.view.informationflow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.framework.utils.ImageLoader;

import app.AppContextHolder;

public class FYInformationflowSmallView extends FrameLayout {
    private TextView titleView;
    private ImageView coverView;
    private TextView actorView;
    private TextView commentNumView;

    public FYInformationflowSmallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fy_information_flow_small_img_view, this);
        initViews();
    }

    private void initViews() {
        this.titleView = findViewById(R.id.information_flow_item_title);
        this.actorView = findViewById(R.id.information_flow_item_actor);
        this.commentNumView = findViewById(R.id.information_flow_item_commentnum);
        this.coverView = findViewById(R.id.information_flow_item_img);

    }

    /**
     * Null or empty input shows the fy_nameless string instead, so the author line is not left
     * blank.
     */
    public FYInformationflowSmallView setActor(String actorName) {
        if (actorName == null || actorName.equals("")) {
            actorName = AppContextHolder.context.getString(R.string.fy_nameless);
        }
        this.actorView.setText(actorName);
        return this;
    }

    public FYInformationflowSmallView setCommentNum(String commentNum){
        this.commentNumView.setText(commentNum);
        return this;
    }

    /**
     * The url goes unchecked to ImageLoader with the fy_book_cover_bg mipmap, and the cover view's
     * visibility is never changed here.
     */
    public FYInformationflowSmallView setCover(String url){
        ImageLoader.setBackgroundAndDisplay(this.coverView, url, R.mipmap.fy_book_cover_bg);
        return this;
    }

    public FYInformationflowSmallView setTitle(String title){
        this.titleView.setText(title);
        return this;
    }
}

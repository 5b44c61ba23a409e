/*
 * Shows one information-flow entry with up to three cover images, a title, an author name and a
 * comment count. The constructor inflates fy_information_flow_item_view into this frame and caches
 * the child views; every setter writes to them and returns this for chaining. setCoverList maps a
 * list onto the three slots through setCovers, which shows a slot only when its url is non-empty.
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

import java.util.List;

import app.AppContextHolder;

public class FYInformationflowItemView extends FrameLayout {
    private TextView titleView;
    private ImageView coverView1;
    private ImageView coverView2;
    private ImageView coverView3;
    private TextView actorView;
    private TextView commentNumView;

    public FYInformationflowItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.fy_information_flow_item_view, this);
        initViews();
    }

    private void initViews() {
        this.titleView = findViewById(R.id.information_flow_item_title);
        this.actorView = findViewById(R.id.information_flow_item_actor);
        this.commentNumView = findViewById(R.id.information_flow_item_commentnum);

        this.coverView1 = findViewById(R.id.information_flow_item_img_1);
        this.coverView2 = findViewById(R.id.information_flow_item_img_2);
        this.coverView3 = findViewById(R.id.information_flow_item_img_3);
    }

    /**
     * A null or empty name falls back to the fy_nameless string.
     */
    public FYInformationflowItemView setActor(String actorName) {
        if (actorName == null || actorName.equals("")) {
            actorName = AppContextHolder.context.getString(R.string.fy_nameless);
        }
        this.actorView.setText(actorName);
        return this;
    }

    public FYInformationflowItemView setCommentNum(String commentNum){
        this.commentNumView.setText(commentNum);
        return this;
    }

    /**
     * Each slot is handled on its own. A non-empty url is loaded and made visible, while null or
     * "" makes that slot INVISIBLE, which keeps its space in the layout rather than collapsing it
     * as GONE would. For example, setCovers("a", null, "c") shows the first and third images with
     * a gap in the middle.
     */
    public FYInformationflowItemView setCovers(String url1, String url2,String url3 ){
        if (url1 != null && !url1.equals("")){
            ImageLoader.setBackgroundAndDisplay(this.coverView1, url1, R.mipmap.fy_book_cover_bg);
            this.coverView1.setVisibility(VISIBLE);
        }else {
            this.coverView1.setVisibility(INVISIBLE);
        }

        if (url2 != null && !url2.equals("")){
            ImageLoader.setBackgroundAndDisplay(this.coverView2, url2, R.mipmap.fy_book_cover_bg);
            this.coverView2.setVisibility(VISIBLE);
        }else {
            this.coverView2.setVisibility(INVISIBLE);
        }

        if (url3 != null && !url3.equals("")){
            ImageLoader.setBackgroundAndDisplay(this.coverView3, url3, R.mipmap.fy_book_cover_bg);
            this.coverView3.setVisibility(VISIBLE);
        }else {
            this.coverView3.setVisibility(INVISIBLE);
        }

        return this;
    }

    /**
     * A null or empty list returns without touching the slots, so covers from an earlier call stay
     * in place. Otherwise the first three urls are used and any beyond them are ignored. A list of
     * 2 fills slots one and two and hides the third; a list of 5 uses indices 0 to 2.
     */
    public FYInformationflowItemView setCoverList(List<String> urlList){
        if (urlList == null || urlList.size() <= 0 ){
            return this;
        }
        if (urlList.size() < 2 ){
            setCovers(urlList.get(0), null, null);
        } else if (urlList.size() < 3 && urlList.size() >= 2) {
            setCovers(urlList.get(0), urlList.get(1), null);
        } else if (urlList.size() >= 3){
            setCovers(urlList.get(0), urlList.get(1), urlList.get(2));
        }
        return this;
    }

    public FYInformationflowItemView setTitle(String title){
        this.titleView.setText(title);
        return this;
    }
}

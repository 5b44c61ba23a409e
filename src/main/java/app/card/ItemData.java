/*
 * Mutable holder for one card's display data: an image URL, a title, a subtitle, a tag list and an
 * anchor view. Each field stays null until its setter runs.
 */
package app.card;

import android.view.View;

import java.util.ArrayList;

/**
 * <p>
 * FileName: ItemData
 */
public class ItemData {

    private String imageUrl;
    private String title;
    private String subtitle;
    private ArrayList<String> tags;
    /**
     * This holds a live View reference, so an ItemData kept longer than that view also keeps the
     * view reachable.
     */
    private View anchorView;

    public String getSubtitle() {
        return subtitle;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String mSubtitle) {
        this.subtitle = mSubtitle;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The caller's list is stored itself, not copied, so later changes to that list show through
     * getTags.
     */
    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

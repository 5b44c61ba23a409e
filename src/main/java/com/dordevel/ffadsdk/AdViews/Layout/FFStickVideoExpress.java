/*
 * Wraps a sticky video ad item in an FFAdView. notifyDisplay forwards to the item's render once
 * setFFAdItem has supplied an item, and clearFFAdItem detaches it so later calls do nothing. The
 * view also carries a source string, a playback listener and a BoundData created with it.
 */
package com.dordevel.ffadsdk.AdViews.Layout;

import android.content.Context;

import binding.BoundData;
import com.dordevel.ffadsdk.AdViews.StickVideo.AbstractStickVideoAd;
import com.dordevel.ffadsdk.AdViews.StickVideo.StickVideoPlaybackListener;
import com.dordevel.ffadsdk.FFCore.layout.FFAdView;

public class FFStickVideoExpress extends FFAdView{
    private Context context;
    private AbstractStickVideoAd adItem;
    /**
     * Starts empty rather than null.
     */
    private String source = "";
    public BoundData boundData;

    public FFStickVideoExpress(Context context) {
        super(context);
        this.context = context;
        // Created once here; the public field and getBoundData give the same object.
        boundData = new BoundData();
    }


    public StickVideoPlaybackListener videoMediaListener;


    public void notifyDisplay() {
        // Skipped while no item is set or after clearFFAdItem.
        if (adItem != null) {
            adItem.render();
        }
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setFFAdItem(AbstractStickVideoAd adItem){
        this.adItem = adItem;
    }

    public void  clearFFAdItem(){
        this.adItem = null;
    }




    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Defers only to the superclass; visibility changes get no handling of their own here.
        super.onWindowVisibilityChanged(visibility);


    }



    public void setVideoMediaListener(StickVideoPlaybackListener listener){
        videoMediaListener = listener;
    }

    public BoundData getBoundData(){
        return boundData;
    }

}

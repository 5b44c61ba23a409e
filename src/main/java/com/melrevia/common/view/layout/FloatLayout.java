/*
 * A floating widget with an album image and a play button that spins. The two-argument constructor
 * inflates the layout, binds both views, hooks the button to open the audio player through the
 * router's audio service, and prepares an endless rotation animator. setImgUrl loads the image and
 * starts the spin, stopRotation halts it, and clearAlbum releases the image request.
 */
package com.melrevia.common.view.layout;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melrevia.common.R;
import com.tortemex.fread.framework.utils.GlideCircleTransform;
import com.melrevia.common.utils.DimensionUtils;
import com.tortemex.android.routerlib.fyusercenter.FYAudioService;

import app.router.RouterServices;

public class FloatLayout extends FrameLayout {


    private FrameLayout playButton;
    private final ImageView albumView;

    public void clearAlbum(){
        if(albumView != null){
            // Glide.clear cancels any pending load into the view and frees the resources held for
            // it.
            Glide.clear(albumView);
        }
    }

    private Context context;
    private ObjectAnimator rotateAnimator;

    public FloatLayout(Context context) {
        // Delegates to the two-argument constructor, which does all inflation and view binding.
        this(context,null);
        this.context = context;
    }


    private float downX;
    private float downY;
    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.float_littlemonk_layout,this);
        playButton = findViewById(R.id.fl_play);
        albumView = findViewById(R.id.iv_album);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside this listener, context is the constructor parameter it captured. If no
                // audio service is registered, the click does nothing.
                FYAudioService audioService = RouterServices.getAudioService();
                if(audioService != null){
                    audioService.openAudioPlayer(context);
                }
            }
        });
        initRotation();
    }

    private void initRotation() {
        // Turns playButton from 0 to 360 degrees over 3000 ms at constant speed. Each cycle
        // restarts from 0 and repeats forever, so the motion stays even across cycles.
        rotateAnimator = ObjectAnimator.ofFloat(playButton, "rotation", 0f, 360f);
        rotateAnimator.setDuration(3000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void startRotation() {
        if(rotateAnimator == null){
            return;
        }
        // Cancelling first makes each call restart the spin from 0 degrees, even when it is
        // already running.
        rotateAnimator.cancel();
        rotateAnimator.start();
    }

    public void stopRotation() {
        if(rotateAnimator == null){
            return;
        }
        rotateAnimator.cancel();
    }

    private long lastUpdateTime;
    private long lastClickTime;

    public void setImgUrl(String imgUrl) {
        // The image is loaded into a 47dp square, converted to pixels for the screen density, with
        // a placeholder and a circular crop. SOURCE disk caching keeps the original download, and
        // dontAnimate skips the fade-in.
        Glide.with(albumView.getContext()).load(imgUrl).
                override(DimensionUtils.dpToPxInt(albumView.getContext(),47),DimensionUtils.dpToPxInt(albumView.getContext(),47)).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().placeholder(R.mipmap.ic_pic_bg_circluar).transform(new GlideCircleTransform(albumView.getContext())).
                into(albumView);
        // The spin starts immediately rather than waiting for the image to finish loading.
        startRotation();
    }
}

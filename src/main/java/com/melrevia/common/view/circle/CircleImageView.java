/*
 * Clips normal ImageView drawing to a circle inscribed in the view, and loads remote images
 * through Glide.
 */
package com.melrevia.common.view.circle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 圆形头像：图片裁成内切圆显示
 */
public class CircleImageView extends ImageView {
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The radius uses the shorter side: a 200x100 view gets a circle centred at (100, 50) with
        // radius 50. The path is a reused field that is reset each frame.
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore confine the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * 加载网络头像，加载中和失败时显示 defaultResId
     */
    public void setImageUrl(String url, int defaultResId) {
        Glide.with(getContext()).load(url).placeholder(defaultResId).error(defaultResId).dontAnimate().into(this);
    }
}

/*
 * Changes each page's look according to its distance from the centre while paging.
 */
package com.tortemex.fread.commonlib.view.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 离开中间的页面按偏移缩小、变淡、旋转和平移(各参数为偏移一页时的变化量)
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private final float scale;
    private final float alpha;
    private final float rotation;
    private final float translation;

    public ScalePageTransformer(float scale, float alpha, float rotation, float translation) {
        this.scale = scale;
        this.alpha = alpha;
        this.rotation = rotation;
        this.translation = translation;
    }

    @Override
    public void transformPage(View page, float position) {
        // Scale and alpha use the distance capped at one page: a scale of 0.2 at position 0.5
        // gives 0.9, and an alpha of 0.5 gives 0.75.
        float offset = Math.min(Math.abs(position), 1f);
        page.setScaleX(1 - scale * offset);
        page.setScaleY(1 - scale * offset);
        page.setAlpha(1 - alpha * offset);
        // Rotation and translation use the signed, uncapped position, so they flip with the side
        // and keep growing beyond one page; translation is a share of the page width.
        page.setRotationY(rotation * position);
        page.setTranslationX(translation * position * page.getWidth());
    }
}

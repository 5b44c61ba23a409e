/*
 * Slides a view horizontally across the full screen width by animating translationX over 300 ms,
 * then notifies an optional listener. The slide-in methods make the view visible and move it from
 * one screen width off-screen back to 0. The slide-out methods move it from 0 to one screen width
 * off-screen and set it GONE before notifying. A null view returns at once without calling the
 * listener.
 */
package com.tortemex.fread.framework.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import app.layout.AnimationEndListener;

import com.melrevia.common.utils.CommonUtils;

public class ViewSlideUtils {
    public static void slideInFromLeft(final View view, final AnimationEndListener listener) {
        if(view == null) {
            return;
        }
        // The view is made visible before the animation starts so its first frames are drawn; it
        // may still be GONE from an earlier slide out.
        view.setVisibility(View.VISIBLE);
        // With a screen width of 1080, this animates from -1080 to 0, so the view enters from the
        // left edge.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[] { -CommonUtils.getScreenWidth(), 0 });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null) {
                    listener.onEnd();
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public static void slideInFromRight(final View view, final AnimationEndListener listener) {
        if(view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[] { CommonUtils.getScreenWidth(), 0 });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(listener != null) {
                    listener.onEnd();
                }
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public static void slideOutToLeft(final View view, final AnimationEndListener listener) {
        if(view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0, -CommonUtils.getScreenWidth() });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view is hidden before the listener runs, so the listener already sees it
                // GONE; translationX stays at the off-screen value.
                view.setVisibility(View.GONE);
                if(listener != null) {
                    listener.onEnd();
                }

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    public static void slideOutToRight(final View view, final AnimationEndListener listener) {
        if(view == null) {
            return;
        }
        // Each call creates a new animator, and a slide already running on the same view is not
        // cancelled here.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", new float[] { 0, CommonUtils.getScreenWidth() });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                if(listener != null) {
                    listener.onEnd();
                }

            }
        });
        animator.setDuration(300);
        animator.start();
    }
}

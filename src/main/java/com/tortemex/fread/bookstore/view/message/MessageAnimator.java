/*
 * Animates a message view open and closed by changing its layout height between 0 and a set height
 * while fading its alpha between 0.1 and 1. show runs expand-and-fade-in, waits, then runs
 * collapse-and-fade-out, reporting the second phase to a listener; hide runs only the collapse
 * phase. A duration or delay left at 0 is treated as 300 ms and 2000 ms. The height must be set
 * before show or hide, because each animator reads it when it is created.
 */
package com.tortemex.fread.bookstore.view.message;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class MessageAnimator {

    private int height;
    private int duration;
    private int delay;
    public interface MessageAnimationListener{
        void end();
        void start();
    }


    public Animator createFadeOutAnimator(final View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.1F);
    }

    public void hide(final View view) {
        AnimatorSet set = new AnimatorSet();
        set.play(createCollapseAnimator(view)).with(createFadeOutAnimator(view));
        set.setDuration(duration==0?300:duration);
        set.start();
    }

    public Animator createCollapseAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated Integer is turned into an int through its string form. The value is
                // written into the view's layout params, so the view must already have params, as
                // it does once it has been added to a parent.
                int value = Integer.valueOf(animation.getAnimatedValue() + "");
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getDelay() {
        return delay;
    }

    public void show(final View view, long delay) {
        show(view,delay,null);
    }
    /**
     * The delay argument postpones the whole sequence, while the delay field sets how long the
     * message stays open. With delay 500 and both fields at 0, the expand runs from 500 to 800 ms,
     * the collapse starts at 2800 ms and ends at 3100 ms.
     */
    public void show(final View view, long delay, final MessageAnimationListener listener) {
        AnimatorSet set1 = new AnimatorSet();
        set1.play(createExpandAnimator(view)).with(createFadeInAnimator(view));
        set1.setDuration(duration==0?300:duration);


        AnimatorSet set2 = new AnimatorSet();
        set2.play(createCollapseAnimator(view)).with(createFadeOutAnimator(view));
        set2.setDuration(duration==0?300:duration);
        set2.setStartDelay(this.delay==0 ? 2000 : this.delay);
        // The listener is attached to the collapse set only, so its start and end callbacks belong
        // to the closing phase, not to the expand.
        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {

                    listener.start();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.end();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(delay);
        set.play(set1).before(set2);
        set.start();
    }
    public Animator createFadeInAnimator(final View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0.1F, 1.0F);

    }
    public Animator createExpandAnimator(final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(0, height);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Integer.valueOf(animation.getAnimatedValue() + "");
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;

    }
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}

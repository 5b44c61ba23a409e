/*
 * Lets a caller run code once an animation ends; nothing is passed.
 */
package app.layout;

/**
 * 动画结束回调
 */
public interface AnimationEndListener {
    void onEnd();
}

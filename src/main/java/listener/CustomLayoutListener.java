/*
 * One-method callback; the implementer receives the view once it has loaded.
 */
package listener;

import android.view.View;

/**
 * 选择器自定义布局载入后回调，用来绑定布局里的按钮
 */
public interface CustomLayoutListener {
    void customLayout(View v);
}

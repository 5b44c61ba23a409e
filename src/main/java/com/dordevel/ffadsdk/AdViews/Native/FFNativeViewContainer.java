/*
 * A view container for native ads that adds nothing to the NativeAdContainer it extends from the
 * com.qq.e ads library. Each constructor passes its arguments straight to the matching parent
 * constructor, and bindClickViews receives it as the parent view.
 */
package com.dordevel.ffadsdk.AdViews.Native;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.content.Context;
import android.util.AttributeSet;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

//原生广告的载体视图容器

public class FFNativeViewContainer extends NativeAdContainer {
    public FFNativeViewContainer(Context context) {
        super(context);
    }

    public FFNativeViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FFNativeViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

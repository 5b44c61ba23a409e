/*
 * Comic page image that inherits pinch-zoom and drag from PhotoView and adds only the inflation
 * constructor.
 */
package com.tortemex.fread.comic.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * 可双指缩放、拖动的漫画页图片
 */
public class TouchImageView extends PhotoView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

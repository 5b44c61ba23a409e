/*
 * Replaces a SeekBar's progress drawable with the drawable that the setter's attribute references
 * in the style themeResId. A setter without a view is skipped.
 */
package com.tortemex.fread.bookview.colorful.setter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import com.tortemex.fread.framework.utils.LogUtils;

public class ProgressBarThemeSetter extends ViewThemeSetter {
    public ProgressBarThemeSetter(int viewId, int attrId) {
        super(viewId, attrId);
    }

    public ProgressBarThemeSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeResId) {
        LogUtils.logEntry();

        if (view != null) {
            // Any view other than a SeekBar (or a subclass of it) throws ClassCastException here.
            SeekBar seekBar = (SeekBar) view;

            TypedArray a = newTheme.obtainStyledAttributes(themeResId, new int[]{attrId});
            // Id 0 when the style lacks the attribute, which makes getDrawable throw
            // Resources.NotFoundException.
            int resourceId = a.getResourceId(0, 0x0);
            Drawable drawable = view.getResources().getDrawable(resourceId);
            a.recycle();

            seekBar.setProgressDrawable(drawable);
        }
    }
}

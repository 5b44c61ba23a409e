/*
 * Swaps the image of an ImageButton for the drawable that the setter's attribute references in the
 * style themeResId. The lookup is the same as in the background drawable setter, and nothing is
 * done when the setter holds no view.
 */
package com.tortemex.fread.bookview.colorful.setter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.tortemex.fread.framework.utils.LogUtils;

public class ImageViewThemeSetter extends ViewThemeSetter {
    public ImageViewThemeSetter(int viewId, int attrId) {
        super(viewId, attrId);
    }

    public ImageViewThemeSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeResId) {
        LogUtils.logEntry();

        if (view != null) {
            // The view must be an ImageButton; any other view type throws ClassCastException on
            // this cast.
            ImageButton imageButton = (ImageButton) view;

            TypedArray a = newTheme.obtainStyledAttributes(themeResId, new int[]{attrId});
            // A style that lacks the attribute gives id 0, and getDrawable then throws
            // Resources.NotFoundException.
            int resourceId = a.getResourceId(0, 0x0);
            Drawable dawable = view.getResources().getDrawable(resourceId);
            a.recycle();

            imageButton.setImageDrawable(dawable);
        }
    }

}

/*
 * Paints a view's background with the color that the setter's attribute resolves to in the given
 * theme, via resolveColor. A setter without a view changes nothing.
 */
package com.tortemex.fread.bookview.colorful.setter;

import android.content.res.Resources;
import android.view.View;

import com.tortemex.fread.framework.utils.LogUtils;

public class BackgroundColorThemeSetter extends ViewThemeSetter {

    public BackgroundColorThemeSetter(int viewId, int attrId) {
        super(viewId, attrId);
    }

    public BackgroundColorThemeSetter(View view, int attrId) {
        super(view, attrId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeResId) {
        LogUtils.logEntry();

        if (view != null) {
            LogUtils.debug("mView is not null");
            LogUtils.debug("newTheme" + newTheme);
            // An attribute missing from the theme resolves to 0, which gives a fully transparent
            // background.
            view.setBackgroundColor(resolveColor(newTheme));
        }
    }
}

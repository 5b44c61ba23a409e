/*
 * Recolors a TextView's text with the color that its attribute resolves to in the new theme.
 */
package com.tortemex.fread.bookview.colorful.setter;

import android.content.res.Resources;
import android.widget.TextView;

public class TextColorThemeSetter extends ViewThemeSetter {
    public TextColorThemeSetter(int viewId, int attrId) {
        super(viewId, attrId);
    }

    public TextColorThemeSetter(TextView textView, int attrId) {
        super(textView, attrId);
    }

    @Override
    public void apply(Resources.Theme newTheme, int themeResId) {

        // A setter made from an id alone holds no view and stops here. A held view that is not a
        // TextView would fail the cast below.
        if (view == null) {
            return;
        }

        ((TextView) view).setTextColor(resolveColor(newTheme));

    }

}

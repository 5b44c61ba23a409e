/*
 * Sets a view's background to the drawable that the setter's attribute references in the style
 * named by themeResId, and does nothing when no view is held.
 */
package com.tortemex.fread.bookview.colorful.setter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundDrawableThemeSetter extends ViewThemeSetter {
	
	public BackgroundDrawableThemeSetter(int viewId, int attrId) {
		super(viewId, attrId);
	}
	
	public BackgroundDrawableThemeSetter(View view, int attrId) {
		super(view, attrId);
	}
	
	@Override
	public void apply(Resources.Theme newTheme, int themeResId) {
		if (view == null) {
			return;
		}
		// Reads the attribute straight from the style resource themeResId. A style without it
		// yields id 0, for which getDrawable throws Resources.NotFoundException.
		TypedArray a = newTheme.obtainStyledAttributes(themeResId,
				new int[] { attrId });
		int resourceId = a.getResourceId(0, 0x0);
		Drawable dawable = view.getResources().getDrawable(resourceId);
		a.recycle();

		view.setBackgroundDrawable(dawable);
	}

}

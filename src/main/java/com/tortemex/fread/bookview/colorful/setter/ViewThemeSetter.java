/*
 * Base for setters that restyle one view from one theme attribute. Subclasses implement apply and
 * share resolveColor.
 */
package com.tortemex.fread.bookview.colorful.setter;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public abstract class ViewThemeSetter {

	protected View view;
	
	protected int viewId;
	protected int attrId;

	
	public ViewThemeSetter(View view, int attr) {
		super();
		this.view = view;
		this.attrId = attr;
	}
	
	/**
	 * Only the id is stored and view stays null, so every apply shown here skips such a setter.
	 */
	public ViewThemeSetter(int viewId, int attr) {
		super();
		this.viewId = viewId;
		this.attrId = attr;
	}

	abstract public void apply(Resources.Theme newTheme, int themeResId);
	
	protected int resolveColor(Resources.Theme newTheme) {
		TypedValue colorValue  = new TypedValue();
		// resolveRefs set to true follows references to the final value. If the attribute is
		// missing, data keeps its default 0.
		newTheme.resolveAttribute(attrId, colorValue, true);
		return colorValue.data;

	}
	
	protected int getViewId() {
		// Reads the held view's id, or -1 without a view, rather than the viewId field.
		return view == null ? -1 : view.getId();
	}
	
	protected boolean isViewNull() {
		return view == null;
	}
}

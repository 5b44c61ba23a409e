/*
 * Keeps per-view setters that restyle views that are already inflated, using theme attributes, and
 * reapplies them when asked. A Builder is made from an activity or an attached fragment. Each add
 * call looks its view up at once and stores a setter, and build wraps that same Builder.
 * switchTheme first calls setTheme on the activity, then hands the activity's current theme and
 * the style id to every stored setter.
 */
package com.tortemex.fread.bookview.colorful;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tortemex.fread.bookview.colorful.setter.BackgroundColorThemeSetter;
import com.tortemex.fread.bookview.colorful.setter.BackgroundDrawableThemeSetter;
import com.tortemex.fread.bookview.colorful.setter.TextColorThemeSetter;
import com.tortemex.fread.bookview.colorful.setter.ViewThemeSetter;

import java.util.HashSet;
import java.util.Set;

public final class ThemeSwitcher {

	public static class Builder {
		
		Activity activity;
		
		/**
		 * A HashSet, so setters run in no fixed order, and one setter instance added twice is kept
		 * once.
		 */
		Set<ViewThemeSetter> setters = new HashSet<ViewThemeSetter>();
		
		public Builder(Activity activity) {
			
			this.activity = activity;
		}
		
		public Builder(Fragment fragment) {
			// The fragment must be attached, because the activity is read once here and used for
			// every later lookup.
			this.activity = fragment.getActivity();
		}
		
		private View findView(int id) {
			
			return activity.findViewById(id);
		}
		
		private void applyToSetters(int theme) {
			Resources.Theme otherTheme = activity.getTheme();
			for (ViewThemeSetter setter : setters) {
				setter.apply(otherTheme, theme);
			}
		}
		
		public Builder addSetter(ViewThemeSetter themeSetter) {
			
			setters.add(themeSetter);
			return this;
			
		}
		
		public Builder addTextColor(int viewId, int attrId) {
			
			// The view must already be in the activity's layout; otherwise the setter holds null
			// and does nothing. A found view that is not a TextView throws ClassCastException.
			TextView textView = (TextView)findView(viewId);
			setters.add(new TextColorThemeSetter(textView, attrId));
			return this;

		}
		
		public Builder addBackgroundColor(int viewId, int attrId) {
			
			View view = findView(viewId);
			setters.add(new BackgroundColorThemeSetter(view, attrId));
			return this;

		}
		
		public Builder addBackgroundDrawable(int viewId, int attrId) {
			
			View view = findView(viewId);
			setters.add(new BackgroundDrawableThemeSetter(view, attrId));
			return this;

		}
		
		public ThemeSwitcher build() {
			return new ThemeSwitcher(this);
		}
		
		
		protected void  applyTheme(int theme) {
			// setTheme runs before applyToSetters, so the theme the setters read already carries
			// the new style.
			activity.setTheme(theme);
			applyToSetters(theme);
		}
	}
	
	Builder builder;
	
	public void switchTheme(int theme) {
		builder.applyTheme(theme);
	}
	
	private ThemeSwitcher(Builder builder) {
		this.builder = builder;
	}
	 			
}

/*
 * Static helpers that set a menu item's content description or tooltip through the support menu
 * item interface. Each returns whatever item that call returns, so calls can be chained.
 */
package app.menu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.view.MenuItem;

import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemExt {

  @NonNull
  public static MenuItem setMenuItemDescription(SupportMenuItem menuItemWrapper, @Nullable CharSequence contentDescription) {
    return menuItemWrapper.setContentDescription(contentDescription);
  }

  @NonNull
  public static MenuItem setMenuItemTooltip(SupportMenuItem menuItemWrapper, @Nullable CharSequence tooltipText) {
    return menuItemWrapper.setTooltipText(tooltipText);
  }
}

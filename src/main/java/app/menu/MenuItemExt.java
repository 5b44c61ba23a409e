package app.menu;

import annotation.NonNull;
import annotation.Nullable;

import android.view.MenuItem;

public final class MenuItemExt {

  @NonNull
  public static MenuItem setMenuItemDescription(MenuItemWrapper menuItemWrapper, @Nullable CharSequence contentDescription) {
    return menuItemWrapper.setContentDescription(contentDescription);
  }

  /**
   * The given text becomes the tooltip, not the content description its parameter name suggests.
   */
  @NonNull
  public static MenuItem setMenuItemTooltip(MenuItemWrapper menuItemWrapper, @Nullable CharSequence contentDescription) {
    return menuItemWrapper.setTooltipText(contentDescription);
  }
}

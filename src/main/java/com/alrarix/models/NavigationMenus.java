/*
 * Groups three ListMenus sets for the toolbar, the bottom bar and the bottom bar's "more" entry;
 * the constructor creates the first two, and bottomMenuMore stays null until set.
 */
package com.alrarix.models;

import androidx.annotation.NonNull;

public class NavigationMenus {

  private ListMenus toolbarMenuItems, bottomMenuItems;
  private ListMenus bottomMenuMore;

  public NavigationMenus(){
    toolbarMenuItems = new ListMenus();
    bottomMenuItems = new ListMenus();
  }

  @NonNull
  public ListMenus getBottomMenuItems() {
    return bottomMenuItems == null ? new ListMenus() : bottomMenuItems;
  }

  /**
   * The menus of the bottom bar's "more" entry; empty when the document has none.
   */
  @NonNull
  public ListMenus getBottomMenuMore() {
    return bottomMenuMore == null ? new ListMenus() : bottomMenuMore;
  }

  /**
   * Unlike the other two getters this one has no fallback, so it returns null after
   * setToolbarMenuItems(null) or a JSON null.
   */
  public ListMenus getToolbarMenuItems() {
    return toolbarMenuItems;
  }

  public void setBottomMenuItems(@NonNull final ListMenus bottomMenuItems) {
    this.bottomMenuItems = bottomMenuItems;
  }

  public void setBottomMenuMore(ListMenus bottomMenuMore) {
    this.bottomMenuMore = bottomMenuMore;
  }

  public void setToolbarMenuItems(ListMenus toolbarMenuItems) {
    this.toolbarMenuItems = toolbarMenuItems;
  }
}

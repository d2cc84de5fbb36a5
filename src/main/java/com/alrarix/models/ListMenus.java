/*
 * Holds three MenuItem lists, named unlimited, free and anonymous, each starting empty; the
 * getters never return null.
 */
package com.alrarix.models;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class ListMenus {

  private ArrayList<MenuItem> menuUnlimited, menuFree, menuAnonymous;

  public ListMenus(){
    menuUnlimited = new ArrayList<>();
    menuFree = new ArrayList<>();
    menuAnonymous = new ArrayList<>();
  }

  @NonNull
  public ArrayList<MenuItem> getMenuAnonymous() {
    // The @NonNull on the setters is not enforced at runtime, so a null from a setter or a JSON
    // null gives a fresh empty list on each call, and items added to that list are not kept.
    return menuAnonymous == null ? new ArrayList<>() : menuAnonymous;
  }

  @NonNull
  public ArrayList<MenuItem> getMenuFree() {
    return menuFree == null ? new ArrayList<>() : menuFree;
  }

  @NonNull
  public ArrayList<MenuItem> getMenuUnlimited() {
    return menuUnlimited == null ? new ArrayList<>() : menuUnlimited;
  }

  public void setMenuAnonymous(@NonNull final ArrayList<MenuItem> menuAnonymous) {
    this.menuAnonymous = menuAnonymous;
  }

  public void setMenuFree(@NonNull final ArrayList<MenuItem> menuFree) {
    this.menuFree = menuFree;
  }

  public void setMenuUnlimited(@NonNull final ArrayList<MenuItem> menuUnlimited) {
    this.menuUnlimited = menuUnlimited;
  }
}

/*
 * Reports the integer id of the chosen popup menu item.
 */
package com.alrarix.interfaces;

public interface MenuPopupCallback {
    void onItemSelected(int itemId);
}

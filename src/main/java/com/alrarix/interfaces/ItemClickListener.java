/*
 * Generic click listener that receives the clicked item, the whole list and its position; the MVP
 * presenters' item handlers use the same three-part shape.
 */
package com.alrarix.interfaces;

import java.util.List;

public interface ItemClickListener<T> {
    void onItemClick(T item, List<T> itemList, int itemPosition);
}

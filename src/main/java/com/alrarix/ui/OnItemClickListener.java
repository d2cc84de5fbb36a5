/*
 * Callback that receives the adapter position of a clicked list item.
 */
package com.alrarix.ui;

public interface OnItemClickListener {

    void onItemClick(int position);


}

/*
 * Receives either the index of a chosen item or a selection made outside it.
 */
package com.alrarix.interfaces

interface PopupCallBack {

    fun onItemSelected(index: Int)

    fun outsideSelected()
}

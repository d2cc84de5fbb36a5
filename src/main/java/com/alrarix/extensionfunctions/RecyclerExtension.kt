/*
 * Removes every item decoration, going from the last index down so indices stay valid.
 */
package com.alrarix.extensionfunctions

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.clearDecorations() {
    if (itemDecorationCount > 0) {
        for (i in (itemDecorationCount - 1) downTo 0) {
            removeItemDecorationAt(i)
        }
    }
}

/*
 * Holds a horizontal and vertical scroll offset as one immutable value.
 */
package com.alrarix.models

data class ScrollPosition(val scrollX: Int, val scrollY: Int)

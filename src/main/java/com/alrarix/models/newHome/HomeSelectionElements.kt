/*
 * Groups two nullable string lists, unlimited and free, each of which starts empty rather than
 * null.
 */
package com.alrarix.models.newHome

data class HomeSelectionElements(
    var unlimited: List<String>? = emptyList(),
    val free: List<String>? = emptyList()
)

/*
 * Start and end colour palettes, matched by index, for the genre tile gradients.
 */
@file:JvmName("GenresAdapterKt")

package com.alrarix.adapters

fun getColorsStart() = arrayOf("#5E31FF", "#FCB80A", "#5AD70E", "#FF1212", "#FF31AD", "#FF6B00", "#00A3FF")
fun getColorsEnd() = arrayOf("#0D0196", "#FF8025", "#1F9601", "#960101", "#960140", "#FF0000", "#0A58CE")

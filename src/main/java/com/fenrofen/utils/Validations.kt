package com.fenrofen.utils

/**
 * A string is valid when it holds something other than blanks; null is never valid.
 */
fun String?.isValidString(): Boolean = !this.isNullOrBlank()

/**
 * A list is valid when it exists and holds at least one element.
 */
fun <T> List<T>?.isValidList(): Boolean = !this.isNullOrEmpty()

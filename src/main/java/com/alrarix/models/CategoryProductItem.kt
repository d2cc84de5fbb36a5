/*
 * Immutable pair of an integer id and a name string.
 */
package com.alrarix.models

data class CategoryProductItem(val id:Int,val name:String)

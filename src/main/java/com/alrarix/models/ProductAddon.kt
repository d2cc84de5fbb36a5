/*
 * Pairs a type with an id, both nullable Longs that default to -1 when omitted.
 */
package com.alrarix.models

class ProductAddon(val type: Long? = -1,
                   val id: Long? = -1
)

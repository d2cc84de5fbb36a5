/*
 * Wraps an ordered list of section identifier strings, which is empty by default.
 */
package com.alrarix.models.newHome

data class HomeSectionOrderCountry(val sectionsOrder: List<String> = emptyList())

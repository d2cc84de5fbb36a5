/*
 * Holds one home-screen section's text fields, two display flags and its element lists. Every
 * property is mutable and has a default, so an empty section can be built with no arguments.
 */
package com.alrarix.models.newHome

data class HomeSection(
    var typeSection: String? = null,
    var title: String? = null,
    var type: String? = null,
    var showInGenres: Boolean = false,
    var showInOtherCountries: Boolean = false,
    var elements: HomeSelectionElements? = HomeSelectionElements()
) {
    /**
     * Copies each property into a new section, but the copy shares the same HomeSelectionElements
     * instance, so reassigning its unlimited list shows up in both.
     */
    constructor(homeSection: HomeSection) : this(
        homeSection.typeSection,
        homeSection.title,
        homeSection.type,
        homeSection.showInGenres,
        homeSection.showInOtherCountries,
        homeSection.elements
    )

    @Retention(AnnotationRetention.SOURCE)
    annotation class ElementType {
        companion object {
            const val SYSTEM = "system"
            const val USER = "user"
        }
    }
}

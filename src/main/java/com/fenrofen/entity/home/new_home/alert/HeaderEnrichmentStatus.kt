package com.fenrofen.entity.home.new_home.alert

/**
 * Outcome of merging the carrier-identified (header enrichment) account into the user's account.
 */
enum class HeaderEnrichmentStatus {
    MERGED,
    CANCELLED
}

package com.fenrofen.domain.usecase.common

import android.content.Context
import com.alrarix.models.ProgrammaticAdsConfig
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Ad units from the remote programmatic-ads configuration of the user's subscription tier.
 */
class ProgrammaticAdsConfigUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * The ad unit of the screen, or "" when the configuration has none for it.
     */
    fun findAdUnitIdByScreenName(screenName: String): String =
        ProgrammaticAdsConfig.getAdConfigBySubscription(context)
            .findAdUnitIdByScreenName(screenName) ?: ""
}

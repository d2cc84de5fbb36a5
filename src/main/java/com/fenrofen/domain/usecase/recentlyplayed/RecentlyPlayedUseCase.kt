package com.fenrofen.domain.usecase.recentlyplayed

import android.content.Context
import com.alrarix.common.utils.GeneralLog
import com.alrarix.databasemanager.recently_played.EntityInfo
import com.alrarix.recently_played.RecentlyPlayedRepository
import com.alrarix.recently_played.RecentlyPlayedRepositoryImpl
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * What the user listened to lately, kept in the local recently-played store.
 */
class RecentlyPlayedUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Brings the local store up to date with the user's latest plays on the server, and hands
     * the stored list to [recentlyPlayed].
     */
    fun refresh(socialId: String?) {
        RecentlyPlayedRepositoryImpl(context).getAllRecentlyPlayed(
            socialId,
            object : RecentlyPlayedRepository.RecentlyPlayedCallback<List<EntityInfo>> {
                override fun onSuccess(`object`: List<EntityInfo>) {
                    GeneralLog.d(TAG, "recently played: " + `object`.size)
                    latest.value = `object`
                }

                override fun onError(`object`: Throwable) {
                    GeneralLog.e(`object`)
                }
            },
            true
        )
    }

    companion object {
        private const val TAG = "RecentlyPlayedUseCase"
        private val latest = MutableStateFlow<List<EntityInfo>>(emptyList())

        /**
         * The recently played items as the last refresh left them in the local store.
         */
        val recentlyPlayed: StateFlow<List<EntityInfo>> = latest
    }
}

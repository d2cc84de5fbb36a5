package com.fenrofen.domain.usecase.podcast

import android.content.Context
import com.alrarix.managers.ApaManager
import com.alrarix.models.GroupPodCast
import com.alrarix.podcast.model.PodcastRepository
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Podcasts for the home.
 */
class PodcastUseCase @Inject constructor() {

    /**
     * The group of top podcasts the remote configuration names; failures are thrown.
     */
    suspend fun getTopPodcastGroups(context: Context): List<GroupPodCast> =
        suspendCancellableCoroutine { continuation ->
            PodcastRepository(context).requestPodcastGroup(
                ApaManager.getInstance().metadata.podcastConfig.topPodcastId,
                { groups -> continuation.resume(groups) },
                { error -> continuation.resumeWithException(error) }
            )
        }
}

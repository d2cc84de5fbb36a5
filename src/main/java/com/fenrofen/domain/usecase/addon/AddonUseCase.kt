package com.fenrofen.domain.usecase.addon

import android.content.Context
import com.alrarix.managers.ApaManager
import com.alrarix.models.AddonContentGroupVO
import com.alrarix.models.AddonsConfigService
import com.alrarix.repository.AddonRepositoryImplK
import com.alrarix.repository.interfaces.BaseRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Partner services (add-ons) shown on the home.
 */
class AddonUseCase @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * The configuration of the partner service with this code, or null when it has none.
     */
    fun getAddonConfigService(provedorCode: String): AddonsConfigService? =
        ApaManager.getInstance().metadata.addonsConfig?.mapService?.get(provedorCode)

    /**
     * The content groups of one add-on row; failures are thrown.
     */
    suspend fun getAddonGroups(filterId: String): List<AddonContentGroupVO> =
        suspendCancellableCoroutine { continuation ->
            AddonRepositoryImplK(context).getAddonContentById(
                filterId,
                object : BaseRepository.OnCallbackRepository<List<AddonContentGroupVO>> {
                    override fun onSuccess(response: List<AddonContentGroupVO>) {
                        continuation.resume(response)
                    }

                    override fun onError(error: Throwable) {
                        continuation.resumeWithException(error)
                    }
                }
            )
        }
}

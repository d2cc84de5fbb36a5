/*
 * An injectable implementation of the genre link router, adding no members of its own.
 */
package com.fenrofen.domain.usecase.home.deeplink

import com.fenrofen.domain.home.deeplink.DeepLinkGenreUseCase
import javax.inject.Inject

class DeepLinkGenreUseCaseImpl @Inject constructor() : DeepLinkGenreUseCase

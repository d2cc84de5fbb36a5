package com.fenrofen.domain.usecase.userinteractions

import javax.inject.Inject

/**
 * The user's favourites (tracks, albums, artists, radios). The home takes it but asks nothing of it yet.
 */
class UserInteractionsUseCase @Inject constructor()

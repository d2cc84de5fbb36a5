package com.fenrofen.domain.usecase.userinteractions

import javax.inject.Inject

/**
 * The user's favourites (tracks, albums, artists, radios). It is handed to the home use case, which needs none of its members.
 */
class UserInteractionsUseCase @Inject constructor()

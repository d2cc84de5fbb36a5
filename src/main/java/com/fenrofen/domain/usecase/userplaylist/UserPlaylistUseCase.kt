package com.fenrofen.domain.usecase.userplaylist

import javax.inject.Inject

/**
 * The playlists the user made. It is handed to the home use case, which needs none of its members.
 */
class UserPlaylistUseCase @Inject constructor()

package com.fenrofen.domain.usecase.userplaylist

import javax.inject.Inject

/**
 * The playlists the user made. The home takes it but asks nothing of it yet.
 */
class UserPlaylistUseCase @Inject constructor()

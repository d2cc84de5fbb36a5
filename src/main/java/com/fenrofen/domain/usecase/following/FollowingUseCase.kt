package com.fenrofen.domain.usecase.following

import javax.inject.Inject

/**
 * The playlists and artists the user follows. It is handed to the home use case, which needs none of its members.
 */
class FollowingUseCase @Inject constructor()

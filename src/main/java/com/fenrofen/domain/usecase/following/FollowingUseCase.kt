package com.fenrofen.domain.usecase.following

import javax.inject.Inject

/**
 * The playlists and artists the user follows. The home takes it but asks nothing of it yet.
 */
class FollowingUseCase @Inject constructor()

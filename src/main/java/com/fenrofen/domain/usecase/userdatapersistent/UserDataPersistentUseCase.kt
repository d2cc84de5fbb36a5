package com.fenrofen.domain.usecase.userdatapersistent

import javax.inject.Inject

/**
 * User data the app keeps across sessions. The home takes it but asks nothing of it yet.
 */
class UserDataPersistentUseCase @Inject constructor()

package com.fenrofen.domain.usecase.userdatapersistent

import javax.inject.Inject

/**
 * User data the app keeps across sessions. It is handed to the home use case, which needs none of its members.
 */
class UserDataPersistentUseCase @Inject constructor()

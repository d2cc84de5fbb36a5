package com.fenrofen.domain.usecase.logindata

import com.draralor.imk.model.User
import javax.inject.Inject

/**
 * The signed-in user's data as the home shows it.
 */
class LoginDataUseCase @Inject constructor(
    private val user: User
) {
    /**
     * The user's name, or the e-mail when there is no name.
     */
    val userName: String
        get() = user.userNameOrEmail

    val socialId: String?
        get() = user.socialId
}

package com.alrarix.utils

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.alrarix.imagemanager.interfaces.ImageCallback
import com.alrarix.managers.ApaManager
import com.alrarix.managers.ImageManager
import com.draralor.imk.R
import com.draralor.imk.application.MyApplication
import com.draralor.imk.model.User
import com.draralor.imk.utils.Util

class UserNameUtil {

    companion object {

        val imageManager = ImageManager.getInstance()
        /**
         * Loaded once when the companion is first initialized; later preference changes are seen
         * only if this is reassigned.
         */
        var user = User.loadSharedPreference(MyApplication.getAppContext())

        private fun hasName(name: String?): Boolean {
            return name != null && name.isNotEmpty()
        }

        private fun hasEmail(email: String?): Boolean {
            return email != null && email.isNotEmpty()
        }

        private fun loadLetterImage(imageView: ImageView, value: String?) {
            val firstLetterImageUrl = Util.getFirstLetterImageUrl(value)

            imageManager.setImage(
                    ImageManager.getImageUrl(firstLetterImageUrl),
                    imageManager.resourceIdToDrawable(R.drawable.place_holder_avatar),
                    imageView
            )
        }

        private fun hasFacebookImage(userPhoto: String?): Boolean {
            // The literal text "null" is rejected too. Only URLs containing "facebook" count as a
            // remote profile photo.
            return (userPhoto != null && userPhoto.isNotEmpty() &&
                    userPhoto != "null" && userPhoto.contains("facebook"))
        }

        private fun isDefaultUserName(value: String?): Boolean {
            // The placeholder text stands for no usable name, so it gets the avatar placeholder
            // instead of a letter image.
            return (value == ApaManager.mInstance.metadata.getString("placeholder_username"))
        }

        private fun loadFacebookImage(url: String?, imageView: ImageView, imageCallback: ImageCallback) {
            imageManager.setImageWithCallback(
                    url,
                    imageManager.resourceIdToDrawable(R.drawable.place_holder_avatar),
                    imageCallback,
                    imageView
            )
        }

        internal fun loadPlaceHolder(imageView: ImageView) {
            imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                            MyApplication.getAppContext(),
                            R.drawable.place_holder_avatar
                    )
            )
        }

        /**
         * Return user name
         * if name is not valid then check if exist a valid email address else placeholder username
         *
         * @return String
         */
        fun getUserName(): String {
            return when {
                // hasName has already shown name is non-null and non-empty, so the !! cannot throw
                // here.
                hasName(user.name) -> user.name!!
                hasEmail(user.email) -> user.email!!
                else -> ApaManager.mInstance.metadata.getString("placeholder_username")
            }
        }

        fun getOtherUserName(username: String?): String {
            return if (username != null && hasName(username)) {
                username
            } else ApaManager.mInstance.metadata.getString("placeholder_username")
        }

        /**
         * Return user name
         * if name is not valid then placeholder username
         *
         * @return String
         */
        val userNameSectionHome: String
            get() {
                // Unlike getUserName, there is no email fallback here.
                return if (hasName(user.name)) {
                    user.name
                } else {
                    ApaManager.mInstance.metadata
                            .getString("placeholder_username")
                }
            }

        /**
         * Load image view with: Facebook photo.
         *
         * * If exists, check if belong to Facebook.
         *
         * If not exists use this fallback criteria.
         *
         * If name is different to default username, use first
         * letter from name, else load placeholder.
         *
         * @see ImageCallback
         *
         * @param imageView ref to ImageView for load images
         */
        fun loadImageProfile(imageView: ImageView) {
            // The URL is normalized by getImageUrl before the Facebook check, so the check sees
            // the final URL.
            val userPhoto = ImageManager.getImageUrl(user.userPhoto)
            if (hasFacebookImage(userPhoto)) {
                loadFacebookImage(userPhoto, imageView, object : ImageCallback {
                    override fun onFail(e: Throwable) {
                        // A failed Facebook load falls back to the avatar placeholder; a
                        // successful load needs no further action.
                        loadPlaceHolder(imageView)
                    }

                    override fun onLoaded() {
                        // do nothing
                    }
                })
            } else {
                val value = getUserName()
                // getUserName returns the placeholder text when there is no name or email.
                // Comparing with it avoids drawing a letter image for that text.
                if (isDefaultUserName(value)) {
                    loadPlaceHolder(imageView)
                } else {
                    loadLetterImage(imageView, value)
                }
            }
        }

        fun loadOtherImageProfile(userPhoto: String?, username: String?, imageView: ImageView) {
            if (hasFacebookImage(userPhoto)) {
                loadFacebookImage(userPhoto, imageView, object : ImageCallback {
                    override fun onFail(e: Throwable) {
                        loadPlaceHolder(imageView)
                    }

                    override fun onLoaded() {
                        // do nothing
                    }
                })
            } else {
                // The raw username is used here, not getOtherUserName, so a null or empty value
                // goes on to the letter image.
                if (isDefaultUserName(username)) {
                    loadPlaceHolder(imageView)
                } else {
                    loadLetterImage(imageView, username)
                }
            }
        }

        /**
         * This will be false if we are browsing another users' profile
         *
         *
         * Retrieves current user id and compares with userId param
         *
         * @param userId user id to compare with the current user
         * @return boolean true if this is the logged user profile
         */
        fun isSelfUser(userId: String): Boolean {
            return user.userId.equals(userId)
        }
    }
}

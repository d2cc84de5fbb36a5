package com.alrarix.firebase

import android.content.Context
import android.os.Bundle
import com.draralor.imk.firebase.FirebaseEngagement
import java.util.Locale

/**
 * Firebase analytics events shared by several screens.
 */
class FirebaseUtils {

    companion object {

        /**
         * add_to_favorites when the content became a favourite, remove_from_favorites when it
         * stopped being one, with the content and the menu it was changed from.
         */
        fun sendEventFavorite(
            context: Context,
            contentType: String,
            contentId: String?,
            contentTitle: String?,
            sourceMenu: String?,
            isFavorite: Boolean
        ) {
            val bundle = Bundle()
            bundle.putString("content_type", contentType)
            bundle.putString("content_id", contentId)
            contentTitle?.let { bundle.putString("content_title", it.lowercase(Locale.ROOT)) }
            bundle.putString("source_menu", sourceMenu)
            FirebaseEngagement.sendEvent(
                context,
                if (isFavorite) "add_to_favorites" else "remove_from_favorites",
                bundle
            )
        }
    }
}

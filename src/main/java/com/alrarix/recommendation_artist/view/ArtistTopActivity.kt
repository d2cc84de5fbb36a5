package com.alrarix.recommendation_artist.view

import android.os.Bundle
import com.alrarix.activities.BaseActivity
import com.alrarix.fragments.ArtistsSelectedFragment
import com.alrarix.recommendation_artist.contract.ArtistTopActivityCallback
import com.draralor.imk.R

/**
 * The artist recommendation after signing in: the playlists of the artists chosen (KEY_ARTIST_TOPS,
 * with the favourite ones under KEY_FAVOURITE_ARTIST), to play now or later. Where the user came
 * from (KEY_ORIGIN) and a provisioned sign-in (KEY_PROVISION) come along. It answers RESULT_OK
 * once the home is to show the choice.
 */
class ArtistTopActivity : BaseActivity(), ArtistTopActivityCallback {

    companion object {
        const val KEY_ARTIST_TOPS = "KEY_ARTIST_TOPS"
        const val KEY_FAVOURITE_ARTIST = "KEY_FAVOURITE_ARTIST"

        @JvmStatic
        val KEY_ORIGIN = "KEY_ORIGIN"

        @JvmStatic
        val KEY_PROVISION = "KEY_PROVISION"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_artist_top)
        if (savedInstanceState == null) {
            val fragment = ArtistsSelectedFragment()
            fragment.arguments = Bundle(intent.extras ?: Bundle())
            supportFragmentManager.beginTransaction()
                .replace(R.id.artist_top_content, fragment)
                .commit()
        }
    }

    override fun updateHome() {
        setResult(RESULT_OK)
    }
}

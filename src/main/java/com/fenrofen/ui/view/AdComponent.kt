package com.fenrofen.ui.view

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * A 320x50 banner for the given ad unit, the same banner the main container shows. The view is
 * built and its ad requested once per ad unit; it is released when it leaves the composition.
 */
@Composable
fun AdComponent(context: Context, adUnitId: String) {
    val adView = remember(adUnitId) {
        AdView(context).apply {
            setAdSize(AdSize(320, 50))
            setAdUnitId(adUnitId)
            loadAd(AdRequest.Builder().build())
        }
    }
    key(adUnitId) {
        AndroidView(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            factory = { adView },
            onRelease = { it.destroy() }
        )
    }
}

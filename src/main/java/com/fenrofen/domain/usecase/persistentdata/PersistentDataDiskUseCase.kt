/*
 * Keeps one flag, whether the home tutorial was shown, in DiskUtility's storage under
 * KEY_TUTORIAL_SHOWN; it reads false until setTutorialShown runs, and ShowDialogUseCases checks it
 * as its last pending pop-up.
 */
package com.fenrofen.domain.usecase.persistentdata

import android.content.Context
import com.draralor.imk.disk.DiskUtility
import javax.inject.Inject

/**
 * Settings the app keeps on disk across sessions.
 */
class PersistentDataDiskUseCase @Inject constructor() {

    fun isTutorialShown(context: Context): Boolean =
        DiskUtility.getInstance().getValueDataStorage(context, KEY_TUTORIAL_SHOWN, false)

    fun setTutorialShown(context: Context) {
        DiskUtility.getInstance().setValueDataStorage(context, KEY_TUTORIAL_SHOWN, true)
    }

    companion object {
        const val KEY_TUTORIAL_SHOWN = "home_tutorial_shown"
    }
}

/*
 * Callback that performs an action on a non-null MediaControllerCompat.Callback.
 */
package com.alrarix.service;

import android.support.v4.media.session.MediaControllerCompat;

import androidx.annotation.NonNull;

public interface CallbackCommand {

    void perform (@NonNull final MediaControllerCompat.Callback callback);

}

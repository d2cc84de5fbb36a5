/*
 * Declares an Android Service that cannot be bound, because onBind returns null.
 */
package com.draralor.imk.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateDownloadedImages extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}

/*
 * Ties the generic MediaBrowserHelper to MusicPlayerService by passing that service class and the
 * context to the superclass.
 */
package com.alrarix.utils;

import android.content.Context;

import com.alrarix.service.MediaBrowserHelper;
import com.alrarix.service.MusicPlayerService;

/**
 * MediaBrowserHelper bound to the MusicPlayerService.
 */

public class CustomMediaHelper extends MediaBrowserHelper {

    public CustomMediaHelper(Context context) {
        super(context, MusicPlayerService.class);
    }

}

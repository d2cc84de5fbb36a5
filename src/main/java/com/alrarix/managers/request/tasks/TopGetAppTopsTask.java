package com.alrarix.managers.request.tasks;

import android.content.Context;

/**
 * The tops of the home category, whose URL Request_URLs hands out.
 */
public class TopGetAppTopsTask extends GetAppTopsTask {

    public TopGetAppTopsTask(Context context) {
        super(context);
        setCategory("home");
    }
}

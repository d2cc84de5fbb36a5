/*
 * Loads the FAQ questions through the shared request manager and can cancel that load. Every
 * request is tagged with this class's name, so cancelPendingRequests cancels only requests
 * carrying this tag.
 */
package com.alrarix.mvp.models;

import android.content.Context;

import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.interfaces.GenericCallback;
import com.alrarix.interfaces.mvp.HelpMVP;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.HelpTask;
import com.alrarix.models.Question;

import java.util.List;

public class HelpModel extends BaseModel implements HelpMVP.Model {

    /**
     * Tag shared by the FAQ request and the cancel call; both must use the same value.
     */
    private static final String TAG = HelpModel.class.getName();

    public HelpModel(Context context) {
        super(context);
    }

    @Override
    public void cancelPendingRequests() {
        // Cancels every pending request with this tag, including FAQ loads started by other
        // HelpModel instances.
        RequestMusicManager.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public void getFaq(GenericCallback<List<Question>> onSuccess, ErrorCallback onError) {
        HelpTask helpTask = new HelpTask(context);
        helpTask.setTag(TAG);
        helpTask.setOnRequestSuccess(onSuccess::onSuccess);
        helpTask.setOnRequestFailed(onError::onError);
        helpTask.setNecessaryMakeRequest(true);
        RequestMusicManager.getInstance().addRequest(helpTask);
    }
}

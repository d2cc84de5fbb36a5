/*
 * Fetches share content by building a share request from the share id and type, wiring its success
 * and failure to the given callback and queuing it on the shared music request manager.
 */
package com.alrarix.common.model;

import android.content.Context;

import com.alrarix.common.contract.ShareContract;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.ShareTask;
import com.alrarix.models.interfaces.ShareInfo;
import com.alrarix.requestmanager.RequestTask;

public class ShareRepository implements ShareContract.ShareRepository {

// Fields
    private final Context context;
    private final RequestMusicManager manager;

// Constructor
    public ShareRepository(Context context) {
        this.context = context;
        this.manager = RequestMusicManager.getInstance();
    }

// Override Methods
    @Override
    public void fetchShareContent(ShareInfo sharedInfo, ShareContract.ShareCallback callback) {
        RequestTask requestTask = new ShareTask(context, sharedInfo.getShareId(), sharedInfo.getShareType());
        // The casts fix the listener types the method references must match, so success arrives as
        // a Share and failure as a Throwable.
        requestTask.setOnRequestSuccess((RequestTask.OnRequestListenerSuccess<Share>) callback::onShareSuccessful);
        requestTask.setOnRequestFailed((RequestTask.OnRequestListenerFailed<Throwable>) callback::onError);
        manager.addRequest(requestTask);
    }
}

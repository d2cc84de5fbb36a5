/*
 * Connects the share view to the repository. getShareContent creates a repository for each request
 * and registers this presenter as the callback. Success goes to onShareContentReady, and any error
 * goes to showShareContentError without its detail.
 */
package com.alrarix.common.presenter;

import android.content.Context;

import com.alrarix.common.contract.ShareContract;
import com.alrarix.common.model.Share;
import com.alrarix.common.model.ShareRepository;
import com.alrarix.models.interfaces.ShareInfo;

public class SharePresenter implements ShareContract.Presenter, ShareContract.ShareCallback {

// Fields
    private final ShareContract.View view;
    private final Context context;

// Constructor
    public SharePresenter(ShareContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

// Override Methods
    @Override
    public void getShareContent(ShareInfo shareInfo) {
        ShareContract.ShareRepository shareRepository = new ShareRepository(context);
        // A new repository per call means no repository is reused between requests.
        shareRepository.fetchShareContent(shareInfo, this);
    }

    @Override
    public void onError(Throwable error) {
        view.showShareContentError();
    }

    @Override
    public void onShareSuccessful(Share share) {
        view.onShareContentReady(share);
    }

}

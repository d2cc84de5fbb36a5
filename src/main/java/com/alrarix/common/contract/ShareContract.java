/*
 * Contract for fetching share content. The presenter asks a repository, which answers through
 * ShareCallback with either a Share or an error from the inherited error method, and the presenter
 * passes the outcome on to the view.
 */
package com.alrarix.common.contract;

import com.alrarix.common.model.Share;
import com.alrarix.interfaces.ErrorCallback;
import com.alrarix.models.interfaces.ShareInfo;

public interface ShareContract {

    interface View {
        void onShareContentReady(Share share);
        void onShareHistoryReady(ShareInfo shareHistory);
        void showShareContentError();
    }

    interface ShareRepository {
        void fetchShareContent(ShareInfo sharedInfo, ShareCallback callback);
    }

    interface ShareCallback extends ErrorCallback {
        void onShareSuccessful(Share share);
    }

    interface Presenter {
        void getShareContent(ShareInfo shareInfo);
    }

}

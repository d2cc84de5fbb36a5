package com.draralor.imk;

/**
 * Outcome of associating a Facebook account with the user: the Facebook login itself, then the
 * association request to the API, or the error that stopped it.
 */
public interface FBCallBack {

    void onFBAssociate();

    void onAPIAssociate();

    void onError(Throwable error);
}

/*
 * Success and failure listener: success delivers a LoginRegisterReq and failure delivers the
 * Throwable.
 */
package com.alrarix.interfaces;

import com.draralor.imk.model.Reqs.LoginRegisterReq;

public interface LoginHEListener {
    void onSuccess(LoginRegisterReq loginRegisterReq);
    void onFail(Throwable throwable);
}

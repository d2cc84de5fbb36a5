/*
 * Contract for registering with a user name and password, answered with a LoginRegisterReq or a
 * Throwable.
 */
package com.alrarix.repository.interfaces;

import com.draralor.imk.model.Reqs.LoginRegisterReq;

public interface RegisterRepository {
    void register(String user, String password, RegisterRepositoryCallback callback);

    interface RegisterRepositoryCallback {
        void onSuccess(LoginRegisterReq loginReq);
        void onError(Throwable e);
    }
}

package com.alrarix.repository.interfaces;

import com.draralor.imk.model.Reqs.LoginRegisterReq;

/**
 * Contract for two login flows: one with no arguments, and one using a Facebook external id with
 * operation and service provider ids. Both answer with a LoginRegisterReq or a Throwable.
 */
public interface LoginRepository {
    void loginHE(LoginRepositoryCallback callback);

    void loginByFacebook(String externalId, String operationId,
                         String serviceProviderId, LoginRepositoryCallback callback);

    interface LoginRepositoryCallback {
        void onSuccess(LoginRegisterReq loginReq);
        void onError(Throwable e);
    }
}

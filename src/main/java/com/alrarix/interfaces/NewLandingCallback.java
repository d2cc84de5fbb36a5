/*
 * Host operations that a landing flow drives: toolbar title and back button, switching fragments
 * by id with a Bundle of extras, an SMS receiver with code retrieval, a pincode flag, storing the
 * login request, and a subscription upgrade.
 */
package com.alrarix.interfaces;

import android.os.Bundle;

import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;

public interface NewLandingCallback {
    void setTxtTitle(String value);
    void updateSelectedStore(String storeName);
    void finish();
    void showBackButton();
    void hideBackButton();
    void changeFragment(int fragmentId, Bundle extras);

    void initSmsReceiver();
    void stopSmsReceiver();
    String getSMSCode();
    void setPincodeFlag(boolean flag);
    void hideToolbarTitle();

    void setLoginReq(LoginRegisterReq loginRegisterReq);

    /**
     * The upgrade result comes back as a User through the GenericCallback rather than as a return
     * value.
     */
    void upgradeSubscription(GenericCallback<User> completeCallback);
}

/*
 * Builds a LoginRegisterReq from the user saved in shared preferences, the saved token, the
 * preview flag, the current subscription and the saved store.
 */
package com.alrarix.utils;

import android.content.Context;

import com.draralor.imk.model.MySubscription;
import com.draralor.imk.model.ProfileLogin;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;

public class LoginReqUtils {

    public static LoginRegisterReq getLoginReq(Context context){
        ProfileLogin profile = new ProfileLogin();
        User user = User.loadSharedPreference(context);
        profile.email = user.getEmail();
        profile.id = user.getUserId();
        profile.name = user.getName();
        profile.preview = MySubscription.isPreview(context);
        profile.social_id = user.getSocialId();
        profile.token = LoginRegisterReq.getToken(context);

        // The request carries exactly one subscription: the current one, wrapped in a one-element
        // array.
        profile.setSubscriptions(new MySubscription[]{MySubscription.getInstance(context)});

        LoginRegisterReq reqLogin = new LoginRegisterReq(context, profile);

        // The store is attached after construction, so it overwrites whatever the constructor put
        // in that field.
        Store store = Store.loadSharedPreference(context);
        reqLogin.store = store;

        return reqLogin;
    }

}

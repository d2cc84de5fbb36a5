/*
 * Facebook login button that links the signed-in Facebook account to the locally stored User.
 * After login it fetches profile fields with a Graph "me" request and merges them into the user,
 * but only when the user has no Facebook id yet. It then sends an association request. On success
 * it saves the user, queues a profile edit with birthdate and gender, refreshes the side-menu name
 * and photo, and notifies the callback. init must run before the button is used.
 */
package com.draralor.imk.customviews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.managers.request.tasks.EditProfileTask;
import com.alrarix.managers.request.tasks.FacebookAssociationTask;
import com.alrarix.utils.UserNameUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.draralor.imk.FBCallBack;
import com.draralor.imk.R;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.User;

import java.util.Arrays;
import java.util.List;

public class FBAssociate extends LoginButton {

    private final static List<String> PERMISSIONS_READ = Arrays.asList("public_profile, email");
    private User user;
    private FBCallBack callback;
    private Activity activity;

    public FBAssociate(Context context) {
        super(context);
    }

    public FBAssociate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBAssociate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Clearing the SDK's current token logs the user out locally; the association failure path
     * uses this.
     */
    public void clearInformations() {
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
        }
    }

    /**
     * Binds the fragment, callback and read permissions, and registers the login handler on
     * callbackManager, which the host must feed activity results to.
     */
    public void init(Fragment fragment, final FBCallBack callback, CallbackManager callbackManager) {
        GeneralLog.d("ProfileEventsModule", "FBA.init()");
        // Kept for the UI update in the success path, so the fragment must be attached to an
        // activity when init runs.
        this.activity = fragment.getActivity();

        this.setFragment(fragment);
        this.callback = callback;
        this.setReadPermissions(PERMISSIONS_READ);
        this.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // Profile fields arrive asynchronously here. Any exception inside is logged and
                // dropped, so callers get no onError for it.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (jsonObject, response) -> {
                    try {

                        // optString gives an empty string, not null, for a field missing from the
                        // response.
                        final String id = jsonObject.optString("id");
                        final String email = jsonObject.optString("email");
                        final String gender = jsonObject.optString("gender");
                        final String birthday = jsonObject.optString("birthday");
                        final String firstname = jsonObject.optString("first_name");
                        final String lastName = jsonObject.optString("last_name");

                        final String accessToken = loginResult.getAccessToken().getToken();
                        // Fires on every Graph response, before checking whether the account is
                        // already linked.
                        FBAssociate.this.callback.onFBAssociate();

                        user = User.loadSharedPreference(getContext());

                        // Association happens only when the stored user has no Facebook id;
                        // otherwise nothing is sent and only onFBAssociate has fired.
                        if (!user.hasFacebookId()) {
                            user.setFacebookId(id);
                            // Name, surname and email from Facebook fill only empty local values,
                            // while gender and birthday overwrite them.
                            if (user.getName().isEmpty() && firstname != null)
                                user.setName(firstname);

                            if (user.getSecName().isEmpty() && lastName != null)
                                user.setSecName(lastName);

                            if (gender != null) {
                                if (gender.equals("male")) {
                                    user.setSex("M");
                                } else {
                                    user.setSex("F");
                                }
                            }
                            if (birthday != null) {
                                user.setBorndate(birthday);
                            }
                            if (user.getEmail().isEmpty() && email != null) {
                                user.setEmail(email);
                            }

                            // The request carries the Facebook id, names, email and access token;
                            // birthday and gender are sent afterwards by a separate profile edit.
                            FacebookAssociationTask facebookAssociationTask = new FacebookAssociationTask(MyApplication.getAppContext());

                            facebookAssociationTask.setFacebookId(user.getFacebookId());
                            facebookAssociationTask.setName(user.getName());
                            facebookAssociationTask.setLastName(user.getSecName());
                            facebookAssociationTask.setEmail(user.getEmail());
                            facebookAssociationTask.setToken(accessToken);

                            facebookAssociationTask.setOnRequestSuccess(userVO -> {
                                // The merged user is saved only after the server accepts the link,
                                // so on failure the stored profile keeps its old values.
                                user.saveSharedPreference(FBAssociate.this.getContext());

                                EditProfileTask editProfileTask = new EditProfileTask(getContext());
                                editProfileTask.setBornDate(user.getBorndate());
                                editProfileTask.setGender(user.getSex());
                                RequestMusicManager.getInstance().addRequest(editProfileTask);
                                // The success callback is not assumed to run on the main thread,
                                // so view updates are posted to it, and each view is touched only
                                // if present.
                                activity.runOnUiThread(() -> {
                                    View viewRegistrer = activity.findViewById(R.id.btn_login_register);
                                    if (viewRegistrer != null) {
                                        TextView txtName = (TextView) viewRegistrer.findViewById(R.id.txt_full_name);
                                        if (txtName != null) {
                                            txtName.setText(UserNameUtil.Companion.getUserName());
                                        }
                                        ImageView imageView = (ImageView) viewRegistrer.findViewById(R.id.img_perfil_left_menu);
                                        if (imageView != null) {
                                            UserNameUtil.Companion.loadImageProfile(imageView);
                                        }
                                    }
                                });
                                // Runs right after posting the UI update, so it may fire before
                                // the menu is refreshed.
                                FBAssociate.this.callback.onAPIAssociate();
                            });
                            facebookAssociationTask.setOnRequestFailed(error -> {
                                // The token is cleared before the callback, so no Facebook session
                                // remains after a failed link.
                                clearInformations();
                                FBAssociate.this.callback.onError(error);
                            });

                            RequestMusicManager.getInstance().addRequest(facebookAssociationTask);
                        }
                    } catch (Exception ex) {
                        GeneralLog.e(ex);
                    }
                });
                Bundle params = new Bundle();
                // Fields requested from the Graph "me" endpoint; a field read above but not listed
                // here comes back missing.
                params.putString("fields", "id,name,email,gender,birthday,first_name,last_name");
                request.setParameters(params);
                request.executeAsync();

            }

            // Cancellation and SDK errors are only logged; the FBCallBack is not told.
            @Override
            public void onCancel() {
                GeneralLog.d("facebook - onCancel", "cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                GeneralLog.e("facebook - onError", error.getMessage());
            }
        });
    }
}

/*
 * Declares the contract for editing a user's profile. A Repository method takes the user fields
 * plus an EditProfileCallback and reports its outcome only through that callback, never through a
 * return value.
 */
package com.alrarix.credit_card.contract;

import com.alrarix.interfaces.ErrorCallback;

public interface PaywayAPI {
    interface Repository {

        void editFullUser(String name,
                          String lastName,
                          String email,
                          String genre,
                          String birthDate,
                          EditProfileCallback callback);

        void editFullUserWithPassword(String name,
                                      String lastName,
                                      String email,
                                      String genre,
                                      String birthDate,
                                      String password,
                                      EditProfileCallback callback);

        void editUserEmail(String email, EditProfileCallback callback);

    }

    /**
     * Extends ErrorCallback, so an implementer must also meet whatever that interface declares.
     */
    interface EditProfileCallback extends ErrorCallback {

        void onEditProfileSuccess(boolean isSuccess);

        void onEditProfileFailure(Throwable throwable);

    }
}

/*
 * Holds how a user last logged in and saves it as encrypted JSON. saveUserLoggedData serializes
 * the object with Gson, encrypts the text and stores it under PREF_USER_LOGGED_DATA_ENCRYPT; a
 * null object stores null under that key.
 */
package com.draralor.imk.model;

import android.content.Context;

import com.google.gson.Gson;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.utils.Encrypt;

@SuppressWarnings("unused")
public class UserLoggedData {

    /**
     * Values for loginOption that tell Facebook, email and number logins apart.
     */
    public static final int LOGIN_FACEBOOK = 0;
    public static final int LOGIN_EMAIL = 1;
    public static final int LOGIN_NUMBER = 2;
    public static final String PREF_USER_LOGGED_DATA_ENCRYPT = "pref_user_logged_data_encrypt";

    private String facebookId, email;

    private String password;

    /**
     * No setter exists, and the no-arg constructor leaves it 0, which equals LOGIN_FACEBOOK.
     */
    private int loginOption;

    public UserLoggedData(){

    }

    /**
     * Whatever Encrypt.encryptMessage returns, null included, is what gets stored.
     */
    public static void saveUserLoggedData(Context context, UserLoggedData userLoggedData){
        String jsonLoggedData = null;

        if(userLoggedData != null) {
            Gson gson = new Gson();
            jsonLoggedData = gson.toJson(userLoggedData);
        }

        String userLoggedDataEncryp = null;
        if (jsonLoggedData != null) {
            userLoggedDataEncryp = Encrypt.encryptMessage(jsonLoggedData);

        }

        DiskUtility.getInstance().setValueDataStorage(context, PREF_USER_LOGGED_DATA_ENCRYPT, userLoggedDataEncryp);
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public int getLoginOption() {
        return loginOption;
    }

    @Override
    public String toString() {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("UserLoggedData{");
        strBuffer.append("facebookId='").append(facebookId);
        strBuffer.append("', ");
        strBuffer.append("email='").append(email);
        strBuffer.append("', ");
        strBuffer.append("password='").append(password);
        strBuffer.append("', ");
        strBuffer.append("loginOption=").append(loginOption);
        strBuffer.append("}");

        return strBuffer.toString();
    }


}

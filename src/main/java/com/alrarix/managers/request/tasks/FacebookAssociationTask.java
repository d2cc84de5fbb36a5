/*
 * Links a Facebook account to the user by posting the Facebook app id together with whatever
 * profile data and access token the caller set. facebookAppId always comes from the string
 * resource, and each other value is sent only when it is non-null. A reply with code
 * "EMAIL_ALREADY_EXISTS" becomes an EmailRegisteredException. Any other failure, including an
 * unparseable body, goes to the base class. A successful result is always TRUE, and anything else
 * throws.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;

import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.EmailRegisteredException;
import com.draralor.imk.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FacebookAssociationTask extends AbstractRequestTask<Boolean> {

    /**
     * Kept so getPostParams can read the app id string resource.
     */
    private final Context mContext;
    private String facebookId;
    private String name;
    private String lastName;

    public void setEmail(String email) {
        this.email = email;
    }

    private String email;
    private String token;

    /**
     * The country code is read once, in the constructor, while the language is fetched each time
     * getUrl runs.
     */
    private final String country;

    public FacebookAssociationTask(Context context) {
        super(context);
        mContext = context;
        country = getCountryCode();
    }

    @Override
    public Map<String, String> getPostParams() {

        // Only null values are skipped here. Unlike EditProfileTask, an empty string set through a
        // setter is still sent.
        final Map<String, String> postParams = new HashMap<>();

        // appId
        postParams.put("facebookAppId", mContext.getString(R.string.app_id));

        // facebookId
        if(facebookId != null){
            postParams.put("facebookId", facebookId);
        }

        if(name != null){
            postParams.put("facebookFirstname", name);
        }

        if(lastName != null){
            postParams.put("facebookLastname", lastName);
        }

        // email
        if(email != null){
            postParams.put("facebookEmail", email);
        }

        if(token != null){
            postParams.put("userAccessToken", token);
        }

        return postParams;
    }

    @Override
    public String getUrl() {

        final StringBuilder url = new StringBuilder(RequestMusicManager.getApiEndPoint())
                .append("faceController/association")
                .append("/appVersion/")
                .append("YOUR_APP_VERSION_KEY")
                .append("/appId/")
                .append("YOUR_APP_ID")
                .append("/ct/")
                .append(country)
                .append("/lang/")
                .append(getLanguage());

        return url.toString();

    }

    @Override
    public Throwable processErrorResponse(final Throwable throwable, final String responseStr) throws Throwable {
        // The whole check sits inside one try block, so malformed JSON or any other exception
        // falls back to the base handling. The code comparison is case-sensitive.
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            if (jsonObject.has("code")){
                String errorCode = jsonObject.getString("code");
                switch (errorCode){
                    case "EMAIL_ALREADY_EXISTS":{
                        // The exception carries the full response body, not just the error code.
                        return new EmailRegisteredException(responseStr);
                    }
                    default:
                        return super.processErrorResponse(throwable, responseStr);
                }
            } else {
                return super.processErrorResponse(throwable, responseStr);
            }
        } catch (Exception e){
            return super.processErrorResponse(throwable, responseStr);
        }
    }

    /**
     * Sets the face book id.
     *
     * @param facebookId the new face book id
     */
    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * Sets the last name
     *
     * @param lastName
     */
    public void setLastName(String lastName) {

        this.lastName = lastName;
    }

    /**
     * Sets the name
     *
     * @param name
     */
    public void setName(String name) {

        this.name = name;
    }

    /**
     * Sets the token
     *
     * @param token
     */
    public void setToken(String token) {

        this.token = token;
    }

    @Override
    public Boolean processResponse(String responseStr) throws Exception {

        JSONObject response = new JSONObject(responseStr);
        // A missing or false "success" throws a generic Exception with no message, so this method
        // never returns FALSE.
        if(!response.has("success") || !response.getBoolean("success")){
            throw new Exception();
        }
        return Boolean.TRUE;
    }

    @Override
    public int getMethod() {
        // Returns 1, matching the other tasks here that send post parameters.
        return 1;
    }
}

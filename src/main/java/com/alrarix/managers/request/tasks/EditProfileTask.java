/*
 * Sends the user's profile edits to the server and, when the server reports success, stores the
 * changed values on the device. Callers fill the fields through the setters before the task runs.
 * getPostParams and onSuccess both read the same fields, so whatever was sent is also what gets
 * saved locally. The server's "EMAIL_ALREADY_REGISTERED" error becomes an
 * EmailRegisteredException, and every other error goes to the base class.
 */
package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alrarix.events.ProfileUpdatedEvent;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.EmailRegisteredException;
import com.alrarix.utils.UpdateUserName;
import com.alrarix.utils.UserNameUtil;
import com.draralor.imk.events.BusProvider;
import com.draralor.imk.model.User;
import com.draralor.imk.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileTask extends AbstractRequestTask<Boolean> {

    /**
     * When true, secName is sent and saved as an empty string whatever secName holds, which is the
     * only way to clear a field through this task.
     */
    private boolean overrideSecName;

    /**
     * Each field stays null until its setter runs, and the setters turn null into "". Either way
     * the field counts as empty and is left out of the request, so these fields cannot be cleared
     * to blank.
     */
    private String email;
    private String password;
    private String confirmPassword;
    private String name;
    private String secName;
    private String gender;
    private String zipCode;
    private String bornDate;

    public EditProfileTask(Context context) {
        super(context);
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();

        // token_wap is the only parameter sent every time; each other entry depends on its field.
        params.put("token_wap", getTokenWap());

        if(!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }

        if(!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }

        if(!TextUtils.isEmpty(confirmPassword)) {
            params.put("confirmPassword", confirmPassword);
        }

        if(!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }

        if(!TextUtils.isEmpty(gender)) {
            params.put("gender", gender);
        }

        if(!TextUtils.isEmpty(zipCode)) {
            params.put("zipCode", zipCode);
        }

        if(!TextUtils.isEmpty(bornDate)) {
            params.put("bornDate", bornDate);
        }

        // The override is checked first. With the flag set and secName "Smith", the request still
        // carries secName "".
        if(overrideSecName) {
            params.put("secName", "");
        }  else if(!TextUtils.isEmpty(secName)) {
            params.put("secName", secName);
        }

        return params;
    }

    @Override
    public String getUrl() {

        // The country code and language are read each time getUrl is called, so they reflect the
        // values current when the request is built.
        return RequestMusicManager.getApiEndPoint()
                + "profile/edit"
                + "/appId/"
                + "YOUR_APP_ID"
                + "/appVersion/"
                + "YOUR_APP_VERSION_KEY"
                + "/ct/"
                + getCountryCode()
                + "/lang/"
                + getLanguage();
    }

    public boolean isOverrideSecName() {
        return overrideSecName;
    }

    @Override
    public Throwable processErrorResponse(Throwable throwable, String responseStr) throws Throwable {
        // The cheap substring test runs first, so a body that never mentions "error" goes straight
        // to the base handling without being parsed.
        if (responseStr.contains("error")) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(responseStr);
            } catch (JSONException e) {
                // An empty object makes has("error") false, so an unparseable body falls through
                // to super instead of throwing here.
                jsonObject = new JSONObject();
            }

            if (jsonObject.has("error")) {
                String errorVo = jsonObject.getString("error");
                // The match ignores case, so "email_already_registered" also maps to
                // EmailRegisteredException.
                if (errorVo.equalsIgnoreCase("EMAIL_ALREADY_REGISTERED")) {
                    return new EmailRegisteredException(errorVo);
                }
            }
        }

        return super.processErrorResponse(throwable, responseStr);
    }

    public void setBornDate(@Nullable String bornDate) {
        // Every nullable setter maps null to "", so later checks only have to deal with empty
        // strings.
        this.bornDate = bornDate == null ? "" : bornDate;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword == null ? "" : confirmPassword;
    }

    public void setEmail(@Nullable String email) {
        this.email = email == null ? "" : email;
    }

    public void setGender(@Nullable String gender) {
        this.gender = gender == null ? "" : gender;
    }

    public void setName(@Nullable String name) {
        this.name = name == null ? "" : name;
    }

    public void setOverrideSecName(boolean overrideSecName) {
        this.overrideSecName = overrideSecName;
    }

    public void setPassword(@Nullable String password) {
        this.password = password == null ? "" : password;
    }

    public void setSecName(@Nullable String secName) {
        this.secName = secName == null ? "" : secName;
    }

    public void setZipCode(@Nullable String zipCode) {
        this.zipCode = zipCode == null ? "" : zipCode;
    }

    @Override
    public void onSuccess(Boolean result) {
        // The base success handling runs before any local state is saved.
        super.onSuccess(result);

        if (Util.isNotEmpty(name)) {
            // The name is saved first and the User is then reloaded from shared preferences, so
            // UserNameUtil and the two bus events see the stored value.
            User.saveName(getContext(), name);
            User user = User.loadSharedPreference(getContext());
            UserNameUtil.Companion.setUser(user);
            BusProvider.getInstance().post(new UpdateUserName());
            BusProvider.getInstance().post(new ProfileUpdatedEvent(name));
        }

        if (Util.isNotEmpty(email)) {
            User.saveEmail(getContext(), email);
        }

        // This follows the same override rule as getPostParams: with the flag set, an empty
        // secName is saved.
        if (overrideSecName || Util.isNotEmpty(secName)) {
            User.saveSecName(getContext(), overrideSecName ? "" : secName);
        }
    }

    @Override
    public Boolean processResponse(String responseStr) throws Exception {

        // A reply without "response" throws with the server's "error" text, or with "" when that
        // key is missing too.
        JSONObject jsonRsp = new JSONObject(responseStr);
        if (!jsonRsp.has("response")) {
            throw new Exception(jsonRsp.optString("error"));
        }

        // Any other response value, for example "failed", gives false rather than an exception.
        return "success".equals(jsonRsp.getString("response"));
    }

    @Override
    public int getMethod() {
        // Returns 1, the same code used by each task here that sends post parameters.
        return 1;
    }
}

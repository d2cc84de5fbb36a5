package com.alrarix.managers.request.tasks;

import android.content.Context;
import android.os.Build;

import com.alrarix.common.utils.GeneralLog;
import com.alrarix.managers.request.RequestMusicManager;
import com.alrarix.models.exceptions.ExternalCompanyNumberException;
import com.alrarix.models.exceptions.InvalidCodeException;
import com.alrarix.models.exceptions.InvalidLoginMaxAttemptsReached;
import com.alrarix.models.exceptions.UserCouldNotBeCreatedException;
import com.alrarix.models.exceptions.UserNotActiveException;
import com.alrarix.models.exceptions.UserNotEligibleException;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.draralor.imk.gson.GsonSingleton;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.Store;
import com.draralor.imk.model.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls the login endpoint with mobile credentials
 */
@Instrumented
public class LoginByMSISDNTask extends AbstractRequestTask<String> {

    /**
     * Logging tag
     */
    private static final String TAG = "LoginByMSISDNTask";

    /**
     * Determines if country number is included in the msisdn
     */
    private boolean addCountryNumber = true;
    /**
     * setMsisdn reads country and addCountryNumber when it is called. Call setCountry and
     * setAddCountryNumber before setMsisdn, or the prefix comes from the default country or the
     * wrong flag.
     */
    private String country;
    private String msisdn;
    private String confirmationCode;

    /**
     * Determines what request will be made. True, makes a request
     * to smart login, otherwise it will make a request to normal
     * login
     */
    private boolean isSmartLogin;

    /**
     * @param context context used to make the request
     */
    public LoginByMSISDNTask(final Context context) {
        super(context);
        // Default country of the current user
        country = getCountryCode();
    }

    /**
     * Save user values
     *
     * @param response json response
     */
    private void saveValues(final String response) {
        Gson gsonInstance = GsonSingleton.getInstanceGson();
        LoginRegisterReq loginRegisterReq = GsonInstrumentation.fromJson(gsonInstance,response, LoginRegisterReq.class);
        // A body with no profile saves nothing, but processResponse still returns it as a success.
        if (loginRegisterReq.profile != null) {
            User.saveUserValues(getContext(), loginRegisterReq.profile);
        }
    }

    @Override
    public Map<String, String> getPostParams() {
        Map<String, String> params = new HashMap<>();
        // Send device model as post parameter in login request,
        // concat Build.MANUFACTURER and Build.MODEL adding a blank space between values.
        params.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("appId", "YOUR_APP_ID");
        params.put("appVersion", "YOUR_APP_VERSION");
        //Add only if is not null
        if (msisdn != null) params.put("msisdn", msisdn);
        //Add only if is not null
        if (confirmationCode != null) params.put("code", confirmationCode);
        // verifyEligible is always sent as "0"; no setter changes it.
        params.put("verifyEligible", "0");
        return params;
    }

    @Override
    public String getUrl() {
        // Smart login and normal login differ only in the host; the path and segments appended
        // after it are the same.
        StringBuilder builder = new StringBuilder();
        // Checking if it's a smart login to know if we must get the
        // header smart login endpoint URL or the default API endpoint URL
        if (isSmartLogin) builder.append(RequestMusicManager.getHeaderEnrichmentEndPoint());
        else builder.append(RequestMusicManager.getApiEndPoint());
        // Append the app profile login by msisdn path plus the app id,
        // app version, country and language values
        builder.append("appProfile/loginByMSISDN");
        builder.append("/appId/").append("YOUR_APP_ID");
        builder.append("/appVersion/").append("YOUR_APP_VERSION");
        builder.append("/ct/").append(country);
        builder.append("/lang/").append(getLanguage());
        return builder.toString();
    }

    @Override
    public Throwable processErrorResponse(final Throwable originalCause, final String response) throws Throwable {
        // Checks the content of the response body,
        // see if there is an error attribute
        if (response.contains("error")) {
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                String error = json.getString("error");
                if (error.equalsIgnoreCase("INVALID_CODE"))
                    return new InvalidCodeException(error);
                else if (error.equalsIgnoreCase("USER_NOT_ELIGIBLE"))
                    return new UserNotEligibleException(error);
                else if (error.equalsIgnoreCase("USER_NOT_ACTIVATED"))
                    return new UserNotActiveException(error);
                else if (error.equalsIgnoreCase("INVALID_LOGIN_MAX_ATTEMPTS_REACHED"))
                    return new InvalidLoginMaxAttemptsReached(error);
                else if (error.equalsIgnoreCase("USER_COULD_NOT_BE_CREATED"))
                    return new UserCouldNotBeCreatedException(error);
                else if (error.equalsIgnoreCase("EXTERNAL_COMPANY_NUMBER"))
                    return new ExternalCompanyNumberException(error);
                else {
                    // Unknown error codes are logged with the country, msisdn and raw response.
                    // They come back as a plain Exception whose message is the code.
                    Exception e = new Exception(error);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("ct", country);
                    params.put("msisdn", msisdn);
                    params.put("response", response);
                    GeneralLog.logException(e, params);
                    return e;
                }
            }
        }
        // If none of the previous cases are met, this method returns the
        // error generated by the super class for manage this event
        return super.processErrorResponse(originalCause, response);
    }

    public void setAddCountryNumber(boolean addCountryNumber) {
        this.addCountryNumber = addCountryNumber;
    }

    public void setConfirmationCode(String confirmationCode) {
        this.confirmationCode = confirmationCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * The prefix is taken from the current country, e.g. a code number "52" and input "5512345678"
     * store "525512345678". A null msisdn with the prefix on becomes the prefix followed by
     * "null".
     */
    public void setMsisdn(String msisdn) {
        if (addCountryNumber) {
            this.msisdn = Store.getCountryCodeNumber(country) + msisdn;
        } else this.msisdn = msisdn;
    }

    public void setSmartLogin(boolean smartLogin) {
        isSmartLogin = smartLogin;
    }

    @Override
    public String processResponse(final String response) throws Exception {
        // If we get the SMS_SENT hint,
        // it means everything went well, it will notify that the SMS has been sent
        if (response.contains("SMS_SENT")) {
            return response;
        }
        // a response without a profile is not valid
        else if (!response.contains("profile")) {
            // These are substring checks, not parsed fields. Any body containing "profile"
            // anywhere is saved and returned.
            throw new Exception();
        } else {
            saveValues(response);
            return response;
        }
    }

    @Override
    public int getMethod() {
        return 1;
    }
}

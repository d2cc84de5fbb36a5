/*
 * ExtraParam that serializes its account, code, code token and provision flag to JSON through
 * GsonInstrumentation. The static OPTION_ strings are not written, since Gson skips static fields,
 * and codeToken appears as "code_token".
 */
package com.alrarix.models;

import com.alrarix.interfaces.ExtraParam;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Deprecated
@Instrumented
public class MobileExtraParam implements ExtraParam {

    public static String OPTION_FINISH = "finish";

    public static String OPTION_SEND_SMS = "sendSMS";

    private String account;

    private Boolean checkProvision;

    private String code;

    @SerializedName("code_token")
    private String codeToken;

    public String getAccount() {
        return account;
    }

    public Boolean getCheckProvision() {
        return checkProvision;
    }

    public String getCode() {
        return code;
    }

    public String getCodeToken() {
        return codeToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCheckProvision(Boolean checkProvision) {
        this.checkProvision = checkProvision;
    }

    /**
     * Setting a code also drives checkProvision: setCode("1234") makes it true and setCode(null)
     * makes it null. Gson omits null fields by default, so the JSON then has no "checkProvision"
     * key. A later setCheckProvision call overrides this.
     */
    public void setCode(String code) {
        this.code = code;

        if (code == null)
            this.checkProvision = null;
        else
            this.checkProvision = true;
    }

    public void setCodeToken(String codeToken) {
        this.codeToken = codeToken;
    }

    @Override
    public String toJson() {
       return GsonInstrumentation.toJson(new Gson(), this);
    }
}

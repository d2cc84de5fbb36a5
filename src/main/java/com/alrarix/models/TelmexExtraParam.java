/*
 * Holds an account and a ticket as an ExtraParam whose toJson serializes both fields with Gson
 * through the GsonInstrumentation wrapper.
 */
package com.alrarix.models;

import com.alrarix.interfaces.ExtraParam;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class TelmexExtraParam implements ExtraParam {
    private String account;
    private String ticket;

    public String getAccount() {
        return this.account;
    }

    public String getTicket() {
        return this.ticket;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override // com.alrarix.interfaces.ExtraParam
    public String toJson() {
        // Builds a fresh Gson on each call. With default settings, null fields are left out, so an
        // unset ticket produces no ticket key.
        return GsonInstrumentation.toJson(new Gson(), this);
    }
}

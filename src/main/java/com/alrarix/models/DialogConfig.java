/*
 * Holds which dialog to show and a timer value, read from the keys "dialogId" and "dialogTimer".
 * The no-arg constructor sets Type.DEFAULT and 0, and these stay when a key is absent and
 * deserialization goes through that constructor.
 */
package com.alrarix.models;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DialogConfig {

    /**
     * Lists known dialogId values as their exact JSON texts. With SOURCE retention, nothing at
     * runtime limits id to this set.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String FREE_ACCOUNT = "free_account";
        String UNLIMITED_ACCOUNT = "unlimited_account";
        String DELETE_ALL = "delete_all";
        String DELETE_PAYMENT = "delete_payment";
        String CANCEL_PLAN = "cancel_plan";
        String REGISTER = "register";
        String PASSWORD_RECOVERY = "password_recovery";
        String PASSWORD_CHANGED = "password_changed";
        String MSISDN_EMAIL_ASSOCIATION = "msdin_email_association";
        String SUCCESS_EMAIL_ASSOCIATION = "success_email_association";
        String RESTRICTED_APP = "restricted_app";
        String HEADER_ENRICHMENT = "header_enrichment";
        String SUBSCRIPTION_DIALOG = "subscription";
        String GENERIC_PLAN_INFO_DIALOG = "generic_plan_info";
        String DEFAULT = "default";
    }

    @SerializedName("dialogId")
    private String id;

    @SerializedName("dialogTimer")
    private int timer;

    private final int TIMER_DEFAULT = 0;

    public DialogConfig() {
        id = Type.DEFAULT;
        timer = TIMER_DEFAULT;
    }

    public String getId() {
        return id;
    }

    public int getTimer() {
        return timer;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Accepts any int, including negatives; no range is enforced.
     */
    public void setTimer(int timer) {
        this.timer = timer;
    }
}

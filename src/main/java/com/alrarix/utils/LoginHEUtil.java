/*
 * Keeps the header-enrichment login state: feature flags come from the remote metadata config, and
 * a status int is stored on disk under one fixed key. saveStatus with no value stores PENDING
 * under the new onboarding and SHOW otherwise. getStatus falls back to DISPLAYED when nothing is
 * stored, so after deleteStatus the status reads as DISPLAYED. hasToShowHeaderEnrichmentDialog
 * shows the dialog only when the stored status equals the requested one and the selected login
 * method is MSISDN. When account merge is enabled, it also requires an empty stored email.
 */
package com.alrarix.utils;

import android.content.Context;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.LoginHEConfig;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.Reqs.LoginRegisterReq;
import com.draralor.imk.model.User;
import com.draralor.imk.services.Connectivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Class to manage login header enrichment state
 */

public class LoginHEUtil {
    /*
     * Constants
     */
    private static final String KEY_LOGIN_HE_STATUS = "MSISDN";

    /*
     * Defines
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ LoginHEStatus.SHOW, LoginHEStatus.PENDING, LoginHEStatus.DISPLAYED })
    public @interface LoginHEStatus {
        // These ints are what gets persisted, so changing a value changes how statuses already on
        // disk are read.
        int SHOW = 1;
        int PENDING = 2;
        int DISPLAYED = 3;
    }

    /*
     * Public methods
     */
    public static boolean allowLoginHE() {
        // A missing config counts as disabled rather than as an error.
        LoginHEConfig loginHeConfig = ApaManager.getInstance().getMetadata().getLoginHEConfig();
        return loginHeConfig != null && loginHeConfig.isActive();
    }

    public static boolean isMergeAccountEnabled() {
        LoginHEConfig loginHeConfig = ApaManager.getInstance().getMetadata().getLoginHEConfig();
        return loginHeConfig != null && loginHeConfig.isMergeAccountEnabled();
    }

    public static boolean allowLoginHEMobile(Context context) {
        // Needs both the remote flag and a mobile-data connection as reported by Connectivity.
        return allowLoginHE() && Connectivity.isMobile(context);
    }

    public static void saveStatus(Context context) {
        // For example, with the new onboarding active this stores 2 (PENDING); otherwise it stores
        // 1 (SHOW).
        saveStatus(context, getOnboardingValue());
    }

    public static void saveStatus(Context context, int value) {
        DiskUtility.getInstance().setValueDataStorage(context, KEY_LOGIN_HE_STATUS, value);
    }

    public static int getStatus(Context context) {
        // Falls back to DISPLAYED (3) when no value is stored, so a missing status never asks for
        // the dialog to be shown.
        return DiskUtility.getInstance().getValueDataStorage(context, KEY_LOGIN_HE_STATUS, LoginHEStatus.DISPLAYED);
    }

    public static void deleteStatus(Context context) {
        DiskUtility.getInstance().removeValueDataStorage(context, KEY_LOGIN_HE_STATUS);
    }

    public static boolean hasToShowHeaderEnrichmentDialog(@NonNull Context context, @LoginHEStatus int status) {

        // An exact match is required; for example, a stored 2 (PENDING) checked with SHOW (1)
        // yields false.
        boolean hasValidAuthStatus = getStatus(context) == status;
        // The comparison ignores case, so a stored "msisdn" also matches.
        final boolean mobileMsisdn =
                "MSISDN".equalsIgnoreCase(LoginRegisterReq.getLoginMethodSelected(context));

        if(isMergeAccountEnabled()) {
            String email = User.loadSharedPreference(context).getEmail() != null ? User.loadSharedPreference(context).getEmail() : "";
            return hasValidAuthStatus && mobileMsisdn && email.equals("");
        }

        return hasValidAuthStatus && mobileMsisdn;
    }

    /*
     * Private methods
     */
    private static int getOnboardingValue() {
        return ApaManager.getInstance().getMetadata().useNewOnboarding() ? LoginHEStatus.PENDING : LoginHEStatus.SHOW;
    }
}

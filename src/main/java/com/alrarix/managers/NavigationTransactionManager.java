/*
 * Static helpers that start the upsell and legal screens. Upsell screens are started for result
 * with request code 120 and FLAG_ACTIVITY_CLEAR_TOP, either from an activity or from a fragment's
 * host activity. The legal screen gets a boolean that chooses terms and conditions over privacy.
 */
package com.alrarix.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alrarix.activities.LegalInformationActivity;
import com.alrarix.activities.UpsellActivity;
import com.draralor.imk.model.Reqs.LoginRegisterReq;

public class NavigationTransactionManager {

    /**
     * Always sets upsellType to 64, writing it into the caller's bundle when one is given and into
     * a new one when bundle is null.
     */
    public static void showFPHaveSubscriptionUpSellerActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, UpsellActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("upsellType", 64);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 120);
    }

    /**
     * Starts the screen from the fragment's host activity, so the result arrives in that
     * activity's onActivityResult, not the fragment's.
     */
    public static void showFPHaveSubscriptionUpSellerActivity(Fragment fragment, Bundle bundle){
        Intent intent = new Intent(fragment.getActivity(), UpsellActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("upsellType", 64);
        intent.putExtras(bundle);
        fragment.getActivity().startActivityForResult(intent, 120);
    }

    /**
     * The intent is built with context but started from activity; the bundle is attached only when
     * it is non-null.
     */
    public static void showFPUpSellerActivity(Activity activity, Bundle bundle, Context context) {
        Intent intent = new Intent(context, UpsellActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 120);
    }

    public static void showFPUpSellerActivity(Fragment fragment, Bundle bundle) {
        Intent intent = new Intent(fragment.getActivity(), UpsellActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        fragment.getActivity().startActivityForResult(intent, 120);
    }

    /**
     * Bundles the request with showProvision set and the landing flag, then opens the upsell
     * screen with the activity as both launcher and context.
     */
    public static void showProvisionScreens(Activity activity, LoginRegisterReq loginRegisterReq, boolean fromLanding) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showProvision", true);
        bundle.putSerializable(LoginRegisterReq.ID, loginRegisterReq);
        bundle.putBoolean("FROM_LANDING", fromLanding);
        showFPUpSellerActivity(activity, bundle, activity);
    }

    /**
     * false selects the privacy page; showTermsAndConditionsLegals passes true.
     */
    public static <T extends Context> void showPrivacyLegals(T context) {
        Intent intent = new Intent(context, LegalInformationActivity.class);
        intent.putExtra(LegalInformationActivity.SHOULD_SHOW_TERMS_AND_CONDITIONS_KEY, false);
        context.startActivity(intent);
    }

    public static <T extends Context> void showTermsAndConditionsLegals(T context) {
        Intent intent = new Intent(context, LegalInformationActivity.class);
        intent.putExtra(LegalInformationActivity.SHOULD_SHOW_TERMS_AND_CONDITIONS_KEY, true);
        context.startActivity(intent);
    }
}

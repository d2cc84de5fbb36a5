/*
 * Hosts LandingMobileCountryFragment in its child container and rebuilds it when the user picks
 * another store. The child always gets its country as the "extra_country" argument, which the
 * mobile model prefers over the stored country. selectedStore first changes the stored language
 * and country. It then waits for the activity's APA request to finish before updating the
 * selection label and replacing the child. The host's back button and selection label are only
 * touched when the host context implements NewLandingCallback.
 */
package com.alrarix.landing.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrarix.activities.BaseActivity;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.models.StoreUrl;
import com.draralor.imk.R;
import com.draralor.imk.disk.DiskUtility;
import com.draralor.imk.model.Store;

/**
 * First screen of the landing. It holds the mobile number screen of the current country; choosing
 * another country there switches the store, loads that country's APA document and shows the
 * screen again for it.
 */
public class LandingChooserCountryFragment extends AbstractFragment {

    /**
     * Null when the host context does not implement the interface; every use is guarded.
     */
    @Nullable
    private NewLandingCallback landingCallback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof NewLandingCallback) {
            landingCallback = (NewLandingCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.landing_chooser_country, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (landingCallback != null) {
            landingCallback.hideBackButton();
        }
        // Runs only when the container is empty. After a configuration change the child fragment
        // manager brings back the existing child, which is then kept instead of being replaced by
        // a fresh one.
        if (getChildFragmentManager().findFragmentById(R.id.landing_chooser_content) == null) {
            showMobileCountry(Store.getCountryCode(requireContext()));
        }
    }

    private void showMobileCountry(String isoCountryCode) {
        Fragment fragment = new LandingMobileCountryFragment();
        Bundle arguments = new Bundle();
        arguments.putString("extra_country", isoCountryCode);
        fragment.setArguments(arguments);
        // commitAllowingStateLoss lets this also run from the asynchronous APA callback after the
        // state may already have been saved. Such a commit can then be lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.landing_chooser_content, fragment)
                .commitAllowingStateLoss();
    }

    public void selectedStore(StoreUrl storeUrl) {
        final String isoCountryCode = storeUrl.getIso_country_code();
        // A null code, or the current country in any letter case (for example "mx" against "MX"),
        // leaves everything as it is.
        if (isoCountryCode == null || isoCountryCode.equalsIgnoreCase(Store.getCountryCode(requireContext()))) {
            return;
        }
        DiskUtility.getInstance().setLanguage(storeUrl.getLanguage());
        Store.changeLang(requireContext(), isoCountryCode);
        // When the host is not a BaseActivity, the language and country have already been changed,
        // but the screen is not rebuilt.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).requestApa(isoCountryCode, null, () -> {
                // The APA answer can arrive after the fragment was removed. In that case neither
                // the callback nor the child fragment manager is touched.
                if (!isAdded()) {
                    return;
                }
                if (landingCallback != null) {
                    landingCallback.updateSelectedStore(storeUrl.getCountry_name());
                }
                showMobileCountry(isoCountryCode);
            });
        }
    }
}

/*
 * Country-selection screen that also carries out startup checks driven by its presenter: APA
 * content requests, in-app updates, a restricted-app alert, and retry and upgrade dialogs.
 * onCreate logs the screen and builds the presenter and model, and onCreateView keeps the inflated
 * root in rootView. onViewCreated asks the presenter to load content, and the presenter answers
 * with fillChooser. A tapped country goes to the presenter, which calls onCountryChosen, and that
 * is forwarded to the host activity when it implements CountryChosenCallback. Several callbacks
 * finish the host activity.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.activities.BaseActivity;
import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.interfaces.mvp.CountryChooserMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.mvp.models.CountryChooserModel;
import com.alrarix.presenter.CountryChooserPresenter;
import com.alrarix.upgrade.interfaces.InAppUpdateListener;
import com.alrarix.utils.AlertDialogUtil;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.draralor.imk.R;
import com.draralor.imk.activities.CountryChosenCallback;
import com.draralor.imk.adapters.CountryAdapter;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.services.UtilsLayout;

import java.util.List;

public class CountryChooserFragment extends AbstractFragment implements CountryChooserMVP.View, BaseMVP.View {

    @Nullable
    private CountryChosenCallback countryChosenCallback;

    private CountryChooserMVP.Presenter presenter;

    public static Fragment newInstance() {
        return new CountryChooserFragment();
    }

    @Override
    public void fillChooser(List<CountryItem> countriesDetail) {
        // rootView is assigned in onCreateView, so this must run after the view has been created.
        RecyclerView recyclerView = rootView.findViewById(R.id.fragment_latam_country_chooser_rv_countries);
        int span;
        // With three or fewer countries the grid uses one column per country, so they fill a
        // single row. For example, two countries give a span of 2. Larger lists use a span that
        // depends on the device.
        if (countriesDetail.size() <= 3) {
            span = countriesDetail.size();
        } else {
            span = UtilsLayout.spandGrid(getActivity());
        }

        // Auto-measure lets the RecyclerView size itself from its children when its own size wraps
        // content.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getContext(), span) {
            @Override
            public boolean isAutoMeasureEnabled() {
                return true;
            }
        };
        // Clicks go to the presenter, which decides whether to call onCountryChosen.
        CountryAdapter countryAdapter = new CountryAdapter(getContext(), countriesDetail, item -> presenter.onCountryItemSelected(item));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(countryAdapter);
    }

    @Override
    public void launchPlayStoreIntent(String marketUrl) {
        // The upgrade click is logged before leaving the app for the store.
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_UPGRADE_CATEGORY", "ANALYTICS_ACTION_CLICK", "ANALYTICS_KEY_UPGRADE_STORE");

        // The store is opened first, and then the host activity is finished so the app does not
        // stay behind it.
        Intent fallbackIntentMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        startActivity(fallbackIntentMarket);
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is optional; when it does not implement the callback, onCountryChosen does
        // nothing.
        if (context instanceof CountryChosenCallback)
            countryChosenCallback = (CountryChosenCallback) context;
    }

    @Override
    public void onCountryChosen(CountryItem countryItem) {
        if (countryChosenCallback != null)
            countryChosenCallback.onCountryChosen(countryItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen event is sent once each time the fragment is created.
        AnalyticsManager.getInstance(getContext()).sendScreen("ANALYTICS_KEY_STORE");

        // The presenter is created first because the model's constructor needs it. The presenter
        // receives this fragment through both of its view interfaces.
        presenter = new CountryChooserPresenter(this, this);
        presenter.setModel(new CountryChooserModel(presenter, getActivity()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_latam_country_chooser, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The loading indicator is hidden before teardown so it cannot outlive the screen.
        hideLoadingImmediately();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadFragmentContent();
    }

    @Override
    public void requestApaContent(String country, ApaManager.ApaListener callback) {
        // Only a BaseActivity host can perform the request; with any other host the request is
        // skipped and the callback is not invoked here.
        if (shouldGetActivity() instanceof BaseActivity) {
            ((BaseActivity) shouldGetActivity()).requestApa(country, null, callback);
        }
    }

    @Override
    public void requestInAppUpdate(AppUpdateInfo existingUpdateInfo, InAppUpdateListener inAppUpdateListener, boolean isForced) {
        // Unlike requestApaContent, there is no type check here, so a non-null host must be a
        // BaseActivity.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).requestInAppUpdate(existingUpdateInfo, inAppUpdateListener, isForced);
    }

    @Override
    public void showRestrictionAppAlert() {
        // showDialogFragment can return null; the close-app listener is attached only when a
        // dialog comes back.
        RestrictedAppDialogFragment fragment = (RestrictedAppDialogFragment) showDialogFragment(RestrictedAppDialogFragment.TAG, RestrictedAppDialogFragment.class);
        if (fragment != null)
            fragment.setButtonListener(this::closeApplication);
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection callbackConnection, DialogCustom.CallbackDialogCancel dialogCancel) {
        if (getActivity() != null)
            DialogCustom.getErrorConnectionDialog(getActivity(), callbackConnection, dialogCancel).show();
    }

    @Override
    public void showUpgradeDialog(String message, String positiveButtonText, String negativeButtonText, final DialogInterface.OnClickListener positiveButtonListener, final DialogInterface.OnClickListener negativeButtonListener) {
        AlertDialogUtil.getAlertDialogBuilder(false, message, getContext(),
                positiveButtonText, positiveButtonListener,
                negativeButtonText, negativeButtonListener).show();
    }

    @Override
    public void turnDownApplication() {
        // finishAndRemoveTask also removes the task from the recent-apps list.
        if (getActivity() != null)
            getActivity().finishAndRemoveTask();
    }

    /**
     * Fecha a aplicação quando a ação de aceitar o {@link com.alrarix.fragments.RestrictedAppDialogFragment} for chamada
     * */
    private void closeApplication() {
        // Uses the activity field rather than getActivity(), so it relies on that field being set
        // when the dialog's button is pressed.
        activity.finishAndRemoveTask();
    }
}

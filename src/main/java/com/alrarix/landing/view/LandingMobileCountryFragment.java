/*
 * Shows the landing step where a user types a mobile number and picks a country store from a
 * spinner, acting as the View of the LandingMobileCountry contract. onCreate builds a
 * LandingMobileCountryPresenter over a model made from the context and fragment arguments.
 * onViewCreated binds the views, wires the listeners and then calls presenter.init. User actions
 * (next button, keyboard done, claims text, network-user button) go to the presenter, and the View
 * methods here let it set texts, show errors and move on. Step changes go through the host
 * activity's NewLandingCallback, and a chosen store goes to a parent
 * LandingChooserCountryFragment.
 */
package com.alrarix.landing.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alrarix.adapters.CountryItemAdapter;
import com.alrarix.components.ApaEditText;
import com.alrarix.components.ApaTextView;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.NewLandingCallback;
import com.alrarix.landing.contract.LandingMobileCountry;
import com.alrarix.landing.model.LandingMobileCountryModel;
import com.alrarix.landing.presenter.LandingMobileCountryPresenter;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.StoreUrl;
import com.draralor.imk.R;
import com.draralor.imk.activities.NetDialogWebView;
import com.draralor.imk.customviews.TextViewFunctions;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.model.CountryItem;
import com.draralor.imk.services.Connectivity;

import java.util.List;

public class LandingMobileCountryFragment extends AbstractFragment implements LandingMobileCountry.View, View.OnClickListener {

    private ApaTextView txtTitle;
    private ApaTextView txtSubtitle;
    private ApaTextView txtBookClaims;
    private ApaEditText input;
    private View btnNext;
    private LandingMobileCountry.Presenter presenter;
    private NewLandingCallback landingCallback;
    private Spinner spinnerCountries;
    /**
     * Same list handed to the spinner adapter, so a spinner position indexes straight into it when
     * a country is selected.
     */
    private List<CountryItem> countryItems;

    /**
     * Looked up in setBtnNetUser and may be null when the layout has no such view; every use
     * checks for null.
     */
    @Nullable
    private Button netButton;
    @Nullable
    private View separator;

    public LandingMobileCountryFragment() { }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stays null when the host does not implement NewLandingCallback, and then the step
        // changes and the SMS receiver start below are skipped.
        if (context instanceof NewLandingCallback) {
            landingCallback = (NewLandingCallback) context;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Detaching and re-attaching destroys and re-creates the view, so the layout is inflated
        // again for the new configuration and onViewCreated rebinds everything and calls
        // presenter.init once more; commitAllowingStateLoss lets this run even after state was
        // saved.
        if (getFragmentManager() != null) {
            getFragmentManager()
                    .beginTransaction()
                    .detach(this)
                    .attach(this)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the instance retained, onCreate is not run again when the activity is re-created,
        // so the presenter built below and its model are kept.
        setRetainInstance(true);
        this.presenter = new LandingMobileCountryPresenter(this, new LandingMobileCountryModel(getContext(), getArguments()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is held by AbstractFragment; the tooltip and setBtnNetUser look things up in it
        // later.
        rootView = inflater.inflate(R.layout.landing_mobile_country_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views must be bound before setFonts uses txtTitle and before
        // presenter.init can call setters such as setTitle or showButtonNetUser.
        init(view);
        setFonts();
        setBtnNetUser();
        presenter.init();
    }

    @Override
    public void showNetDialog() {
        startActivity(new Intent(context, NetDialogWebView.class));
    }

    @Override
    public void showHomeScreen() {
        Connectivity.goResponsiveUIActivity(getActivity());
    }

    @Override
    public void showSimpleAlert(final String error) {
        // The message is the metadata login-error title, a blank line, then the given error.
        String message = String.format("%s\n\n%s", ApaManager.getInstance().getMetadata().getString("title_login_error"), error);
        DialogCustom.simpleDialog(getActivity(), message, null, "btn_accept");
    }

    @Override
    public void showToolTipError(String error) {
        // The popup is as wide as the next button and hangs below the input, aligned to its end;
        // the input takes the error background while it is open, and tapping the tooltip or any
        // other dismissal puts the normal background back.
        PopupWindow window = new PopupWindow(getContext());
        View tooltip = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_error, (ViewGroup) rootView, false);
        ((TextView)tooltip.findViewById(com.facebook.R.id.message)).setText(error);
        tooltip.setOnClickListener((v) -> window.dismiss());
        window.setContentView(tooltip);
        window.setWidth(btnNext.getWidth());
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(null);
        window.setFocusable(true);
        input.setBackgroundResource(R.drawable.landing_input_error_background);
        window.setOnDismissListener(() -> input.setBackgroundResource(R.drawable.landing_input_background));
        window.showAsDropDown(input, 0, 0, Gravity.END);
    }

    @Override
    public String getInputText() {
        // Returns an empty string instead of null when the field has no text.
        return input.getText() != null ? input.getText().toString() : "";
    }

    @Override
    public void changeSMSFragment(String phone) {
        Bundle bundle = new Bundle();
        // The next step gets the phone under the key number.
        bundle.putString("number", phone);
        if (landingCallback != null) {
            landingCallback.changeFragment(6, bundle);
        }
    }

    @Override
    public void initSmsReceiver() {
        if (landingCallback != null) {
            landingCallback.initSmsReceiver();
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        txtSubtitle.setText(subtitle);
    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void setTxtClaim(String txtClaims) {
        // The claims text is HTML; its links become clickable through the LinkMovementMethod set
        // in init.
        txtBookClaims.setText(Html.fromHtml(txtClaims));
    }

    @Override
    public void openURL(String urlClaim) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlClaim));
        startActivity(intent);
    }

    @Override
    public void showButtonNetUser(boolean shouldShow) {
        if (netButton != null) {
            netButton.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
        if (separator != null) {
            separator.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showVisibleBookClaims(boolean visible) {
        txtBookClaims.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void init(View view) {
        txtTitle = view.findViewById(R.id.txt_title);
        txtSubtitle = view.findViewById(R.id.txt_subtitle);
        input = view.findViewById(R.id.input);
        spinnerCountries = view.findViewById(R.id.landing_country_spinner_countries);
        btnNext = view.findViewById(R.id.next);
        btnNext.setOnClickListener(this);
        ApaTextView txtRedirect = view.findViewById(R.id.txt_redirect);
        // ORing in the flag keeps the existing paint flags and adds an underline.
        txtRedirect.setPaintFlags(txtRedirect.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtRedirect.setOnClickListener(this);
        txtBookClaims = view.findViewById(R.id.txt_book_claims);
        // LinkMovementMethod lets taps on link spans open them, and Linkify.ALL adds spans for web
        // addresses, emails and phone numbers found in the text.
        txtBookClaims.setMovementMethod(LinkMovementMethod.getInstance());
        txtBookClaims.setLinksClickable(true);
        txtBookClaims.setOnClickListener(this);
        Linkify.addLinks(txtBookClaims, Linkify.ALL);
        // Keyboard done runs the same path as the next button but without its analytics event;
        // returning false leaves the action unconsumed, so default handling still happens.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                clickNext();
            }
            return false;
        });
    }

    private void setBtnNetUser() {
        this.netButton = rootView.findViewById(R.id.net_button);
        this.separator = rootView.findViewById(R.id.separator);
        // Only wired when the layout has the button; the click goes to the presenter.
        if (netButton != null) {
            netButton.setOnClickListener(net -> presenter.clickNetUser());
        }
    }

    private void clickNext() {
        hideKeyboard();
        presenter.onNextClick();
    }

    private void setFonts() {
        // Only the title gets this typeface; the other texts keep the one from the layout.
        TextViewFunctions.setRobotoTypeface(getContext(), txtTitle, "-Regular.ttf");
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; views not listed here are ignored.
        switch (v.getId()) {
            case R.id.next:
                AnalyticsManager.getInstance(getContext())
                        .sendEvent("ANALYTICS_KEY_LANDING", "ANALYTICS_KEY_TAG_ACTION_CLICK", "ANALYTICS_KEY_LOGIN_OR_REGISTER");
                clickNext();
                break;
            case R.id.txt_redirect:
                AnalyticsManager.getInstance(getContext())
                        .sendEvent("ANALYTICS_KEY_LANDING", "ANALYTICS_KEY_TAG_ACTION_CLICK", "ANALYTICS_KEY_CONTINUE_MAIL_OR_FACEBOOK");
                if (landingCallback != null) {
                    // Switches the host to another landing step with an empty bundle.
                    landingCallback.changeFragment(1, new Bundle());
                }
                break;
            case R.id.txt_book_claims:
                presenter.clickBookClaims();
                break;
            default:
                break;
        }
    }

    @Override
    public void setStores(final List<CountryItem> countryItems,
                          @NonNull final String countryDefault) {
        this.countryItems = countryItems;
        final CountryItemAdapter adapter = new CountryItemAdapter(countryItems, countryDefault);
        spinnerCountries.setAdapter(adapter);
        // Matching is on ISO code, ignoring case; on -1 the spinner keeps the adapter's default
        // selection.
        final int indexOfCurrentCountry =
                getIndexOfCurrentCountry(countryItems, countryDefault);
        if (indexOfCurrentCountry != -1) {
            spinnerCountries.setSelection(indexOfCurrentCountry, true);
        }
        // The listener is registered in a later message on this thread's looper rather than at
        // once, after the adapter and the initial selection above are set.
        new Handler().post(() ->
                spinnerCountries.setOnItemSelectedListener(new OnCountrySelectedListener()));
        hideLoadingImmediately();
    }

    public class OnCountrySelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view,
                                   final int position, final long id) {
            // Position indexes countryItems because the adapter was built from the same list.
            final StoreUrl storeUrl = countryItems.get(position).toStoreUrl();
            final Fragment parentFragment = getParentFragment();
            // The store is passed on only when this fragment sits inside a
            // LandingChooserCountryFragment; otherwise the selection does nothing.
            if (parentFragment instanceof LandingChooserCountryFragment) {
                ((LandingChooserCountryFragment) parentFragment).selectedStore(storeUrl);
            }
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
            /* ignore */
        }

    }

    /**
     * Linear scan returning the first position whose ISO code equals currentCountry ignoring case,
     * or -1; for codes [ES, MX] and "mx" it returns 1, and for "fr" it returns -1.
     */
    private int getIndexOfCurrentCountry(@NonNull final List<CountryItem> countries,
                                         final String currentCountry) {
        for (int position = 0; position < countries.size(); position++) {
            final CountryItem country = countries.get(position);
            if (country.getIsoCountryCode().equalsIgnoreCase(currentCountry)) {
                return position;
            }
        }
        return -1;
    }
}

/*
 * Shows one legal text, title and HTML body in a WebView, as a passive view of
 * LegalInformationPresenter. onCreate pairs the presenter with its model and asks for the content
 * once; the presenter answers through setViewContent, requestViewClosing or showRetryDialog.
 */
package com.alrarix.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.LegalInformationMVP;
import com.alrarix.mvp.models.LegalInformationModel;
import com.alrarix.presenter.LegalInformationPresenter;
import com.alrarix.utils.activity.ActivityUtils;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;

/**
 * The terms and conditions, or the privacy policy, as the service writes them.
 */
public class LegalInformationActivity extends BaseActivity implements LegalInformationMVP.View {

    public static final String SHOULD_SHOW_TERMS_AND_CONDITIONS_KEY = "SHOULD_SHOW_TERMS_AND_CONDITIONS";

    private TextView titleView;
    private WebView contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_information);
        titleView = findViewById(R.id.legal_title);
        contentView = findViewById(R.id.legal_content);
        findViewById(R.id.legal_back).setOnClickListener(v -> finish());

        LegalInformationMVP.Presenter presenter = new LegalInformationPresenter(this);
        // The model receives the presenter it reports to, so it is set before requestViewContent
        // starts the request. An intent without the flag asks for the non-terms text, since the
        // default is false.
        presenter.setModel(new LegalInformationModel(presenter, this));
        presenter.requestViewContent(getIntent().getBooleanExtra(SHOULD_SHOW_TERMS_AND_CONDITIONS_KEY, false));
    }

    @Override
    public void setViewContent(String content, String title) {
        titleView.setText(title);
        // The HTML is loaded from the string with no base URL, so relative links in it have
        // nothing to resolve against.
        contentView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @Override
    public void requestViewClosing() {
        finish();
    }

    @Override
    public void showRetryDialog(DialogCustom.CallbackConnection callbackConnection, DialogCustom.CallbackDialogCancel callbackDialogCancel) {
        // The retry dialog is not shown while ActivityUtils reports the activity as dying; in that
        // case neither callback runs.
        if (!ActivityUtils.isDying(this)) {
            DialogCustom.getErrorConnectionDialog(this, callbackConnection, callbackDialogCancel).show();
        }
    }
}

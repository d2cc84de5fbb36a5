/*
 * Fragment for the about menu, with rows for help, terms, privacy and version and a back button. A
 * row click goes to the presenter, which calls back into one of this fragment's show methods. Help
 * and version push a new fragment through the inherited profile menu callback, while terms and
 * privacy go through static navigation calls. The presenter is built in onCreate, before
 * onCreateView attaches the listeners and before onViewCreated asks for the screen name. The host
 * toolbar is hidden while the fragment is resumed and made visible again when the fragment is
 * destroyed.
 */
package com.alrarix.profile_menu.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.fragments.AbstractFragment;
import com.alrarix.managers.NavigationTransactionManager;
import com.alrarix.profile_menu.contract.SettingsMenuMVP;
import com.alrarix.profile_menu.model.SettingsMenuModel;
import com.alrarix.profile_menu.presenter.SettingsMenuPresenter;
import com.draralor.imk.R;
import com.draralor.imk.view.HelpFragment;
import com.draralor.imk.view.ViewAbout;

public class AboutMenuFragment extends AbstractFragment implements SettingsMenuMVP.View, View.OnClickListener {
    private SettingsMenuMVP.Presenter presenter;

    private RelativeLayout rlHelp;
    private RelativeLayout rlTerms;
    private RelativeLayout rlPrivacy;
    private RelativeLayout rlVersion;
    private ImageButton ibBack;

    /**
     * Reads the views from the rootView that was just inflated, so it must run inside onCreateView
     * after inflation. setupViews runs last because it uses every field set here.
     */
    private void initViews() {
        ibBack = rootView.findViewById(R.id.ib_back);
        rlHelp = rootView.findViewById(R.id.row_help);
        rlTerms = rootView.findViewById(R.id.row_terms);
        rlPrivacy = rootView.findViewById(R.id.row_privacy);
        rlVersion = rootView.findViewById(R.id.row_version);
        setupViews();
    }

    private void setupViews() {
        ibBack.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlTerms.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other id does nothing. The back button is the only case handled here instead of
        // going through the presenter.
        switch (view.getId()){
            case R.id.ib_back:
                // Takes this fragment off the back stack. getFragmentManager can return null when
                // the fragment is not attached.
                if (getFragmentManager() != null)getFragmentManager().popBackStack();
                break;

            case R.id.row_help:
                presenter.onHelpClick();
                break;

            case R.id.row_terms:
                presenter.onTermsAndConditionsClick();
                break;

            case R.id.row_privacy:
                presenter.onPrivacyClick();
                break;

            case R.id.row_version:
                presenter.onVersionClick();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is built before onCreateView, so it already exists when the listeners and
        // onViewCreated use it.
        presenter = new SettingsMenuPresenter(this,new SettingsMenuModel(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_settings, container,false);

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shows the toolbar again after onResume hid it.
        profileMenuCallback.getToolbar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the host toolbar only when a callback is set.
        if (profileMenuCallback != null)
            profileMenuCallback.getToolbar().setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.sendScreenName();
    }

    @Override
    public void showHelpScreen() {
        if (profileMenuCallback != null)
            profileMenuCallback.showNewScreen(new HelpFragment());
    }

    @Override
    public void showVersionScreen() {
        if (profileMenuCallback != null)
            profileMenuCallback.showNewScreen(new ViewAbout());
    }

    @Override
    public void showPrivacyNotice() {
        NavigationTransactionManager.showPrivacyLegals(getContext());
    }

    @Override
    public void showTermsAndConditionsScreen() {
        NavigationTransactionManager.showTermsAndConditionsLegals(activity);
    }
}

/*
 * Shows the about screen, with the app version appended to the label from the layout, and reports
 * a screen view to analytics each time the view is created. While the fragment is resumed, it
 * shows the profile toolbar and titles it from metadata. On destroy, it resets that toolbar and
 * hides it again.
 */
package com.draralor.imk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.ProfileMenuCallback;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

/**
 * Muestra la version de la app.
 */
public class ViewAbout extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.about, container, false);
        AnalyticsManager.getInstance(getContext()).sendScreen("ANALYTICS_SCREEN_VERSION");
        String appVer= Util.getVersionApp(getActivity());
        // Version
        TextView tvVersion=(TextView) rootView.findViewById(R.id.txtVwVersion);
        // Produces the layout's label text, a space, then the version inside angle brackets.
        tvVersion.setText(tvVersion.getText() + " <" + appVer + ">");
        return rootView;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The close icon is hidden only when the current menu contains it.
        MenuItem searchitem = menu.findItem(R.id.close_icon);
        if(searchitem != null){
            searchitem.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ProfileMenuCallback profileMenuCallback = this.profileMenuCallback;
        if(profileMenuCallback != null){
            // Shown again on every resume, because onDestroy hides it and another screen may have
            // changed it.
            profileMenuCallback.getToolbar().setVisibility(View.VISIBLE);
            this.profileMenuCallback.setupToolbar(ApaManager.getInstance().getMetadata().getString("title_about_copyright_version"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ProfileMenuCallback profileMenuCallback = this.profileMenuCallback;
        if(profileMenuCallback != null){
            // The toolbar is reset before it is hidden, undoing what onResume set up.
            profileMenuCallback.resetToolbar();
            this.profileMenuCallback.getToolbar().setVisibility(View.GONE);
        }
    }
}

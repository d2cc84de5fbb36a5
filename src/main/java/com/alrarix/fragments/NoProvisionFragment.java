/*
 * Shows the screen for a missing provision, where both the main button and the close icon send the
 * user back toward home. onCreate hides the soft keyboard, and onViewCreated wires the shared
 * click handler. The handler picks how to leave based on which app-wide activity references
 * MyApplication currently holds.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.draralor.imk.R;
import com.draralor.imk.activities.NavigationController;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.model.Store;
import com.draralor.imk.utils.Util;

public class NoProvisionFragment extends AbstractFragment {

    public static Fragment newInstance(Bundle data) {
        Fragment fragment = new NoProvisionFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Tried in order: the profile menu host, then the responsive UI activity, and finally just
     * clearing the landing-login flag when neither reference exists.
     */
    private void onClick(final View view) {
        if (MyApplication.getProfileMenuActivity() != null && getActivity() != null) {
            getActivity().finish();
            MyApplication.getProfileMenuActivity().setGoHome(true);

        } else if (MyApplication.getResponsiveUIActivityReference() != null) {
            // The stack is reset before switching to HOME so the home state starts without stale
            // back entries.
            NavigationController.getInstance().resetNavigationStack();
            MyApplication.getResponsiveUIActivityReference().alteraEstadoEExecuta(ResponsiveUIState.HOME);
            // The host is finished only when it is a different activity, since finishing the
            // ResponsiveUIActivity would close the screen just switched to HOME.
            if (!(getActivity() instanceof ResponsiveUIActivity) && getActivity() != null) {
                getActivity().finish();
            }

        } else {
            MyApplication.setLandingLogin(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            Util.hideKeyboard(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.missing_provision, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.img_background);
        // When this returns false, the layout's default background image stays.
        if (Store.isBrasil(context)) {
            imageView.setImageResource(R.drawable.img_cm_gratis_brasil);
        }
        view.findViewById(R.id.btn_free).setOnClickListener(this::onClick);
        view.findViewById(R.id.img_close).setOnClickListener(this::onClick);
    }
}

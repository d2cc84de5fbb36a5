/*
 * Lists DJs in a RecyclerView using MVP. onCreate builds the presenter with its model, and
 * onViewCreated asks for the DJs. The presenter answers through setDjs, which attaches the
 * adapter, restores the scroll position and hides the loading indicator. Tapping a DJ reaches
 * onCallBack, which moves the host to the DJ_DETAIL state with a profile Bundle and then logs the
 * click with the DJ's name.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.mvp.DjsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.DJ;
import com.alrarix.models.DjsModel;
import com.alrarix.presenter.DjsPresenter;
import com.alrarix.ui.adapter.DJsAdapter;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.services.ICallBack;
import com.draralor.imk.utils.Util;

import java.util.List;

public class DJsFragment extends RecoverStateRecyclerViewFragment implements DjsMVP.View, ICallBack<DJ> {

    private DjsMVP.Presenter presenter;
    private RecyclerView     recycler;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Sent each time the view is inflated, so coming back to a recreated view logs the screen
        // again.
        AnalyticsManager.getInstance(context).sendScreen("ANALYTICS_KEY_DJS");

        return inflater.inflate(R.layout.mvp_view_djs, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new DjsPresenter(this, new DjsModel(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflated layout's root is the RecyclerView itself.
        recycler = (RecyclerView) view;
        presenter.getDjs();
    }

    @Override
    public void setDjs(@NonNull final List<DJ> djs) {
        // When there is no view yet, the list is dropped and the loading indicator stays visible.
        if (recycler != null) {
            DJsAdapter adapter = new DJsAdapter(djs, this);
            recycler.setAdapter(adapter);
            restoreLastPositionRecyclerview();
            hideLoadingImmediately();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycler;
    }

    @Override
    public void showToolbarIcons() {
        if (uiCallback != null)
            uiCallback.showToolbarIcons();
    }

    @Override
    public void onCallBack(final DJ dj) {
        // The short photo path is turned into a full asset URL before it is passed along.
        String avatarUrl = ApaManager.getInstance().getAssetUrl(dj.getShortUserPhoto());
        Bundle bundle = new Bundle();
        bundle.putString("idPerfil", dj.getUserId());
        // owner is always false and isDJ always true for entries from this list.
        bundle.putBoolean("owner",false);
        bundle.putBoolean("isDJ",true);
        bundle.putString("name",dj.getName());
        bundle.putString("djURLImage", avatarUrl);

        if (uiCallback != null)
            uiCallback.alteraEstadoEExecuta(ResponsiveUIState.DJ_DETAIL.setBundle(bundle));

        // When Util.isEmpty reports the name as empty, an empty string is sent as the analytics
        // label.
        String djName = Util.isEmpty(dj.getName()) ? "" : dj.getName();
        AnalyticsManager.getInstance(context).sendEvent("ANALYTICS_KEY_DJS", "ANALYTICS_ACTION_CLICK", djName);
    }

}

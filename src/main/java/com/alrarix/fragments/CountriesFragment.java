/*
 * Lists store countries in a RecyclerView using MVP. onCreate builds the presenter around a model.
 * onViewCreated tells the presenter the view is ready and asks for the countries, and the
 * presenter answers through setCountries, which attaches a new adapter and restores the scroll
 * position. Tapping a row reaches onCallBack, which reports the click and moves the host to the
 * HOME state with the chosen country.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.mvp.CountriesMVP;
import com.alrarix.models.StoreUrl;
import com.alrarix.mvp.models.CountriesModel;
import com.alrarix.presenter.CountriesPresenter;
import com.alrarix.ui.adapter.CountriesAdapter;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.services.ICallBack2;

import java.util.ArrayList;

public class CountriesFragment extends RecoverStateRecyclerViewFragment implements CountriesMVP.View, ICallBack2<StoreUrl, Integer> {
    private CountriesMVP.Presenter  presenter;
    private RecyclerView            recycler;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mvp_view_countries, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here because onViewCreated and onResume, which both run later,
        // call it without a null check.
        presenter = new CountriesPresenter(this, new CountriesModel(getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
        // uiCallback can be null, so the toolbar calls are skipped when there is no host callback.
        if (uiCallback != null) {
            uiCallback.showBackNavigation(true);
            uiCallback.showToolbarIcons();
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The inflated layout's root is the RecyclerView itself; the cast fails if the layout's
        // root view changes.
        recycler = (RecyclerView) view;

        presenter.onViewCreated();
        presenter.getCountries();
    }

    @Override
    public void openNativeHome(final StoreUrl location) {
        Bundle bundle = new Bundle();
        // The HOME state reads the selected country from this Bundle under "home_country".
        bundle.putParcelable("home_country", location);

        if(uiCallback != null) {
            uiCallback.alteraEstadoEExecuta(ResponsiveUIState.HOME.setBundle(bundle));
        }
    }

    @Override
    public void setCountries(ArrayList<StoreUrl> countries) {
        if (recycler != null) {
            CountriesAdapter adapter = new CountriesAdapter(countries, this);
            recycler.setAdapter(adapter);
        }
        // The scroll position is restored after the new adapter is set, so it refers to the
        // freshly loaded list.
        restoreLastPositionRecyclerview();
    }

    @Override
    public void onCallBack(@NonNull final StoreUrl location, Integer position) {
        // The adapter's position starts at zero, so one is added before reporting. For example,
        // the first row is reported as 1.
        presenter.onCountryClick(location.getCountry_name(), position + 1);
        openNativeHome(location);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycler;
    }
}

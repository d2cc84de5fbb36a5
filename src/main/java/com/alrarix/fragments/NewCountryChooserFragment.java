/*
 * Shows a list of countries in a RecyclerView and hands the user's pick to the hosting activity,
 * with a presenter in between. onCreate builds the model and presenter, onCreateView inflates the
 * layout into rootView, and onViewCreated asks the presenter to load content, which comes back
 * through fillChooser. A tapped row goes to the presenter, and onCountryChosen relays a choice to
 * the activity when the activity implements CountryChosenCallback.
 */
package com.alrarix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.mvp.BaseMVP;
import com.alrarix.interfaces.mvp.NewCountryChooserMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.mvp.models.NewCountryChooserModel;
import com.alrarix.presenter.NewCountryChooserPresenter;
import com.draralor.imk.R;
import com.draralor.imk.activities.CountryChosenCallback;
import com.draralor.imk.adapters.CountryAdapter;
import com.draralor.imk.model.CountryItem;

import java.util.List;

public class NewCountryChooserFragment extends AbstractFragment implements NewCountryChooserMVP.View, BaseMVP.View {

    @NonNull
    public static NewCountryChooserFragment newInstance() {
        return new NewCountryChooserFragment();
    }

    private NewCountryChooserMVP.Presenter presenter;

    @Nullable
    private CountryChosenCallback countryChosenCallback;

    public NewCountryChooserFragment(){}

    @Override
    public void fillChooser(List<CountryItem> countryItems) {
        // Relies on rootView from onCreateView; the content is requested only from onViewCreated,
        // after that assignment.
        RecyclerView countriesRV = rootView.findViewById(R.id.fragment_latam_country_chooser_rv_countries);
        // Row taps go to the presenter rather than straight to the activity callback.
        CountryAdapter countryAdapter = new CountryAdapter(getContext(), countryItems, countryItem -> {
            presenter.onCountryItemSelected(countryItem);
        });
        countriesRV.setAdapter(countryAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity does not implement the callback, the field stays null and
        // onCountryChosen drops the choice.
        if(context instanceof CountryChosenCallback){
            this.countryChosenCallback = (CountryChosenCallback) context;
        }
    }

    @Override
    public void onCountryChosen(CountryItem countryItem) {
        if(countryChosenCallback!=null){
            countryChosenCallback.onCountryChosen(countryItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.getInstance(getContext()).sendScreen("ANALYTICS_KEY_STORE");
        NewCountryChooserMVP.Model model = new NewCountryChooserModel(getActivity());
        // The presenter must exist before onViewCreated calls it; this fragment is passed twice,
        // once for each view interface it implements.
        presenter = new NewCountryChooserPresenter(this, model, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_latam_country_chooser, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Any loading indicator is dismissed before the superclass teardown runs.
        hideLoadingImmediately();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadFragmentContent();
    }

}

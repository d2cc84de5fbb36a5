/*
 * Lists time machine items in a recycler view and hands the list's behaviour to an MVP presenter.
 * onCreate builds a TimeMachineModel and a TimeMachinePresenter that takes this view.
 * onViewCreated sets up the toolbar and title when hosted by ResponsiveUIActivity and then
 * notifies the presenter. fillRecyclerView, from the view contract, binds the list and sends item
 * clicks and long clicks back to the presenter, and onDestroy passes destruction on to it.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.TimeMachineAdapter;
import com.alrarix.interfaces.ResponsiveUICallback;
import com.alrarix.interfaces.mvp.TimeMachineMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.TimeMachineItem;
import com.alrarix.mvp.models.TimeMachineModel;
import com.alrarix.presenter.TimeMachinePresenter;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;

import java.util.List;

// Implements all methods from TimeMachine Interface view.
public class TimeMachineFragment extends RecoverStateRecyclerViewFragment implements TimeMachineMVP.View {

    private TimeMachineMVP.Presenter presenter;
    /**
     * Assigned only inside fillRecyclerView, so it stays null until the first fill.
     */
    private RecyclerView recyclerView;

    //region INTERFACE

    // Fills recycler view with provided data (TimeMachineItems).
    @Override
    public void fillRecyclerView(List<TimeMachineItem> items) {
        // Looked up on each fill from rootView, which onCreateView sets, so this needs the view to
        // exist.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Method references route each item click and long click straight to the presenter.
        RecyclerView.Adapter adapter = new TimeMachineAdapter(items, presenter::onItemClick, presenter::onItemLongClick);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is set so the saved position applies to the new items.
        restoreLastPositionRecyclerview();
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Returns null if fillRecyclerView has not run yet.
        return recyclerView;
    }


    //endregion

    // region FRAGMENT OVERRIDE METHODS
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimeMachineModel model = new TimeMachineModel(getContext());
        // The presenter is created once per fragment instance, before any view exists, and is
        // reused across view recreation.
        presenter = new TimeMachinePresenter(this, model);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the layout's root layout params are not resolved against
        // the container. The result is also kept in rootView for fillRecyclerView.
        return rootView = inflater.inflate(R.layout.time_machine, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the presenter release its resources after the fragment's own teardown.
        presenter.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copies the field to a local before the null check, so the check and the call use the
        // same reference.
        ResponsiveUICallback uiCallback = this.uiCallback;
        if (uiCallback != null) {
            uiCallback.showBackNavigation(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The toolbar icons and the title from the menu_time_machine metadata string are set only
        // inside ResponsiveUIActivity.
        if (getActivity() instanceof ResponsiveUIActivity) {
            ResponsiveUICallback uiCallback = this.uiCallback;
            if (uiCallback != null) {
                uiCallback.showToolbarIcons();
            }
            final String menuTimeMachine = ApaManager.getInstance().getMetadata().getString("menu_time_machine");
            setTitle(menuTimeMachine);
        }
        // Notifies the presenter last, after the toolbar and title are set up.
        presenter.onViewCreated();
    }
    // endregion

}

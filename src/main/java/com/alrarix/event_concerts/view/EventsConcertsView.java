/*
 * Fragment that shows the events list and carries out what the presenter decides. onCreate builds
 * the presenter with a model over the fragment's arguments. onViewCreated finds the views,
 * attaches the adapter, and then calls presenter.init, which loads events into the list or the
 * empty view. A tap on a list item asks the presenter to open that event. The redirects put the
 * event or its detail into a Bundle and switch the screen state through uiCallback.
 */
package com.alrarix.event_concerts.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.event_concerts.contract.EventsConcertsMVP;
import com.alrarix.event_concerts.model.EventsConcertsModel;
import com.alrarix.event_concerts.presenter.EventsConcertsPresenter;
import com.alrarix.fragments.RecoverStateRecyclerViewFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ArtistVO;
import com.alrarix.models.SectionTag;
import com.alrarix.ui.OnItemClickListener;
import com.alrarix.ui.adapter.EventsAdapter;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.model.Event;

import java.util.List;

public class EventsConcertsView extends RecoverStateRecyclerViewFragment implements EventsConcertsMVP.View, OnItemClickListener{

    /**
     * Bundle key for both redirects. The artist screen gets the EventDetail under it; the event
     * detail screen gets the whole Event.
     */
    public static String EVENT_KEY = "EVENT_KEY";

    private RecyclerView rc_events;
    private View emptyView;

    private EventsAdapter adapter;
    private EventsConcertsMVP.Presenter presenter;

    @Override
    public RecyclerView getRecyclerView() {
        return rc_events;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model gets the fragment's own arguments Bundle, which removeArguments later edits.
        presenter = new EventsConcertsPresenter(this, new EventsConcertsModel(context, getArguments()));
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        // Stored in the inherited rootView field, which onViewCreated reads.
        rootView = inflater.inflate(R.layout.events, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the fragment finishes being destroyed.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onItemClick(int position) {
        // The adapter exists only after onViewCreated. Each adapter item is cast to Event.
        if( adapter != null){
            presenter.getEventDetail((Event) adapter.getItem(position));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView = getRootView().findViewById(R.id.empty_view);
        rc_events = rootView.findViewById(R.id.recyclerview_events);
        rc_events.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new EventsAdapter(getActivity(), this, SectionTag.EVENTS.getSection());
        rc_events.setAdapter(adapter);

        // init runs last, because its callbacks use emptyView, rc_events and the adapter, which
        // are set up above.
        presenter.init();
    }

    @Override
    public void redirectArtist(Event event, ArtistVO artistVO) {
        // With no uiCallback the redirect does nothing.
        if(uiCallback != null){
            Bundle mBundle = new Bundle();
            mBundle.putSerializable(EVENT_KEY, event.getEventDetail());
            // The artist screen gets the artist id next to the event detail.
            mBundle.putString("artistId", artistVO.getArtistId());
            uiCallback.alteraEstadoEExecuta(ResponsiveUIState.ARTISTA_DETAIL.setBundle(mBundle));
        }
    }

    @Override
    public void redirectEventDetail(Event event) {
        if(uiCallback != null){
            Bundle mBundle = new Bundle();
            mBundle.putSerializable(EVENT_KEY, event);
            uiCallback.alteraEstadoEExecuta(ResponsiveUIState.EVENT_DETAIL.setBundle(mBundle));
        }
    }

    @Override
    public void removeArguments() {
        // Only reached on the deep-link path, where comesFromDeeplink has already shown the
        // arguments are non-null.
        getArguments().remove("eventId");
    }

    @Override
    public void setToolbarConfig() {
        if (uiCallback != null) {
            // The title comes from the "title_events" metadata entry.
            String title = ApaManager.getInstance().getMetadata().getString("title_events");
            uiCallback.setToolbarTitle(title);
            uiCallback.showToolbarIcons();
        }
    }


    @Override
    public void showDialogEmptyDeeplink() {
        DialogCustom.dialogNotFoundDeeplink(this).show();
    }

    @Override
    public void showEmptyView(String text) {
        // The text, for example the "no_result" entry, goes into the no_result view, and the empty
        // view is made visible.
        TextView noResult = emptyView.findViewById(R.id.no_result);
        noResult.setText(text);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEvents(List<Event> eventList) {
        // This hides any earlier empty view, replaces the adapter's items, redraws the whole list,
        // and then puts the scroll back where the inherited fragment last saved it.
        emptyView.setVisibility(View.GONE);
        adapter.setItems(eventList);
        adapter.notifyDataSetChanged();
        restoreLastPositionRecyclerview();
    }
}

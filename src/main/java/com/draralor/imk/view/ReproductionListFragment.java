/*
 * Shows the current play queue and serves as the passive view for a presenter that decides what
 * the screen shows. The presenter is built in onCreate. onViewCreated then binds every control to
 * a presenter callback, registers the presenter as a player listener and calls presenter.init.
 * After that, the presenter updates the screen through the setters here. The list has three forms:
 * a read-only track list, an editable track list with drag reordering, and a podcast episode list.
 * Each form is shown by swapping the RecyclerView adapter. The player registration made in
 * onViewCreated is removed in onDestroy.
 */
package com.draralor.imk.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.EditableReproductionListAdapter;
import com.alrarix.adapters.ItemMoveCallback;
import com.alrarix.adapters.ReproductionListAdapter;
import com.alrarix.components.ConfigCheckBoxButton;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.mvp.ReproductionListMVP;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.Podcast;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.ReproductionListModel;
import com.alrarix.podcast.view.PodcastEpisodesReproductionAdapter;
import com.alrarix.presenter.ReproductionListPresenter;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.application.MyApplication;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class ReproductionListFragment extends AbstractFragment implements ReproductionListMVP.View {

    public static final String TAG = ReproductionListFragment.class.getName();

    /**
     * Handed this fragment at construction, and registered as a player listener from onViewCreated
     * until onDestroy.
     */
    private ReproductionListMVP.Presenter presenter;
    private RecyclerView recyclerView;
    private View editButton;
    private View okButton;
    /**
     * Whether this layout is visible also serves as the edit-mode flag that
     * isReproductionListInEditMode reads.
     */
    private View optionButtonsLayout;
    private TextView titleTextView;
    private TextView subtitleTextView;
    private View backButton;
    private View addToPlaylist;

    /**
     * Kept as a field so that position updates can reach the episode adapter directly; only
     * setReproductionListPodcast assigns it.
     */
    private PodcastEpisodesReproductionAdapter podcastAdapter;
    /**
     * Replaced on every call to setEditableReproductionList; the previous helper is detached
     * first, so only one helper handles drags.
     */
    private ItemTouchHelper touchHelper;
    private LinearLayout rootAutoplay;
    private ConfigCheckBoxButton configAutoplay;

    @Override
    public void enableAutoplay(boolean enable) {
        // Only sets the check box state; the presenter hears user taps through the listener
        // attached in onViewCreated.
        configAutoplay.setCheckBoxChecked(enable);
    }

    @Override
    public void finish() {
        // getActivity is null once the fragment is detached, so the call then does nothing.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void finishWithListDeleted() {
        if (getActivity() != null) {
            // The result code must be set before finish so that the launching activity receives
            // it.
            getActivity().setResult(ResponsiveUIActivity.RESULT_LIST_REPRODUCTION_DELETED);
            getActivity().finish();
        }
    }
    
    @Override
    public boolean isReproductionListInEditMode() {
        // Edit mode is not stored separately, so setOptionButtonsVisible is what effectively
        // switches it on and off.
        return optionButtonsLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views exist yet at this point, so presenter.init is deferred to onViewCreated, after
        // every field has been bound.
        presenter = new ReproductionListPresenter(this, new ReproductionListModel(getContext()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.reproduction_list, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onViewCreated so the player no longer calls a presenter
        // whose fragment is gone.
        PlayerMusicManager.getInstance().removeListener(presenter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editButton = view.findViewById(R.id.edit);
        editButton.setOnClickListener(v -> presenter.onEditClick());

        okButton = view.findViewById(R.id.ok);
        okButton.setOnClickListener(v -> presenter.onOkClick());

        optionButtonsLayout = view.findViewById(R.id.option_buttons);

        titleTextView = view.findViewById(R.id.title);
        // Default title from metadata; the presenter can replace it later through setTitleText.
        titleTextView.setText(mApaManager.getMetadata().getString("lista_reproducao"));

        subtitleTextView = view.findViewById(R.id.subtitle);

        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(v -> presenter.onBackClick());

        View deleteAll = view.findViewById(R.id.clear_all);
        deleteAll.setOnClickListener(v -> presenter.onClearAllClick());

        addToPlaylist = view.findViewById(R.id.add_to_playlist);
        addToPlaylist.setOnClickListener(v -> presenter.onAddToPlaylistClick());

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        removeRecyclerItemAnimator(recyclerView);
        rootAutoplay = view.findViewById(R.id.root_autoplay);
        configAutoplay = view.findViewById(R.id.config_radio_autoplay);

        // Registration and init come only after every view lookup, because presenter callbacks
        // write to these fields.
        PlayerMusicManager.getInstance().addListener(presenter);
        presenter.init();
        configAutoplay.setCheckedBoxListener(presenter.clickAutoplay());
    }

    @Override
    public void scrollToBottom() {
        if (recyclerView.getAdapter() != null) {
            // Targets the last index, so a list of 12 rows scrolls to position 11.
            scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // The layout manager is set in onViewCreated; before that, requireNonNull throws a
        // NullPointerException.
        Objects.requireNonNull(recyclerView.getLayoutManager()).scrollToPosition(position);
    }

    @Override
    public void setAddPlaylistEnable(boolean enabled) {
        // Both flags are set so the view ignores taps and can also draw its disabled state.
        addToPlaylist.setClickable(enabled);
        addToPlaylist.setEnabled(enabled);
    }

    @Override
    public void setBackButtonVisible(boolean visible) {
        // INVISIBLE keeps the button's space, so the header does not shift when the button is
        // hidden.
        backButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setEditButtonVisible(boolean visible) {
        editButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setEditableReproductionList(List<TrackVO> tracks) {
        // The drag lambda reads touchHelper when the drag starts, so it uses the helper created
        // below rather than an earlier one.
        EditableReproductionListAdapter adapter = new EditableReproductionListAdapter(tracks, holder -> touchHelper.startDrag(holder));
        adapter.setRemoveClickListener(presenter::onTrackRemoved);
        adapter.setRowMovedListener(presenter::onTrackMoved);

        // The scroll state is saved before the adapter swap and restored afterwards, so the user
        // keeps their place when the list is rebuilt.
        Parcelable recyclerViewState = Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

        // Detaching the old helper stops two helpers from reacting to the same drag gestures.
        if (touchHelper != null) {
            touchHelper.attachToRecyclerView(null);
        }
        // The callback is built over the new adapter, so drags move rows in the list now on
        // screen.
        ItemTouchHelper.Callback movementCallback = new ItemMoveCallback(adapter);
        touchHelper = new ItemTouchHelper(movementCallback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void setOkButtonVisible(boolean visible) {
        okButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setOptionButtonsVisible(boolean visible) {
        // GONE frees the space; the same visibility is what isReproductionListInEditMode reads.
        optionButtonsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPlayingPosition(int index) {
        // The action depends on the adapter type; the editable adapter matches neither branch, so
        // the index is ignored in edit mode.
        if (recyclerView.getAdapter() instanceof ReproductionListAdapter) {
            ((ReproductionListAdapter) recyclerView.getAdapter()).setPlayingPosition(index);
        }
        else if (recyclerView.getAdapter() instanceof PodcastEpisodesReproductionAdapter) {
            // podcastAdapter is the same instance that setReproductionListPodcast put on the
            // RecyclerView.
            podcastAdapter.positionPlayed(index);
        }
    }

    @Override
    public boolean setReproductionListPlaylist(List<TrackVO> tracks, boolean isNewExperience) {
        // True only when no adapter has been set yet; it is returned so the caller can tell a
        // first fill from a refresh.
        boolean firstTime = recyclerView.getAdapter() == null;

        // A new adapter is built on every call, and each row action is routed to the matching
        // presenter method.
        ReproductionListAdapter adapter = ReproductionListAdapter.newInstance(tracks);
        adapter.setOnRadioRefreshClickListener(presenter::onTrackRadioRefreshClick);
        adapter.setItemClickListener(presenter::onTrackClick);
        adapter.setAddIconClickListener(presenter::onTrackAddClick);
        adapter.setShowMoreIconClickListener(presenter::onTrackMoreOptionsClick);
        adapter.setNewExperience(isNewExperience);
        
        Parcelable recyclerViewState = Objects.requireNonNull(recyclerView.getLayoutManager()).onSaveInstanceState();
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        return firstTime;
    }

    @Override
    public void setReproductionListPodcast(Podcast podcast) {
        // The episode click lambda captures the podcast, so the presenter gets the podcast
        // together with the clicked position.
        podcastAdapter = new PodcastEpisodesReproductionAdapter(podcast.getTitle(),
                new AtomicInteger(podcast.getPosition()), podcast.getEpisodes(),
                position -> presenter.onEpisodeClick(podcast, position));
        // Unlike the two track-list setters, this one does not save and restore the scroll state
        // across the adapter swap.
        recyclerView.measure(rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        recyclerView.setAdapter(podcastAdapter);
    }

    @Override
    public void setSubtitleText(String text) {
        subtitleTextView.setText(text);
    }

    @Override
    public void setSubtitleVisible(boolean visible) {
        subtitleTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    @Override
    public void showAutoplay(boolean visible) {
        rootAutoplay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTickerAutoplay() {
        if (MyApplication.getResponsiveUIActivityReference() != null) {
            // Runs only when the application holds a reference to the responsive activity;
            // otherwise nothing is shown.
            MyApplication.getResponsiveUIActivityReference().showSnackBar(rootAutoplay, 5, rootAutoplay.getHeight());
        }
    }

    @Override
    public void updatePodcastPosition(int index) {
        // Relies on setReproductionListPodcast having run first, because that is the only place
        // podcastAdapter is assigned.
        podcastAdapter.positionPlayed(index);
    }
}

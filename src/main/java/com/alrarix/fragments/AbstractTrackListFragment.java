package com.alrarix.fragments;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.NumberTrackAdapter;
import com.alrarix.dialogs.DialogUtils;
import com.draralor.imk.events.StartPlay;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the screens that list the user's tracks in a NumberTrackAdapter: the rows' updates, the
 * track playing (also from the StartPlay event of the bus the screen registers on) and the alert
 * that downloads are off by configuration.
 */
public abstract class AbstractTrackListFragment extends AbstractFragment {

    protected RecyclerView recyclerView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startPlay(StartPlay startPlay) {
        setPlayingPhonogramId(startPlay.getPhonogram_id());
    }

    @Nullable
    protected NumberTrackAdapter getAdapter() {
        return recyclerView != null && recyclerView.getAdapter() instanceof NumberTrackAdapter
                ? (NumberTrackAdapter) recyclerView.getAdapter() : null;
    }

    public void showDataDialog() {
        if (getActivity() != null) {
            DialogUtils.getCantDownloadByConfig(getActivity(), null).show();
        }
    }

    public void notifyTrackRemoved(int position) {
        if (getAdapter() != null) {
            getAdapter().notifyItemRemoved(position);
        }
    }

    public void notifyTrackInserted(int position) {
        if (getAdapter() != null) {
            getAdapter().notifyItemInserted(position);
        }
    }

    public void setPlayingPhonogramId(int phonogramId) {
        if (getAdapter() != null) {
            getAdapter().setPlayingPhonogramId(phonogramId);
        }
    }

    public void updateTrackByPhonogramId(int phonogramId) {
        if (getAdapter() != null) {
            getAdapter().updateItemsByPhonogramId(phonogramId);
        }
    }

    public void setTrackListBlocked(boolean blocked) {
        if (getAdapter() != null) {
            getAdapter().setNewExperience(blocked);
        }
    }
}

/*
 * Base screen for radio lists. It holds the list, the loading view and the empty-result view, and
 * it turns artist and genre radio selections into state changes on the host activity. Scroll and
 * row state are saved and restored by the parent class through getRecyclerView. The visibility
 * helpers switch between loading, content and all hidden. None of them makes notFound visible.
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

import com.alrarix.interfaces.HostActivityRadiosCallback;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIState;

public class RadiosParentFragment extends RecoverStateRecyclerViewFragment {
    /**
     * These public fields are set in onViewCreated and are null before it runs, so the visibility
     * helpers may only be called once the view exists.
     */
    public RecyclerView rvRadiosContent;
    public View progressView;
    public View notFound;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radios_parent, container, false);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return rvRadiosContent;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvRadiosContent = view.findViewById(R.id.fragment_radios_parent_content_rv);
        progressView = view.findViewById(R.id.lnt_aguarde);
        notFound = view.findViewById(R.id.fragment_radios_no_results);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only the main container (which implements ResponsiveUICallback) is kept. Otherwise
        // uiCallback stays unset and radio selections are ignored.
        if (context instanceof ResponsiveUIActivity) {
            // uiCallback is set only when the host is a ResponsiveUIActivity.
            uiCallback = (ResponsiveUIActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback reads uiCallback when it is invoked, not when it is built. A selection made
        // while uiCallback is null does nothing.
        hostActivityRadiosCallback = new HostActivityRadiosCallback() {
            @Override
            public void onArtistRadioSelected(Bundle bundle) {
                if (uiCallback != null) {
                    // The selection's bundle travels with the new state the activity switches to
                    // and runs; genre selections below work the same way with RADIO_GENRE_DETAIL.
                    uiCallback.alteraEstadoEExecuta(ResponsiveUIState.ARTIST_RADIO_DETAIL.setBundle(bundle));
                }
            }

            @Override
            public void onGenreRadioSelected(Bundle bundle) {
                if (uiCallback != null) {
                    uiCallback.alteraEstadoEExecuta(ResponsiveUIState.RADIO_GENRE_DETAIL.setBundle(bundle));
                }
            }
        };

    }

    @Override
    public boolean needsToRequestAd() {
        // Screens built on this class never request an ad.
        return false;
    }

    public HostActivityRadiosCallback hostActivityRadiosCallback;

    public void showProgressView() {
        // Loading hides both the list and the empty-result view.
        progressView.setVisibility(View.VISIBLE);
        rvRadiosContent.setVisibility(View.GONE);
        notFound.setVisibility(View.GONE);
    }

    public void hideProgressView() {
        // notFound is left as it is, so an empty-result view that is already visible stays
        // visible.
        progressView.setVisibility(View.GONE);
        rvRadiosContent.setVisibility(View.VISIBLE);
    }

    public void hideViews() {
        progressView.setVisibility(View.GONE);
        rvRadiosContent.setVisibility(View.GONE);
        notFound.setVisibility(View.GONE);
    }
}

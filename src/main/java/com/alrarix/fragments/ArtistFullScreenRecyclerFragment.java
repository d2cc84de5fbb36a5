/*
 * Provides a full-screen list with a loader and a "no results" message, and lets the presenter
 * toggle the loader and the message through the view contract. On resume it asks the host
 * callback, if one is set, to show back navigation.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.ResponsiveUICallback;
import com.alrarix.interfaces.mvp.FullScreenRecyclerMVP;
import com.draralor.imk.R;

/**
 * Artist fragment with a full screen recycler, a loader and a "no results" text.
 */
public class ArtistFullScreenRecyclerFragment extends AbstractFragment implements FullScreenRecyclerMVP.View {

    /**
     * These stay null until onCreateView runs, so the show and hide methods below need the view to
     * exist.
     */
    public RecyclerView recyclerView;
    public View loaderView;
    public TextView resultsNotFoundText;

    public ArtistFullScreenRecyclerFragment() {
    }

    @Override
    public void hideInternalLoading() {
        loaderView.setVisibility(View.GONE);
    }

    @Override
    public void hideResultsNotFound() {
        resultsNotFoundText.setVisibility(View.GONE);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.recycler_full_screen, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);
        loaderView = rootView.findViewById(R.id.loader);
        resultsNotFoundText = rootView.findViewById(R.id.no_result_text);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Copying the field to a local means the null check and the call use the same reference.
        ResponsiveUICallback uiCallback = this.uiCallback;
        if(uiCallback!=null){
            uiCallback.showBackNavigation(true);
        }
    }

    @Override
    public void setResultsNotFound(String textMessage) {
        // Making the text visible here means a single call both shows the message and sets it.
        showResultsNotFound();
        resultsNotFoundText.setText(textMessage);
    }

    @Override
    public void showInternalLoading() {
        loaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showResultsNotFound() {
        resultsNotFoundText.setVisibility(View.VISIBLE);
    }
}

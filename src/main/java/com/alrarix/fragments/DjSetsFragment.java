/*
 * Lists a DJ's sets in a vertical list with dividers, and shows a not-found message when there are
 * none. An "idPerfil" argument is required to build the presenter in onCreate. onViewCreated then
 * starts the presenter, which answers with showDjSets or showResultsNotFound. Taps on a set go
 * back to the presenter through the adapter's click listener.
 */
package com.alrarix.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.DjSetsAdapter;
import com.alrarix.interfaces.mvp.DjSetsMVP;
import com.alrarix.models.DjSong;
import com.alrarix.mvp.models.DjSetsModel;
import com.alrarix.presenter.DjSetsPresenter;
import com.draralor.imk.R;
import com.draralor.imk.utils.Util;

import java.util.List;

public class DjSetsFragment extends AbstractFragment implements DjSetsMVP.View {

    private DjSetsMVP.Presenter presenter;

    private TextView resultsNotFound;
    private RecyclerView recycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String idProfile = getArguments() != null ? getArguments().getString("idPerfil") : null;
        // Null arguments or an empty id throw before the presenter is built.
        if (Util.isEmpty(idProfile)) {
            throw new IllegalArgumentException("idPerfil not provided in arguments");
        }
        presenter = new DjSetsPresenter(this, new DjSetsModel(getContext(), idProfile));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.recycler_full_screen, container, false);
        // The shared layout's loader is hidden from the start; this screen never shows it.
        rootView.findViewById(R.id.loader).setVisibility(View.GONE);
        resultsNotFound = rootView.findViewById(R.id.no_result_text);
        recycler = rootView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        removeRecyclerItemAnimator(recycler);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.track_divider);
        // The divider is added only if the drawable resolves; otherwise the list has no dividers.
        if (drawable != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            decoration.setDrawable(drawable);
            recycler.addItemDecoration(decoration);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (uiCallback != null) uiCallback.showBackNavigation(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated();
    }

    @Override
    public void showDjSets(List<DjSong> sets) {
        // A new adapter on each call replaces any earlier list instead of updating it.
        DjSetsAdapter adapter = new DjSetsAdapter(sets);
        adapter.setClickListener(presenter::onSetClick);
        recycler.setAdapter(adapter);
    }

    @Override
    public void showResultsNotFound() {
        // Only made visible here; this class never hides the message again.
        resultsNotFound.setVisibility(View.VISIBLE);
    }
}

/*
 * Shows a list of moods in a RecyclerView and opens a playlist when one is chosen, acting as the
 * view in an MVP pair with MoodsPresenter. The presenter is created in onCreate, before any view
 * exists. Once the recycler is found in onViewCreated, the presenter is asked for moods and
 * answers through setMoods. Taps and long taps on list items go straight to the presenter, which
 * can call showPlaylistDetail to change the host activity's state.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.interfaces.mvp.MoodsMVP;
import com.alrarix.managers.AnalyticsManager;
import com.alrarix.models.GetAppTopsVO;
import com.alrarix.mvp.models.MoodsModel;
import com.alrarix.presenter.MoodsPresenter;
import com.alrarix.ui.adapter.MoodsAdapter;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.controller.ControllerUpsellMapping;

import java.util.List;

public class MoodsFragment extends AbstractFragment
        implements MoodsMVP.View {

    private MoodsMVP.Presenter presenter;
    private RecyclerView recycler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so one presenter serves every view this
        // fragment instance inflates.
        presenter = new MoodsPresenter(this, new MoodsModel(getActivity()));
        ControllerUpsellMapping.getInstance().atScreenMood(getActivity(), null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The screen event is logged each time the view is inflated, not once per fragment.
        AnalyticsManager.getInstance(getActivity()).sendScreen("ANALYTICS_KEY_MOODS");
        return inflater.inflate(R.layout.mvp_view_moods, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recycler = view.findViewById(R.id.mvp_recycler_moods);
        presenter.getMoods();
    }

    @Override
    public void setMoods(@NonNull List<GetAppTopsVO.MoodsBean> moods) {
        // Results that arrive before the recycler is found are dropped, and each call replaces the
        // adapter with a new one.
        if (recycler != null) {
            MoodsAdapter adapter = new MoodsAdapter(moods,
                    presenter::onMoodClick,
                    presenter::onMoodLongClick);
            recycler.setAdapter(adapter);
        }
    }

    @Override
    public void showPlaylistDetail(String plId) {
        if (getActivity() instanceof ResponsiveUIActivity) {
            Bundle args = new Bundle();
            args.putString("plId", plId);
            ((ResponsiveUIActivity) getActivity())
                    .alteraEstadoEExecuta(ResponsiveUIState.PLAYLIST_DETAIL.setBundle(args));
        }
    }
}

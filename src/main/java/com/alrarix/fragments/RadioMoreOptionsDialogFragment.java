/*
 * Shows a dialog of options for one Radio passed in the arguments: mark or unmark it as a
 * favorite, share it, or cancel. The fragment is the passive view of an MVP pair. onCreate builds
 * the model and presenter from the Radio. onViewCreated binds the views, sends button clicks to
 * the presenter, then calls presenter.onViewCreated, which can fill the title, subtitle and
 * favorite state through the setters below. The fragment is on the event bus from onCreate to
 * onDestroy, and it uses ShareIntentEvent to show or hide a loader.
 */
package com.alrarix.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.common.view.ShareIntent;
import com.alrarix.events.ShareIntentEvent;
import com.alrarix.interfaces.mvp.RadioMoreOptionsDialogMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.Radio;
import com.alrarix.mvp.models.RadioMoreOptionsDialogModel;
import com.alrarix.presenter.RadioMoreOptionsDialogPresenter;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;

import org.greenrobot.eventbus.Subscribe;

public class RadioMoreOptionsDialogFragment extends AbstractDialogFragment implements RadioMoreOptionsDialogMVP.View {

    public static final String TAG = RadioMoreOptionsDialogFragment.class.getName();
    private static final String RADIO = "radio";

    private RadioMoreOptionsDialogMVP.Presenter presenter;

    private TextView txtTitle;
    private TextView txtSubtitle;
    private TextView favLabel;

    /**
     * The Radio is stored as a Serializable under RADIO so it comes back with the arguments when
     * the fragment is re-created; onCreate reads it from there.
     */
    public static RadioMoreOptionsDialogFragment newInstance(@NonNull Radio radio) {
        Bundle args = new Bundle();
        args.putSerializable(RADIO, radio);

        RadioMoreOptionsDialogFragment fragment = new RadioMoreOptionsDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        // It registers here and unregisters in onDestroy, so events arrive for the whole life of
        // the fragment, even while its view is destroyed and rebuilt.
        BusProvider.getInstance().register(this);
        Radio radio = getArguments() != null ?
                (Radio) getArguments().getSerializable(RADIO) : null;

        // A fragment built without newInstance has no Radio and fails here at creation, before any
        // view exists.
        if(radio == null) {
            throw new IllegalArgumentException("Radio object not found in arguments");
        }
        RadioMoreOptionsDialogModel model = new RadioMoreOptionsDialogModel(getContext(), radio);
        presenter = new RadioMoreOptionsDialogPresenter(this, model);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.alert_mais_radio_opcoes, container);
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the bus unregisters, and both happen before
        // super.onDestroy.
        presenter.onDestroy();
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ShareIntentEvent event) {
        // A true flag shows the loader; any other event hides it at once.
        if(event.isShowLoader()) {
            showLoading();
        } else {
            hideLoadingImmediately();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks are needed because getDialog or its window can be null, for example when the
        // fragment is not shown as a dialog.
        if(getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtTitle = view.findViewById(R.id.radio_name);
        txtSubtitle = view.findViewById(R.id.radio_frequency);
        view.findViewById(R.id.btn_alert_fav).setOnClickListener(v -> presenter.onFavoriteClick());
        favLabel = view.findViewById(R.id.txt_alert_fav);
        view.findViewById(R.id.btn_alert_share).setOnClickListener(v -> presenter.onShareClick());
        view.findViewById(R.id.btn_alert_cancel_radios).setOnClickListener(v -> presenter.onCancelClick());
        // This comes after the lookups, so any setter the presenter calls finds txtTitle,
        // txtSubtitle and favLabel already bound.
        presenter.onViewCreated();
    }

    @Override
    public void setFavorite(boolean favorite) {
        // The label names the next action: a favorite radio gets the remove text and the
        // unfavorite tag, and a non-favorite gets the add text. Both texts are read by key from
        // ApaManager metadata, not from string resources.
        if(favorite) {
            final String tag = getString(R.string.tag_textview_unfavorite);
            favLabel.setTag(tag);
            favLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like, 0, 0, 0);
            favLabel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_remove_from_my_favorites"));
        } else {
            final String tag = getString(R.string.tag_textview_favorite);
            favLabel.setTag(tag);
            favLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pm_btn_favorite, 0, 0, 0);
            favLabel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_favoritos"));
        }

    }

    @Override
    public void setSubtitle(String genre) {
        txtSubtitle.setText(genre);
    }

    @Override
    public void setTitle(String name) {
        txtTitle.setText(name);
    }

    @Override
    public void showRadioShare(Radio radio) {
        // The fragment manager and the Radio go to the ShareIntent singleton, which prepares the
        // share.
        ShareIntent.getInstance().prepareShare(getFragmentManager(), radio);
    }
}

/*
 * Bottom-anchored dialog offering "play next" and "play last" for one artist. newInstance stores
 * the ArtistVO in the arguments under "artist". onCreate reads it back, fails at once if it is
 * missing or of the wrong type, and builds the model and presenter. onCreateView finds the views,
 * sends clicks to the presenter and sets the labels from metadata. onViewCreated then lets the
 * presenter fill in the title and choose which buttons are shown.
 */
package com.alrarix.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.ArtistMoreOptionsDialogMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ArtistVO;
import com.alrarix.mvp.models.ArtistMoreOptionsDialogModel;
import com.alrarix.presenter.ArtistMoreOptionsDialogPresenter;
import com.draralor.imk.R;

import java.io.Serializable;

/**
 * Show more options for a artist like:
 * <ul>
 * <li>Artist's name</li>
 * <li>Add to play next</li>
 * <li>Add to play last</li>
 * </ul>
 */

public class ArtistMoreOptionsDialogFragment extends AbstractDialogFragment implements ArtistMoreOptionsDialogMVP.View {

    /**
     * The fully qualified class name, for use as a fragment tag.
     */
    public static final String TAG = ArtistMoreOptionsDialogFragment.class.getName();

    private static final String ARTIST = "artist";

    private View btnAddNext;
    private View btnAddLast;
    private TextView txtTitle;
    private ArtistMoreOptionsDialogMVP.Presenter presenter;

    /**
     * Use this factory instead of the bare constructor, because onCreate throws when the "artist"
     * argument is absent. Keeping the artist in the arguments lets it come back when the framework
     * recreates the fragment.
     */
    public static ArtistMoreOptionsDialogFragment newInstance(@NonNull ArtistVO artistVO) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARTIST, artistVO);

        ArtistMoreOptionsDialogFragment moreOptionsDialogFragment = new ArtistMoreOptionsDialogFragment();
        moreOptionsDialogFragment.setArguments(bundle);

        return moreOptionsDialogFragment;
    }

    public ArtistMoreOptionsDialogFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArtistVO artistVO = null;

        if (getArguments() != null) {
            Serializable serializable = getArguments().getSerializable(ARTIST);
            // instanceof is false for null, so a missing key and a value of the wrong type both
            // end in the exception below.
            if (serializable instanceof ArtistVO) {
                artistVO = (ArtistVO) serializable;
            }
        }

        //not sure if the program should crash on release
        if (artistVO == null)
            throw new IllegalArgumentException(ArtistVO.class + " object not found in arguments");

        ArtistMoreOptionsDialogModel model = new ArtistMoreOptionsDialogModel(getContext(), artistVO);
        presenter = new ArtistMoreOptionsDialogPresenter(this, model);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // requestFeature has to be called before content is added to the window, so the title bar
        // is removed here, right after the dialog is created and before the fragment's view
        // becomes its content.
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.alert_mais_opcoes_artista_offline, container, false);

        txtTitle = view.findViewById(R.id.txt_alert_title);

        btnAddNext = view.findViewById(R.id.btn_alert_tocar_proxima);
        btnAddNext.setOnClickListener(v -> presenter.onAddNextClick());

        btnAddLast = view.findViewById(R.id.btn_alert_tocar_ultima);
        btnAddLast.setOnClickListener(v -> presenter.onAddLastClick());

        View btnCancel = view.findViewById(R.id.btn_alert_cancel);
        btnCancel.setOnClickListener(v -> presenter.onCancelClick());

        TextView txtAddNext = view.findViewById(R.id.title_alert_tocar_proxima);
        // The action labels come from ApaManager metadata keys rather than from string resources.
        txtAddNext.setText(ApaManager.getInstance().getMetadata().getString("title_alert_tocar_proxima"));

        TextView txtAddAfter = view.findViewById(R.id.title_alert_tocar_ultima);
        txtAddAfter.setText(ApaManager.getInstance().getMetadata().getString("title_alert_tocar_ultima"));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The gravity is applied on every resume so the window stays at the bottom, centred
        // horizontally. The checks skip this when there is no dialog or window.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs after the views are found, so the presenter's calls to setTitle and
        // showButton* can safely use them.
        presenter.onViewCreated();

    }

    @Override
    public void setTitle(String title) {
        txtTitle.setText(title);
    }

    @Override
    public void showButtonNext(boolean visible) {
        // GONE takes the button out of the layout, so the rows that remain close up instead of
        // leaving a gap.
        btnAddNext.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showButtonLast(boolean visible) {
        btnAddLast.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


}

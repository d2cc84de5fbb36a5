/*
 * Provides the screen for renaming a playlist, removing and reordering its tracks, and deleting
 * it, acting as the view half of an MVP pair whose EditPlaylistPresenter is built in onCreate from
 * the "plId" and "plTitle" arguments. After the view exists, onViewCreated starts the presenter,
 * which calls back into setTracks, getPlaylistName, isRemovable, showEmptyTitleError and
 * goBackToMyMusic. User actions (the save menu item, row removal and drag moves, confirmed
 * deletion) are forwarded to the presenter. The edited title is carried across recreation through
 * the saved-state bundle under "plTitle".
 */
package com.draralor.imk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.EditableReproductionListAdapter;
import com.alrarix.adapters.ItemMoveCallback;
import com.alrarix.fragments.AbstractFragment;
import com.alrarix.interfaces.mvp.EditPlaylistMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.TrackVO;
import com.alrarix.mvp.models.EditPlaylistModel;
import com.alrarix.presenter.EditPlaylistPresenter;
import com.alrarix.utils.UserUtils;
import com.draralor.imk.R;
import com.draralor.imk.activities.NavigationController;
import com.draralor.imk.customviews.dialogs.DialogCustom;

import java.util.List;

public class EditPlaylistFragment extends AbstractFragment implements EditPlaylistMVP.View {

    /**
     * Hosts the editable track list; each call to setTracks gives it a new adapter.
     */
    private RecyclerView recyclerView;
    /**
     * Assigned in onCreate, so every later lifecycle callback and every listener below can use it.
     */
    private EditPlaylistMVP.Presenter presenter;
    /**
     * Rebuilt in setTracks; the adapter's drag-handle lambda reads this field when a drag starts,
     * so it always uses the helper attached with the current adapter.
     */
    private ItemTouchHelper touchHelper;
    private View delete;
    /**
     * Must be bound in onCreateView before the presenter asks for the name, because
     * getPlaylistName reads it directly.
     */
    private EditText name;

    /**
     * Returns the field's raw text, untrimmed; an empty field yields an empty string.
     */
    @Override
    public String getPlaylistName() {
        return name.getText().toString();
    }

    /**
     * Pops the current entry from the NavigationController singleton, then asks the host to
     * navigate back; with no uiCallback attached only the controller entry is removed.
     */
    @Override
    public void goBackToMyMusic() {
        NavigationController.getInstance().remove();

        if (uiCallback != null) {
            uiCallback.backNavigation();
        }
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE and applies it to the
     * delete button as is.
     */
    @Override
    public void isRemovable(int visibility) {
        delete.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected are
        // not invoked for this fragment.
        setHasOptionsMenu(true);

        // requireArguments throws IllegalStateException when the fragment has no arguments; "plId"
        // is mandatory, while "plTitle" may be null and is still passed to the model.
        String playlistId = requireArguments().getString("plId");
        String playlistTitle = requireArguments().getString("plTitle");
        if (playlistId == null) throw new IllegalArgumentException("No plId argument found");

        EditPlaylistModel model = new EditPlaylistModel(getContext(), playlistId, playlistTitle);
        presenter = new EditPlaylistPresenter(this, model);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.view_playlist_detail_edit_options_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_playlist, container, false);

        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        AbstractFragment.removeRecyclerItemAnimator(recyclerView);


        name = view.findViewById(R.id.name);
        // After recreation the saved, possibly edited, text wins over the original argument title,
        // so edits survive rotation.
        if (savedInstanceState != null) {
            name.setText(savedInstanceState.getString("plTitle"));
        } else {
            name.setText(requireArguments().getString("plTitle"));
        }

        delete = view.findViewById(R.id.delete);
        // A tap only opens a confirmation dialog; deletion happens in its confirm button.
        delete.setOnClickListener(view1 -> showDeleteAlert());


        // Oculta botón de Eliminar Playlist según la propiedad del servicio
        if (!requireArguments().getBoolean("isRemovable")) {
            // getBoolean defaults to false, so a missing "isRemovable" key hides the button.
            isRemovable(View.GONE);
        } else {
            isRemovable(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports whether the activity is being recreated for a configuration change; a null
        // activity counts as false.
        presenter.onDestroy((getActivity() != null && getActivity().isChangingConfigurations()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; any other item falls through to the superclass.
        if (item.getItemId() == R.id.imu_action_save_playlist_edition) {
            presenter.onSaveClick();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Both items are looked up defensively, since either may be absent from the menu; the
        // profile action is hidden on this screen.
        MenuItem menuItemProfile = menu.findItem(R.id.action_profile);
        if (menuItemProfile != null) {
            menuItemProfile.setVisible(false);
        }

        MenuItem menuItemSave = menu.findItem(R.id.imu_action_save_playlist_edition);
        if (menuItemSave != null) {
            // The save label comes from the ApaManager metadata under "title_btn_salvar".
            menuItemSave.setTitle(ApaManager.getInstance().getMetadata().getString("title_btn_salvar"));
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the argument so onCreateView can read either source the same way.
        outState.putString("plTitle", getPlaylistName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(ApaManager.getInstance().getMetadata().getString("title_view_playlists_edit"));

        // Called after the view is inflated, so presenter callbacks such as setTracks can touch
        // recyclerView and name.
        presenter.onViewCreated();
    }

    @Override
    public void setTracks(List<TrackVO> trackVOList) {
        // The drag-start lambda refers to touchHelper, which is assigned a few lines below, before
        // any row can be dragged.
        EditableReproductionListAdapter adapter = new EditableReproductionListAdapter(trackVOList, viewHolder -> touchHelper.startDrag(viewHolder));
        // Removals and row moves in the adapter are reported straight to the presenter, which
        // keeps the authoritative track order.
        adapter.setRemoveClickListener(presenter::onTrackRemoved);
        adapter.setRowMovedListener(presenter::onTrackMoved);
        recyclerView.setAdapter(adapter);

        // Links between adapter and UX callbacks (down, up)
        ItemTouchHelper.Callback callback = new ItemMoveCallback(adapter);
        // A fresh helper is created and attached for each adapter set by setTracks.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void showEmptyTitleError() {
        // Returns silently when the fragment is detached, since the dialog needs an activity.
        if (getActivity() == null) return;

        // Inflated with a null root because the dialog, not a parent view, owns this layout.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_rename_playlist, null);
        TextView textViewDescription = dialogView.findViewById(R.id.pincode_description1);
        textViewDescription.setText(ApaManager.getInstance().getMetadata().getString("imu_rename_playlist"));

        DialogCustom dialogCustom = new DialogCustom(getActivity(), dialogView, false);
        dialogCustom.show();
        View confirm = dialogView.findViewById(R.id.btn_alert_confirm);

        // If the layout has no confirm button, the dialog gets no dismiss listener here.
        if (confirm != null) {
            confirm.setOnClickListener(view -> dialogCustom.dismiss());
        }
    }
    /**
     * Checks the user first with UserUtils.userHasCompleteDataWithDialog; when that returns false
     * nothing else happens. Otherwise it builds a cancel/confirm dialog whose texts come from
     * ApaManager metadata.
     */
    private void showDeleteAlert(){

        //Si es usuario invitado se muestra el mensaje de login para poder completar la acción
        if(!UserUtils.userHasCompleteDataWithDialog(this, 6)){
            return;
        }

        if (getActivity() == null) return;

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.alert_delete_playlist, null);
        TextView textViewDescription = dialogView.findViewById(R.id.pincode_description1);
        Button button_cancel = (Button) dialogView.findViewById(R.id.btn_alert_cancel);
        Button button_confirm = (Button) dialogView.findViewById(R.id.btn_alert_confirm);
        textViewDescription.setText(ApaManager.getInstance().getMetadata().getString("imu_delete_playlist"));
        button_cancel.setText(ApaManager.getInstance().getMetadata().getString("title_alert_cancelar"));
        button_confirm.setText(ApaManager.getInstance().getMetadata().getString("title_btn_cofirmar"));
        DialogCustom dialogCustom = new DialogCustom(getActivity(), dialogView, false);
        dialogCustom.show();

        button_cancel.setOnClickListener(view -> dialogCustom.dismiss());

        button_confirm.setOnClickListener(view -> {
            // The dialog is dismissed before the presenter is told, so it is already closed if the
            // presenter navigates back through goBackToMyMusic.
            dialogCustom.dismiss();
            presenter.onDeletePlaylistClick();

        });
    }
}

/*
 * Shows a dialog where the user names a new playlist, with cancel and confirm buttons whose labels
 * come from the app metadata. onCreate builds a model from the type and id arguments and a
 * presenter that handles both clicks. The presenter then calls back to read the typed name, report
 * errors, hide or dismiss the dialog, and pass the new playlist's id to an optional callback.
 */
package com.alrarix.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrarix.interfaces.mvp.AddToNewPlaylistDialogMVP;
import com.alrarix.managers.ApaManager;
import com.alrarix.models.ApaMetadata;
import com.alrarix.mvp.models.AddToNewPlaylistDialogModel;
import com.alrarix.presenter.AddToNewPlaylistDialogPresenter;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;
import com.draralor.imk.services.ICallBack;

public class AddToNewPlaylistDialogFragment extends AbstractDialogFragment implements AddToNewPlaylistDialogMVP.View{

    /**
     * Tag under which callers show this dialog.
     */
    public static final String TAG = AddToNewPlaylistDialogFragment.class.getName();


    private AddToNewPlaylistDialogMVP.Presenter presenter;
    /**
     * Captured in onCreate and used for toasts and the added-to-playlist alert.
     */
    private Activity hostActivity;

    private EditText inputText;

    private static final String TYPE = "type";
    private static final String ID = "id";

    /**
     * Held only in this field, not in the arguments bundle; it may be null.
     */
    private @Nullable ICallBack<String> callback;
    private LinearLayout lyDialog;

    public static AddToNewPlaylistDialogFragment newInstance(final int type, final String id) {
        // Same as the three-argument factory, with no callback.
        return newInstance(type, id, null);
    }

    public static AddToNewPlaylistDialogFragment newInstance(final int type, final String id, @Nullable ICallBack<String> cb) {

        AddToNewPlaylistDialogFragment addToNewPlaylistDialogFragment = new AddToNewPlaylistDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(ID, id);

        addToNewPlaylistDialogFragment.setArguments(bundle);
        addToNewPlaylistDialogFragment.setCallback(cb);

        return addToNewPlaylistDialogFragment;
    }

    private void setCallback(@Nullable ICallBack<String> cb){
        callback = cb;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.alert_new_playlist, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Button btnCancelNewPlaylist = view.findViewById(R.id.btn_user_playlist_cancel_new);
        final Button btnConfirmNewPlaylist = view.findViewById(R.id.btn_user_playlist_confirm_new);
        inputText = view.findViewById(R.id.edt_user_playlist_name_new);
        lyDialog = view.findViewById(R.id.lyDialog);
        TextView txtBanner =  view.findViewById(R.id.txt_banner_desc);

        final ApaMetadata metadata = ApaManager.getInstance().getMetadata();

        btnCancelNewPlaylist.setOnClickListener(v -> presenter.onCancelClick());
        btnCancelNewPlaylist.setText(metadata.getString("title_alert_cancelar"));
        btnConfirmNewPlaylist.setOnClickListener(v -> presenter.onAcceptClick());
        btnConfirmNewPlaylist.setText(metadata.getString("imu_ok"));
        txtBanner.setText(metadata.getString("title_alert_nova_playlist"));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both the type and the id must come from arguments set by newInstance.
        if (getArguments() == null) {
            throw new IllegalArgumentException("No bundle found in this fragment");
        }

        Bundle bundle = getArguments();
        final int type = bundle.getInt(TYPE);
        final String id = bundle.getString(ID);

        hostActivity = getActivity();

        // The model gets the host activity together with the type and id of the content to add.
        AddToNewPlaylistDialogModel model = new AddToNewPlaylistDialogModel(hostActivity, type, id);
        presenter = new AddToNewPlaylistDialogPresenter(this, model);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The no-title feature is requested on the window before any content is added, so no title
        // bar takes space above the custom layout.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void showAddedToYourPlaylistAlert() {
        if (hostActivity != null) {
            DialogCustom.showAddedToYourPlaylistAlert(hostActivity);
        }
    }

    @Override
    public void showError(String message) {
        // Uses the activity captured in onCreate, not the current context.
        Toast.makeText(hostActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getInputText() {
        return inputText.getText().toString();
    }

    @Override
    public void onPlaylistCrated(String playlistId) {

        if(callback!=null)
            callback.onCallBack(playlistId);
    }

    @Override
    public void hideElements() {

        // Dismisses the dialog first, then hides the loader.
        this.dismiss();

        hideLoader();
    }

    @Override
    public void hideDialog() {
        // Hides the keyboard and collapses the dialog's layout without dismissing the fragment.
        hideKeyboard();
        lyDialog.setVisibility(View.GONE);
    }

}

/*
 * The dialog builds one radio button per genre passed in its arguments and checks the one whose
 * alias equals the current filter. Tapping a button closes the dialog and posts that Genre object
 * on BusProvider's bus. Nothing is returned to the caller directly.
 */
package com.alrarix.dialogs;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.models.Genre;
import com.draralor.imk.R;
import com.draralor.imk.events.BusProvider;

/**
 * Genre filter of the playlist lists. The genres come in the arguments under Genre.ID_LIST and
 * the current one under "filter" (its alias); the picked genre is posted on the event bus, where
 * the playlist screens listen for it.
 */
public class GenreDialog extends DialogFragment {

    public static final String TAG = GenreDialog.class.getName();

    public GenreDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_genre, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup options = view.findViewById(R.id.genre_options);
        Bundle args = getArguments();
        // Without arguments, or without the genre array, the dialog shows an empty group.
        if (args == null) {
            return;
        }
        String current = args.getString("filter");
        Parcelable[] genres = args.getParcelableArray(Genre.ID_LIST);
        if (genres == null) {
            return;
        }
        for (Parcelable item : genres) {
            // The cast throws if the array holds a Parcelable of any other type.
            Genre genre = (Genre) item;
            RadioButton option = new RadioButton(getContext());
            // Each button gets its own generated id because RadioGroup tracks the checked button
            // by id.
            option.setId(View.generateViewId());
            option.setText(genre.getGenreName());
            // A genre with a null alias is never checked, and when "filter" is missing no button
            // is checked.
            option.setChecked(genre.getGenreAlias() != null && genre.getGenreAlias().equals(current));
            option.setOnClickListener(v -> {
                dismiss();
                // The posted event is the Genre instance taken from the arguments, not a copy with
                // only its alias.
                BusProvider.getInstance().post(genre);
            });
            options.addView(option);
        }
    }
}

package com.alrarix.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.utils.UserDataPersistentUtility;
import com.draralor.imk.R;

/**
 * Lets the user pick the podcast playback speed. The choice is applied to the player, which tells
 * its listeners, and saved as the speed for the next podcasts.
 */
public class PlaybackSpeedDialogFragment extends DialogFragment {

    private static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f};

    public PlaybackSpeedDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_playback_speed, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup options = view.findViewById(R.id.playback_speed_options);
        float current = PlayerMusicManager.getInstance().getPlaybackSpeed();
        for (float speed : SPEEDS) {
            RadioButton option = new RadioButton(getContext());
            option.setId(View.generateViewId());
            // 1.5f shows as "1.5x", the way the player's speed button writes it.
            option.setText(String.format("%sx", speed));
            option.setChecked(speed == current);
            option.setMinHeight((int) (48 * getResources().getDisplayMetrics().density)); // a finger's 48dp
            option.setOnClickListener(v -> onSpeedSelected(speed));
            options.addView(option);
        }
    }

    private void onSpeedSelected(float speed) {
        PlayerMusicManager.getInstance().setPodcastSpeed(speed);
        new UserDataPersistentUtility(requireContext()).savedPodcastSpeed(speed);
        dismiss();
    }
}

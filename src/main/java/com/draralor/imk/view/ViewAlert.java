package com.draralor.imk.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.adapters.TimerAdapter;
import com.alrarix.interfaces.ItemClickListener;
import com.alrarix.managers.player.PlayerMusicManager;
import com.alrarix.models.TimerValue;
import com.alrarix.playermanager.interfaces.MediaInfo;
import com.draralor.imk.R;
import com.draralor.imk.customviews.dialogs.DialogCustom;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Player alerts: the sleep timer chooser and the information of the playing track.
 */
public class ViewAlert {

    private ViewAlert() {
    }

    /**
     * Lets the user pick a sleep timer for what is playing. A running timer shows its remaining
     * time; picking a value closes the dialog before the listener hears of it.
     */
    public static void showDialogTimer(long remainingTime, Activity activity, List<TimerValue> values,
                                       String title, String subtitle, ItemClickListener<TimerValue> listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_timer, null, false);
        final DialogCustom dialog = new DialogCustom(activity, view, true);

        ((TextView) view.findViewById(R.id.timer_title)).setText(title);
        ((TextView) view.findViewById(R.id.timer_subtitle)).setText(subtitle);
        TextView remaining = view.findViewById(R.id.timer_remaining);
        if (remainingTime > 0) {
            remaining.setText(formatRemainingTime(remainingTime));
            remaining.setVisibility(View.VISIBLE);
        } else {
            remaining.setVisibility(View.GONE);
        }

        RecyclerView list = view.findViewById(R.id.timer_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new TimerAdapter(values, listener, () -> {
            dialog.dismiss();
            return null;
        }));
        dialog.show();
    }

    /**
     * Shows the title and artists of the track when it is the one playing.
     */
    public static void showDialogInfoComposers(Activity activity, String phonogramId) {
        if (activity == null) {
            return;
        }
        MediaInfo current = PlayerMusicManager.getInstance().getCurrentMediaInfo();
        // Another track than the playing one has no information at hand, so nothing is shown.
        if (current != null && phonogramId != null && phonogramId.equals(current.getId())) {
            DialogCustom.simpleDialog(activity, current.getTitle() + "\n" + current.getSubtitle(), null);
        }
    }

    /**
     * 3725000 ms gives "01:02:05".
     */
    private static String formatRemainingTime(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds);
    }
}

package com.alrarix.adapters;

import static org.junit.Assert.assertEquals;
import static com.alrarix.podcast.view.PodcastDetailFragmentTest.titleAt;
import static com.alrarix.podcast.view.PodcastDetailFragmentTest.told;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.models.Podcast;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The podcasts a user follows: fifty rows and a loading row at first, more as the list asks. */
@RunWith(HostRunner.class)
public class MyPodcastsAdapterTest {

    /**
     * 73 podcasts, the list at its end each time it asks: the list is told of 10 more rows, 10
     * more, then of the last 3 in place of the loading row.
     */
    @Test
    public void eachCallForMoreTellsTheListOfTheRowsAdded() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<Podcast> podcasts = new ArrayList<>();
        for (int i = 0; i < 73; i++) {
            podcasts.add(new Podcast("p" + i, "", "Podcast " + i, "", "", "", "", "", "Autor", "", "", new ArrayList<>(), i));
        }
        MyPodcastsAdapter adapter = new MyPodcastsAdapter(podcasts);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        List<String> told = told(adapter);
        for (int shown : new int[]{60, 70, 73}) {
            list.scrollToPosition(adapter.getItemCount() - 1);
            Host.idleUntil(() -> false, 100);
            adapter.addMore();
            // The next call is taken 800 ms on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(shown < 73 ? shown + 1 : shown, adapter.getItemCount());
        }
        assertEquals(List.of("+50x10", "+60x10", "-70x1", "+70x3"), told);
        for (int i : new int[]{49, 50, 69, 70, 72}) {
            assertEquals("Podcast " + i, titleAt(list, i));
        }
    }
}

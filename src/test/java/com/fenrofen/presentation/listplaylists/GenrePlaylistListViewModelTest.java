package com.fenrofen.presentation.listplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.models.Genre;
import com.alrarix.models.PlaylistVO;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The genre playlists list (Compose): its model, made by the container's graph, with the server's catalogue. */
@RunWith(HostRunner.class)
public class GenrePlaylistListViewModelTest {

    /** What the screen's grid shows of the paged playlists. */
    private static final class Grid extends PagingDataAdapter<PlaylistVO, RecyclerView.ViewHolder> {
        Grid() {
            super(new DiffUtil.ItemCallback<PlaylistVO>() {
                @Override
                public boolean areItemsTheSame(@NonNull PlaylistVO a, @NonNull PlaylistVO b) {
                    return a.getId() == b.getId();
                }

                @Override
                public boolean areContentsTheSame(@NonNull PlaylistVO a, @NonNull PlaylistVO b) {
                    return a.getId() == b.getId();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        List<String> titles() {
            List<String> titles = new ArrayList<>();
            for (PlaylistVO p : snapshot().getItems()) {
                titles.add(p.getTitle());
            }
            return titles;
        }
    }

    @Test
    public void opensOnTheFirstGenreWithItsPlaylistsAndTheFirstFourGenresAsFilters() throws Exception {
        ResponsiveUIActivity main = MainScreen.open();
        GenrePlaylistListViewModel model = new ViewModelProvider(main).get(GenrePlaylistListViewModel.class);
        Object none = model.getPlaylists().getValue();
        model.initValues(false);
        model.getGenres();

        assertTrue(Host.idleUntil(() -> !model.getListGenres().getValue().isEmpty(), 10000));
        List<String> filters = new ArrayList<>();
        for (Genre g : model.getListGenres().getValue()) {
            filters.add(g.getGenreAlias());
        }
        assertEquals(Arrays.asList("pop", "rock", "latino", "electronica", "genre_more"), filters);
        assertEquals("pop", model.getGenreSelected().getValue().getGenreAlias());

        Grid grid = new Grid();
        assertTrue(Host.idleUntil(() -> model.getPlaylists().getValue() != none, 10000));
        grid.submitData(main.getLifecycle(), model.getPlaylists().getValue());
        assertTrue(Host.idleUntil(() -> grid.getItemCount() > 0, 10000));
        assertEquals(Arrays.asList("Éxitos del Momento", "Domingo Tranquilo"), grid.titles());
    }

    /** Issue 79: with a genre chosen, the ribbon's "Más géneros" opens the genre list, and a pick there filters the playlists. */
    @Test
    public void theFilteredRibbonsMoreGenresOpensTheGenreListWhosePickFiltersThePlaylists() throws Exception {
        ResponsiveUIActivity main = MainScreen.open();
        Fragment screen = MainScreen.show(main, ResponsiveUIState.GENRE_PLAYLISTS, null);
        assertTrue(Host.idleUntil(() -> texts(screen).contains("Éxitos del Momento"), 10000));
        tap(screen, "Rock");
        assertTrue(Host.idleUntil(() -> texts(screen).contains("Rock de Carretera"), 10000));
        tap(screen, "Más géneros");
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(list != null && list.isShowing());
        assertEquals(Arrays.asList("Más géneros", "Pop", "Rock", "Latino", "Electrónica", "Jazz", "Urbano"),
                Host.texts(list.getWindow().getDecorView()));
        Host.tap(list.getListView().getChildAt(4));
        // The list acts on a row once the row has shown pressed a moment, as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Host.idleUntil(() -> texts(screen).contains("Jazz de Medianoche"), 10000));
        assertFalse(list.isShowing() || texts(screen).contains("Rock de Carretera"));
    }

    /** The Compose screen's semantics nodes, laid out first as a frame on a device does. */
    private static List<SemanticsNode> nodes(Fragment screen) {
        ViewRootForTest root = (ViewRootForTest) ((ViewGroup) screen.getView()).getChildAt(0);
        root.measureAndLayoutForTest();
        List<SemanticsNode> nodes = new ArrayList<>();
        nodes.add(root.getSemanticsOwner().getUnmergedRootSemanticsNode());
        for (int i = 0; i < nodes.size(); i++) {
            nodes.addAll(nodes.get(i).getChildren());
        }
        return nodes;
    }

    private static List<String> texts(Fragment screen) {
        List<String> texts = new ArrayList<>();
        for (SemanticsNode node : nodes(screen)) {
            if (node.getConfig().contains(SemanticsProperties.INSTANCE.getText())) {
                for (AnnotatedString text : node.getConfig().get(SemanticsProperties.INSTANCE.getText())) {
                    texts.add(text.getText());
                }
            }
        }
        return texts;
    }

    /** A finger's tap at the centre of the control that shows the text, through the screen's window. */
    private static void tap(Fragment screen, String text) {
        SemanticsNode node = null;
        for (SemanticsNode n : nodes(screen)) {
            if (node == null && n.getConfig().contains(SemanticsProperties.INSTANCE.getText())
                    && n.getConfig().get(SemanticsProperties.INSTANCE.getText()).get(0).getText().equals(text)) {
                node = n;
            }
        }
        while (!node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) {
            node = node.getParent();
        }
        androidx.compose.ui.geometry.Rect box = node.getBoundsInWindow();
        float x = (box.getLeft() + box.getRight()) / 2, y = (box.getTop() + box.getBottom()) / 2;
        View root = screen.getView().getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowSystemClock.advanceBy(Duration.ofMillis(60));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x, y, 0));
        Host.idleUntil(() -> false, 300);
    }
}

/*
 * Registers a fresh account, likes the given tracks on the server, and opens the favourite songs
 * screen from My music. The tests then check either the liked list or the empty message. Every
 * test gets its own account, so likes never carry over between tests.
 */
package com.alrarix.fragments;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrarix.managers.ApaManager;
import com.alrarix.mvp.models.MyFavoriteSongsModel;
import com.alrarix.mvp.models.Server;
import com.alrarix.repository.UserInteractionsRepositoryImpl;
import com.draralor.imk.HostRunner;
import com.draralor.imk.Host;
import com.draralor.imk.R;
import com.draralor.imk.TestAccounts;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Liked songs, from My music's "my favourite songs" row. */
@RunWith(HostRunner.class)
public class MyFavoriteSongsFragmentTest {

    /**
     * The file cache is deleted before liking, and the model caches are cleared after liking. This
     * order stops the screen from loading a list cached before these likes.
     */
    private static Fragment openLikedSongs(String... liked) throws Exception {
        String email = TestAccounts.register();
        ResponsiveUIActivity activity = MainScreen.open(email, TestAccounts.PASSWORD);
        UserInteractionsRepositoryImpl repo = new UserInteractionsRepositoryImpl(activity);
        repo.deleteFileCache();
        for (String id : liked) {
            // Server.await blocks until the saved callback fires, so each like is stored before
            // the next is sent and before the screen opens.
            Server.await(done -> repo.updateFavoriteTrack(id, true, Server.saved(done)));
        }
        MyFavoriteSongsModel model = new MyFavoriteSongsModel(activity);
        model.clearCache();
        model.clearApiCache();
        // The row is found by its title text from the metadata, and the tap must lead to the
        // MY_FAVORITE_SONGS state.
        return PlaylistDetailFragmentTest.tapMyMusicRow(activity,
                ApaManager.getInstance().getMetadata().getString("my_favorite_songs"), ResponsiveUIState.MY_FAVORITE_SONGS);
    }

    @Test
    public void tappingMyFavouriteSongsListsTheLikedTracks() throws Exception {
        Fragment screen = openLikedSongs("30031", "30032");
        RecyclerView list = screen.getView().findViewById(R.id.recycler);
        // The adapter is set asynchronously, so the test waits up to 15 s for it to exist and hold
        // exactly the two liked tracks.
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 15000));
        assertTrue(screen.getView().findViewById(R.id.lnt_controls).isShown());
        assertTrue(Host.texts(screen.getView()).containsAll(java.util.Arrays.asList("Aleatorio", "Descargar")));
        // Shuffle must start one of the two liked ids, given here as integers.
        PlaylistDetailFragmentTest.shufflePlaysOneOf(screen.getView().findViewById(R.id.btn_shuffle), java.util.Arrays.asList(30031, 30032));
    }

    @Test
    public void withNoLikedSongsTheScreenSaysSo() throws Exception {
        // With no ids, the like loop does nothing, so the account has no favourites.
        Fragment screen = openLikedSongs();
        TextView empty = screen.getView().findViewById(R.id.no_result);
        String text = ApaManager.getInstance().getMetadata().getString("favorite_songs_empty");
        assertTrue(Host.idleUntil(() -> empty.getVisibility() == View.VISIBLE && text.equals(empty.getText().toString()), 15000));
    }
}

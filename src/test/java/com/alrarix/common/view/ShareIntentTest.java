package com.alrarix.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alrarix.dialogs.ShareDialog;
import com.alrarix.fragments.AlbumMoreOptionsDialogFragment;
import com.alrarix.managers.ApaManager;
import com.alrarix.managers.player.PlayerMusicManagerTest;
import com.alrarix.models.AlbumVO;
import com.alrarix.models.PlaylistVO;
import com.alrarix.mvp.models.AddToNewPlaylistDialogModel;
import com.alrarix.mvp.models.AlbumDetailModel;
import com.alrarix.mvp.models.Server;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.activities.ResponsiveUIFixedActivity;
import com.draralor.imk.activities.ResponsiveUIState;
import com.draralor.imk.browse.MainScreen;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Share an album or an artist: the share sheet's "more" opens the chooser with the server's link; the stories take the sticker. */
@RunWith(HostRunner.class)
public class ShareIntentTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
        Server.signIn("ana@example.com", "musica456");
    }

    @Test
    public void sharingAnAlbumOpensTheChooserWithTheServersLink() {
        AlbumDetailModel model = new AlbumDetailModel(RuntimeEnvironment.getApplication(), "2002", null);
        AlbumVO album = Server.await(done -> model.requestAlbumInfo(done::accept, done::accept));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareIntent.getInstance().prepareShare(activity.getSupportFragmentManager(), album);
        Host.idleUntil(() -> false, 300);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Host.tap(dialog.requireView().findViewById(R.id.share_more));

        Intent[] chooser = new Intent[1];
        assertTrue(Host.idleUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        JsonObject share = Server.get("album/share/id/2002/socialNetwork/facebook/std").getAsJsonObject();
        assertEquals(share.get("description").getAsString() + "\r\n" + share.get("shortUrl").getAsString(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** A playlist the user named with one "|" opens the chooser too, its subject the share title and the part after the "|". */
    @Test
    public void sharingAPlaylistNamedWithOnePipeOpensTheChooser() {
        String title = "Viaje|Verano " + System.nanoTime();
        AddToNewPlaylistDialogModel model = new AddToNewPlaylistDialogModel(RuntimeEnvironment.getApplication(), 1, "30006");
        String id = Server.await(done -> model.requestPlaylistCreation(title, done::accept, done::accept));
        PlaylistVO playlist = new PlaylistVO();
        playlist.setId(Integer.parseInt(id));
        playlist.setTitle(title);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareIntent.getInstance().prepareShare(activity.getSupportFragmentManager(), playlist);
        Host.idleUntil(() -> false, 300);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
        Host.tap(dialog.requireView().findViewById(R.id.share_more));

        Intent[] chooser = new Intent[1];
        assertTrue(Host.idleUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(ApaManager.getInstance().getMetadata().getString("email_subject_share") + title.substring(title.indexOf('|') + 1),
                send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** A story app on the device: its add-to-story screen, which takes the sticker as a png. */
    private static void installStoryApp(String packageName, String action) {
        ComponentName story = new ComponentName(packageName, packageName + ".AddToStoryActivity");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(story);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/png");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        pm.addIntentFilterForActivity(story, filter);
    }

    /** The share dialog the screen opened: its button with the id tapped. */
    public static void tapShare(ResponsiveUIActivity activity, int id) {
        DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(Host.idleUntil(() -> (dialog[0] = shareDialog(activity.getSupportFragmentManager())) != null && dialog[0].getView() != null, 10000));
        Host.tap(dialog[0].requireView().findViewById(id));
        dialog[0].dismiss();
    }

    /** The share dialog shown by the screen or one of its sheets. */
    private static DialogFragment shareDialog(FragmentManager fm) {
        Fragment shown = fm.findFragmentByTag(ShareDialog.class.getSimpleName());
        for (int i = 0; shown == null && i < fm.getFragments().size(); i++) {
            shown = shareDialog(fm.getFragments().get(i).getChildFragmentManager());
        }
        return (DialogFragment) shown;
    }

    /**
     * The story the app started, with its sticker from the app's file provider. Waited for with the
     * clock moving, as on a device: the image loader hands a cover it fetched to the app only in its
     * next batch, 200 ms of the clock later.
     */
    private static Intent startedStory(String action) throws Exception {
        Intent[] story = new Intent[1];
        assertTrue(PlayerMusicManagerTest.run(() -> (story[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && action.equals(story[0].getAction()), 10000));
        Uri sticker = story[0].getParcelableExtra("interactive_asset_uri");
        assertEquals("content://com.draralor.imk.provider/story/share.png", String.valueOf(sticker));
        // The provider serves it as the png FileUtils wrote in the cache.
        assertEquals("image/png", RuntimeEnvironment.getApplication().getContentResolver().getType(sticker));
        assertNotNull(BitmapFactory.decodeFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "story/share.png").getPath()));
        return story[0];
    }

    /** The page of the album "Cristal Neón" (Neón Delta), with the activities the start opened before taken. */
    private static Fragment albumPage(ResponsiveUIActivity activity) {
        Bundle album = new Bundle();
        album.putString("albumId", "2010");
        Fragment albumPage = MainScreen.show(activity, ResponsiveUIState.ALBUM_DETAIL, album);
        // Its first track.
        assertTrue(MainScreen.shows(albumPage, "Prisma", 10000));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the activities the start opened before
        }
        return albumPage;
    }

    /** The album page's "more options", its "share", then the share dialog's Instagram story. */
    private static void shareToInstagram(ResponsiveUIActivity activity, Fragment albumPage) {
        Host.tap(albumPage.getView().findViewById(R.id.btn_more_options));
        Host.idleUntil(() -> false, 300);
        DialogFragment sheet = (DialogFragment) albumPage.getParentFragmentManager().findFragmentByTag(AlbumMoreOptionsDialogFragment.TAG);
        Host.tap(sheet.requireView().findViewById(R.id.btn_alert_share));
        tapShare(activity, R.id.share_instagram);
    }

    /** An album to the Instagram story, an artist to the Facebook story; none without the app. */
    @Test
    public void anAlbumAndAnArtistGoToTheStoryAppsWithTheirSticker() throws Exception {
        ResponsiveUIActivity activity = MainScreen.open();
        Fragment albumPage = albumPage(activity);
        // No story app on the device: the app says so and starts nothing.
        shareToInstagram(activity, albumPage);
        assertTrue(Host.idleUntil(() -> "Sin conexión a la red".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        installStoryApp(ShareIntent.INSTAGRAM_PACKAGE, "com.instagram.share.ADD_TO_STORY");
        installStoryApp(ShareIntent.FACEBOOK_PACKAGE, "com.facebook.stories.ADD_TO_STORY");
        shareToInstagram(activity, albumPage);
        startedStory("com.instagram.share.ADD_TO_STORY");

        Bundle artist = new Bundle();
        artist.putString("artistId", "112");
        Fragment artistPage = MainScreen.show(activity, ResponsiveUIState.ARTISTA_DETAIL, artist);
        assertTrue(MainScreen.shows(artistPage, "Kali Nova", 10000));
        Host.tap(artistPage.getView().findViewById(R.id.btn_artist_share));
        tapShare(activity, R.id.share_facebook);
        Intent story = startedStory("com.facebook.stories.ADD_TO_STORY");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_id), story.getStringExtra("com.facebook.platform.extra.APPLICATION_ID"));
    }

    /** On a Brazilian device: without the story app, the app says so in Portuguese. */
    @Test
    public void withoutTheStoryAppABrazilianUserIsToldInPortuguese() throws Exception {
        Host.serveBindings();
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        ResponsiveUIActivity activity = (ResponsiveUIActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), ResponsiveUIFixedActivity.class));
        shareToInstagram(activity, albumPage(activity));
        assertTrue(Host.idleUntil(() -> "Sem conexão com a rede".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}

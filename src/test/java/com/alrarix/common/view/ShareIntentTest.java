package com.alrarix.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alrarix.models.AlbumVO;
import com.alrarix.mvp.models.AlbumDetailModel;
import com.alrarix.mvp.models.Server;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Share an album: the share sheet's "more" builds the link the server gives and opens the chooser. */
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
        dialog.requireView().findViewById(R.id.share_more).performClick();

        Intent[] chooser = new Intent[1];
        assertTrue(Host.idleUntil(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        JsonObject share = Server.get("album/share/id/2002/socialNetwork/facebook/std").getAsJsonObject();
        assertEquals(share.get("description").getAsString() + "\r\n" + share.get("shortUrl").getAsString(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}

/*
 * Checks that a newly signed-in account tapping download on an album's options sheet sees only the
 * premium alert and then the dismissal. The album's download state must still read 0 afterwards.
 * The view is a proxy that records the names of its called methods in order. The model is queried
 * for the state asynchronously, and the host idles until the callback fills the one-slot array.
 */
package com.alrarix.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.interfaces.mvp.AlbumMoreOptionsDialogMVP;
import com.alrarix.models.AlbumVO;
import com.alrarix.mvp.models.AlbumMoreOptionsDialogModel;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The download choice of an album's options sheet. */
@RunWith(HostRunner.class)
public class AlbumMoreOptionsDialogPresenterTest {

    @Before
    public void setUp() throws Exception {
        Host.backend();
    }

    @Test
    public void aFreeUserAskingToDownloadAnAlbumIsOfferedThePlanAndNothingIsDownloaded() throws Exception {
        TestAccounts.signInFresh();
        List<String> shown = new ArrayList<>();
        // Every call returns null, so this proxy works only while the presenter calls view methods
        // with non-primitive or void returns.
        AlbumMoreOptionsDialogMVP.View view = (AlbumMoreOptionsDialogMVP.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AlbumMoreOptionsDialogMVP.View.class},
                (proxy, method, args) -> {
                    shown.add(method.getName());
                    return null;
                });
        AlbumVO album = new AlbumVO();
        album.setAlbumId("1");
        AlbumMoreOptionsDialogModel model = new AlbumMoreOptionsDialogModel(RuntimeEnvironment.getApplication(), album);
        new AlbumMoreOptionsDialogPresenter(view, model).onDownloadClick(0);
        // The exact list fixes both order and count: the alert first, then dismiss, and no other
        // view call.
        assertEquals(List.of("showAtDownloadPremiumAlert", "dismiss"), shown);
        Integer[] state = new Integer[1];
        model.getDownloadState(s -> state[0] = s);
        assertTrue(Host.idleUntil(() -> state[0] != null, 5000));
        // The state is read after the click, and the test takes 0 as nothing downloaded.
        assertEquals(Integer.valueOf(0), state[0]);
    }
}

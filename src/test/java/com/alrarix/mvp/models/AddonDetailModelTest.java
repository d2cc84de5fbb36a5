/*
 * Checks that a user without an add-on is refused streaming permission for its content. The user
 * is signed in through a helper of another test that places the account in Brazil. The add-on's
 * product type is read from the remote add-on config. getPaywayToken reports through a callback
 * whose success and error methods write the same slot. The test waits up to ten seconds and
 * expects a PermissionStreamingException with the NO_PERMISSION code.
 */
package com.alrarix.mvp.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrarix.managers.ApaManager;
import com.alrarix.models.AddonsConfigService;
import com.alrarix.permissionStreaming.contract.PermissionStreamingContract;
import com.alrarix.permissionStreaming.model.PermissionStreamingException;
import com.alrarix.permissionStreaming.model.PermissionStreamingResponse;
import com.alrarix.upsell.model.AddonsUpsellChooserModelTest;
import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Playing add-on (video) content: the streaming permission the player needs first. */
@RunWith(HostRunner.class)
public class AddonDetailModelTest {

    @Test
    public void aUserWithoutTheAddOnIsRefusedThePermissionToPlayItsContent() throws Exception {
        Host.backend();
        AddonsUpsellChooserModelTest.signInInBrazil("ana@example.com", "musica456");
        // The product type sent with the request comes from the add-on's entry in the remote
        // config, looked up by its service key.
        AddonsConfigService qello = ApaManager.getInstance().getMetadata().getAddonsConfig().getMapService().get("stingrayqello");
        Object[] r = new Object[1];
        // The content id and the product type both go into the permission request.
        new AddonDetailModel(RuntimeEnvironment.getApplication()).getPaywayToken("1001", qello.getIdProductType(),
                new PermissionStreamingContract.PermissionStreamingCallback() {
                    @Override
                    public void onRegisterSuccess(PermissionStreamingResponse success) {
                        r[0] = success;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        r[0] = throwable;
                    }
                });
        assertTrue(Host.idleUntil(() -> r[0] != null, 10000));
        // No payway token, so no media request and no player: the server's refusal.
        assertTrue(String.valueOf(r[0]), r[0] instanceof PermissionStreamingException);
        assertEquals(PermissionStreamingException.CodePermissionStreaming.NO_PERMISSION, ((PermissionStreamingException) r[0]).getCode());
    }
}

/*
 * Bridges one received push message to the push module: the message is stored at construction, and
 * when the module reports ready with its push type, both go to
 * FirebaseMessagingService._lambda$onMessageReceived$0, while the general ready overload goes to
 * ModuleReadyListenerDefaults.ready instead.
 */
package unnamed;

import com.google.firebase.messaging.RemoteMessage;
import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;
import com.draralor.imk.firebase.FirebaseMessagingService;

public final class PushMessageReadyListener implements PushModuleReadyListener {

    public final RemoteMessage remoteMessage;

    public PushMessageReadyListener(RemoteMessage remoteMessage) {
        this.remoteMessage = remoteMessage;
    }

    @Override
    public void ready(ModuleInterface moduleInterface) {
        ModuleReadyListenerDefaults.ready(this, moduleInterface);
    }

    @Override
    public final void ready(PushModuleInterface pushModuleInterface) {
        FirebaseMessagingService._lambda$onMessageReceived$0(this.remoteMessage, pushModuleInterface);
    }
}

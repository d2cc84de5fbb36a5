/*
 * A stateless push-module ready listener shared through INSTANCE: a ready call with the
 * push-module type goes to MyApplication._lambda$onCreate$3, and one with the general module type
 * goes to ModuleReadyListenerDefaults.ready.
 */
package unnamed;

import com.salesforce.marketingcloud.sfmcsdk.modules.ModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;
import com.draralor.imk.application.MyApplication;

public final class AppPushModuleReadyListener implements PushModuleReadyListener {
    public static final AppPushModuleReadyListener INSTANCE = new AppPushModuleReadyListener();

    /**
     * Java picks between the two ready overloads by the argument's static type at the call site,
     * so a push module typed as ModuleInterface lands here.
     */
    @Override
    public void ready(ModuleInterface moduleInterface) {
        ModuleReadyListenerDefaults.ready(this, moduleInterface);
    }

    @Override
    public final void ready(PushModuleInterface pushModuleInterface) {
        MyApplication._lambda$onCreate$3(pushModuleInterface);
    }
}

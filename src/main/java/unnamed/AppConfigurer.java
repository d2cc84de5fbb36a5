/*
 * Adapts a Kotlin one-argument function to the application: each invoke passes its argument, as an
 * SFMC module config builder, to MyApplication.configureSalesforceModules and returns null.
 */
package unnamed;

import com.salesforce.marketingcloud.sfmcsdk.SFMCSdkModuleConfig;
import com.draralor.imk.application.MyApplication;

import kotlin.jvm.functions.Function1;

public final class AppConfigurer implements Function1 {

    public final MyApplication application;

    public AppConfigurer(MyApplication myApplication) {
        this.application = myApplication;
    }

    @Override
    public final Object invoke(Object obj) {
        // An argument of any other type throws ClassCastException at this cast, while null passes
        // the cast unchanged.
        this.application.configureSalesforceModules((SFMCSdkModuleConfig.Builder) obj);
        return null;
    }
}

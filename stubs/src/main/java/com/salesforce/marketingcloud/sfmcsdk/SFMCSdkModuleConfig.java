/*
 * Stand-in for the Salesforce Marketing Cloud SDK (push and analytics), which the registry does not
 * serve; there is no Marketing Cloud server here. The modules to configure: here the push module's settings.
 */
package com.salesforce.marketingcloud.sfmcsdk;

import com.salesforce.marketingcloud.MarketingCloudConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SFMCSdkModuleConfig {

    private final MarketingCloudConfig pushModuleConfig;

    private SFMCSdkModuleConfig(MarketingCloudConfig pushModuleConfig) {
        this.pushModuleConfig = pushModuleConfig;
    }

    public static SFMCSdkModuleConfig build(Function1<? super Builder, Unit> init) {
        Builder builder = new Builder();
        init.invoke(builder);
        return new SFMCSdkModuleConfig(builder.pushModuleConfig);
    }

    public static final class Builder {

        private MarketingCloudConfig pushModuleConfig;

        private Builder() {
        }

        public void setPushModuleConfig(MarketingCloudConfig pushModuleConfig) {
            this.pushModuleConfig = pushModuleConfig;
        }
    }
}

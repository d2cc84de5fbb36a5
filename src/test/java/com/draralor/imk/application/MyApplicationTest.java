package com.draralor.imk.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.draralor.imk.Host;
import com.draralor.imk.HostRunner;
import com.draralor.imk.R;
import com.draralor.imk.disk.PersistentDataDiskUtility;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(HostRunner.class)
public class MyApplicationTest {

    @Test
    public void theManifestsApplicationIsCreatedAndItsOnCreateRunsThrough() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertSame(app, MyApplication.getAppContext());
        assertNotNull(MyApplication.getCacheHelper());
    }

    /** A new install's first start reads the store's install referrer; its campaign goes with the next analytics hit (the sign-in screen's). */
    @Test
    public void theFirstStartHandsTheInstallCampaignToTheNextAnalyticsHit() throws Exception {
        String referrer = "utm_source=newsletter&utm_medium=email&utm_campaign=summer";
        Activity landing = toLanding();
        assertTrue(firstStartWithTheStoresReferrer(referrer));
        Host.signInWithEmail(landing, "test@example.com", "secret123");
        assertTrue(Host.idleUntil(() -> hitCampaigns().contains("campaignUrl=" + referrer), 15000));
    }

    /** The store's referrer of an install not from a campaign is named organic. */
    @Test
    public void anInstallNotFromACampaignIsNamedOrganic() throws Exception {
        Activity landing = toLanding();
        assertTrue(firstStartWithTheStoresReferrer("utm_source=google-play&utm_medium=organic"));
        Host.signInWithEmail(landing, "test@example.com", "secret123");
        assertTrue(Host.idleUntil(() -> hitCampaigns().contains(
                "campaignUrl=utm_source=google-play&utm_medium=organic&utm_campaign=organic"), 15000));
    }

    private static Activity toLanding() throws Exception {
        Host.backend();
        Host.serveBindings();
        Activity splash = Host.launch();
        Host.click(splash, R.id.splash_consent_accept);
        return Host.follow(splash, 15000);
    }

    /**
     * The first start of a new install on a device whose store answers the referrer: the start the
     * runner made found no store (with one, its dynamic-link lookup keeps the splash waiting here),
     * so once the start's screens are through the store is put in and the start's referrer step run
     * again as on a first run. Tells whether the referrer was read and the store's connection ended.
     */
    private static boolean firstStartWithTheStoresReferrer(String referrer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The runner's start asked for the referrer once, off the main thread, and found no store.
        assertTrue(Host.idleUntil(() -> !PersistentDataDiskUtility.getInstance().isFirstRun(app), 10000));
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(service), service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        Bundle answer = new Bundle();
                        answer.putString("install_referrer", referrer);
                        return answer;
                    }
                });
        PersistentDataDiskUtility.getInstance().setValueDataStorage(app, "firstRun", true);
        // The start's referrer step (MyApplication.onCreate runs it off the main thread).
        java.lang.reflect.Method firstRunStep = MyApplication.class.getDeclaredMethod("checkUTMCampaign");
        firstRunStep.setAccessible(true);
        firstRunStep.invoke(app);
        return Host.idleUntil(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty(), 10000);
    }

    private static String hitCampaigns() {
        StringBuilder hits = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.append(item.msg).append('\n');
        }
        return hits.toString();
    }
}

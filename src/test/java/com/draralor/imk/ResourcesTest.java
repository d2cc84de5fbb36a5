/*
 * Checks under the plain Robolectric runner that the manifest's package name and the app's string
 * resources load.
 */
package com.draralor.imk;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appResourcesLoadFromTheManifestAndApk() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("com.draralor.imk", context.getPackageName());
        // The name is read through the generated R id, so it needs the resources, not only the
        // manifest.
        assertEquals("Music", context.getString(R.string.app_name));
    }
}

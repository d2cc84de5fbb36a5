package com.draralor.imk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Robolectric as the app's host, starting the process as Android does: the content providers that
 * the manifest declares (Firebase, androidx.startup) are created before Application.onCreate.
 * Robolectric leaves them out unless its environment is told to install them. Its networks, as a
 * device's, reach the internet, and its media sessions get the media keys dispatched to them.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        // A new process: the background work of the last one ends. (Each start's social SDK waits on
        // AsyncTask's pool for a Play services binder that never comes here; kept, those waits would
        // fill the pool test by test, and a later palette or other task would never run.)
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("AsyncTask #")) {
                thread.interrupt();
            }
        }
        sandbox.bootstrappedClass(Host.class).getMethod("endEarlierProcesses").invoke(null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // A new process: the app's memory cache starts empty, no main container is open, and the share
        // view (a singleton on the Application) is made anew on this test's Application.
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Class<?> cache = loader.loadClass("com.alrarix.utils.MemCacheHelper");
        ((java.util.Map<?, ?>) cache.getMethod("getMap").invoke(cache.getField("INSTANCE").get(null))).clear();
        loader.loadClass("com.draralor.imk.application.MyApplication").getMethod("setResponsiveUIActivityReference",
                loader.loadClass("com.draralor.imk.activities.ResponsiveUIActivity")).invoke(null, (Object) null);
        java.lang.reflect.Field share = loader.loadClass("com.alrarix.common.view.ShareIntent").getDeclaredField("instance");
        share.setAccessible(true);
        share.set(null, null);
        sandbox.bootstrappedClass(Host.class).getMethod("endPaidPlans").invoke(null);
        sandbox.bootstrappedClass(Host.class).getMethod("reachInternet").invoke(null);
        sandbox.bootstrappedClass(Host.class).getMethod("relayMediaButtons").invoke(null);
    }
}

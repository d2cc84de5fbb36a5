package com.draralor.imk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.session.ISession;
import android.media.session.ISessionCallback;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
import android.media.session.MediaSessionManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.media.MediaBrowserService;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alrarix.models.NewSplashModel;
import com.alrarix.mvp.models.LoginEmailModel;
import com.alrarix.service.MusicPlayerService;
import com.alrarix.utils.ads.AdService;
import com.android.internal.policy.DecorView;
import com.draralor.imk.activities.ResponsiveUIActivity;
import com.draralor.imk.application.MyApplication;
import com.draralor.imk.backend.Backend;
import com.draralor.imk.customviews.dialogs.DialogStartTutorial;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.MainThreadSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/**
 * The start and the tests run the app in Robolectric as Android would: this does what the device
 * does for the app and Robolectric leaves to the test (the stand-in backend on this machine, the
 * binders of bound services, opening the activities that the app starts) and what a user does on
 * its screens (tapping, typing, reading).
 */
public final class Host {

    private static Backend backend;

    /** The Applications of the tests run so far, each a process of its own. */
    private static final List<Context> processes = new ArrayList<>();

    private Host() {
    }

    /**
     * A new process: the rate-the-app timers of the earlier ones (each test's Application) end with
     * them, as on a device, threads and all. The app sets one a process, a java.util.Timer over real
     * time for the use time the remote config asks (15 minutes); kept, each would put the prompt over
     * whichever later test runs when it is up, once a busy machine stretches the run past that. The
     * last process is the Application the app keeps; the earlier ones again, in case one set its timer
     * after its test.
     * The event bus's main-thread deliveries start anew too.
     */
    public static synchronized void endEarlierProcesses() {
        Context last = MyApplication.getAppContext();
        if (last != null && !processes.contains(last)) {
            processes.add(last);
        }
        for (Context app : processes) {
            TimerTask timer = ReflectionHelpers.getField(app, "rateUsTimerTask");
            if (timer != null) {
                timer.cancel();
            }
            Timer thread = ReflectionHelpers.getField(app, "rateUsTimer");
            if (thread != null) {
                thread.cancel();
            }
        }
        // Its event bus delivers on the main thread through a poster of its own: the last one may wait
        // on a message that went with the last process's looper, and then would never deliver again.
        EventBus bus = ReflectionHelpers.getStaticField(EventBus.class, "defaultInstance");
        if (bus != null) {
            ReflectionHelpers.setField(bus, "mainThreadPoster", ReflectionHelpers.<MainThreadSupport>getField(bus, "mainThreadSupport").createPoster(bus));
        }
    }

    /** The stand-in backend on 127.0.0.1:18080, where the hosts of the app's resources point. */
    public static synchronized Backend backend() throws IOException {
        if (backend == null) {
            Backend started = new Backend();
            started.start(Backend.DEFAULT_PORT);
            backend = started;
        }
        return backend;
    }

    /** The paid plans that the last test gave accounts of the backend (which outlives it) end with it. */
    public static synchronized void endPaidPlans() {
        if (backend != null) {
            backend.subscriptions().clear();
        }
    }

    /**
     * Binding a service of the app creates it and hands its binder to the caller; Robolectric hands
     * a null binder unless told which. These are the services the app binds: the ad service (by its
     * class) and the player service (by MediaBrowser's action).
     */
    public static void serveBindings() {
        serveBinding(AdService.class, null);
        serveBinding(MusicPlayerService.class, MediaBrowserService.SERVICE_INTERFACE);
    }

    private static void serveBinding(Class<? extends Service> cls, String action) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setComponent(new ComponentName(app, cls));
        Service service = Robolectric.buildService(cls, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, cls), service.onBind(intent));
    }

    /**
     * Runs the services of the app that it started (Robolectric only records a start) as Android
     * would: each created once, handed its start commands, those started meanwhile too, while the
     * main looper runs until the condition holds or the time runs out; then destroyed. Tells whether
     * the condition held.
     */
    public static boolean runStartedServices(BooleanSupplier condition, long timeoutMillis) {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
        int[] startId = new int[1];
        try {
            return idleUntil(() -> {
                Intent next;
                while ((next = shadowOf(app).getNextStartedService()) != null) {
                    if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                        continue;
                    }
                    Intent intent = next;
                    running.computeIfAbsent(intent.getComponent().getClassName(), name -> {
                        try {
                            return Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                        } catch (ClassNotFoundException e) {
                            throw new IllegalStateException(e);
                        }
                    }).withIntent(intent).startCommand(0, ++startId[0]);
                }
                return condition.getAsBoolean();
            }, timeoutMillis);
        } finally {
            running.values().forEach(ServiceController::destroy);
        }
    }

    /**
     * The device's networks reach the internet (the download manager asks so before it downloads);
     * Robolectric's networks carry no capability but their transport.
     */
    public static void reachInternet() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            shadowOf(cm).setNetworkCapabilities(network, capabilities);
        }
    }

    /**
     * The device's media session service hands the media keys that a session's controller
     * dispatches (as MediaButtonReceiver does with a key delivered to the app, or a notification's
     * button) to that session's callback; Robolectric's session service drops them.
     */
    public static void relayMediaButtons() {
        MediaSessionManager manager = RuntimeEnvironment.getApplication().getSystemService(MediaSessionManager.class);
        ISessionManager service = ReflectionHelpers.getField(manager, "mService");
        ReflectionHelpers.setField(manager, "mService", intercept(ISessionManager.class, service, "createSession", (proxy, method, args) -> {
            ISession session = (ISession) method.invoke(service, args);
            ISessionCallback callback = (ISessionCallback) args[1];
            ISessionController controller = intercept(ISessionController.class, session.getController(), "sendMediaButton",
                    (c, m, key) -> {
                        callback.onMediaButtonFromController((String) key[0], Process.myPid(), Process.myUid(),
                                new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) key[1]));
                        return true;
                    });
            return intercept(ISession.class, session, "getController", (s, m, none) -> controller);
        }));
    }

    /** The target, but for the method of the name, which the handler answers. */
    private static <T> T intercept(Class<T> type, T target, String name, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getName().equals(name) ? handler.invoke(proxy, method, args) : method.invoke(target, args)));
    }

    /** Opens the launcher activity of the manifest. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("START: opening " + cls.getName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            idleUntil(() -> false, 300);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, which gets what the app's background requests post to it, until the
     * condition holds or the time runs out; tells whether it held.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * Opens the activities that the app started since the last call, in turn, as Android would;
     * waits up to the given time for the first one. Gives the last one opened, or the current one.
     */
    public static Activity follow(Activity current, long timeoutMillis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = nextInApp(app)) != null, timeoutMillis);
        while (next[0] != null) {
            current = open(next[0]);
            next[0] = nextInApp(app);
        }
        return current;
    }

    private static Intent nextInApp(Application app) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                return next;
            }
            System.out.println("START: the screen asked for " + next + " outside the app");
        }
        return null;
    }

    /** Waits until a view with the id is shown on the activity's screen, and gives it (or null). */
    public static View await(Activity activity, int id, long timeoutMillis) {
        View[] found = new View[1];
        idleUntil(() -> (found[0] = activity.findViewById(id)) != null && found[0].isShown(), timeoutMillis);
        return found[0] != null && found[0].isShown() ? found[0] : null;
    }

    /**
     * Taps the view with the id once a finger can reach it, as a user waits for the screen to settle
     * (a loader's window above it gone, a fragment that replaces it shown); the tap fails with the
     * reason when it still can't within the time.
     */
    public static void click(Activity activity, int id) {
        View[] view = new View[1];
        idleUntil(() -> (view[0] = activity.findViewById(id)) != null && view[0].isShown() && reachable(view[0]), 10000);
        if (view[0] == null || !view[0].isShown()) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id) + " shown on "
                    + activity.getClass().getSimpleName());
        }
        tap(view[0]);
    }

    /** Whether a finger's tap at the view's centre now reaches it: no view or window above takes the touch. */
    private static boolean reachable(View view) {
        View root = view.getRootView();
        return reach(root, view).isEmpty() && windowAbove(root, centre(view)) == null;
    }

    /**
     * A finger's tap at the view's centre, through its window as the screen delivers it; fails with the
     * reason when a finger there can't reach the view (no size, outside the window, another view or a
     * window above takes the touch).
     */
    public static void tap(View view) {
        View root = view.getRootView();
        String why = reach(root, view);
        int[] centre = centre(view);
        View above = why.isEmpty() ? windowAbove(root, centre) : null;
        if (above != null) {
            why = "a window above takes the touch: " + describe(above) + " " + texts(above);
        }
        if (!why.isEmpty()) {
            throw new AssertionError("a finger can't tap " + describe(view) + ": " + why);
        }
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, centre[0], centre[1], 0));
        ShadowSystemClock.advanceBy(Duration.ofMillis(60));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, centre[0], centre[1], 0));
        idleUntil(() -> false, 300);
    }

    /** "" when a finger at the view's centre reaches it (or a view inside it), else why not. */
    private static String reach(View root, View view) {
        if (!view.isShown()) {
            return "not shown";
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "no size (" + view.getWidth() + "x" + view.getHeight() + ")";
        }
        int[] centre = centre(view);
        if (centre[0] < 0 || centre[1] < 0 || centre[0] >= root.getWidth() || centre[1] >= root.getHeight()) {
            return "its centre (" + centre[0] + "," + centre[1] + ") is outside the window (" + root.getWidth() + "x"
                    + root.getHeight() + ")";
        }
        View hit = hit(root, centre[0], centre[1]);
        if (hit == null) {
            return "the touch reaches no control";
        }
        if (within(hit, view) || within(view, hit)) {
            return "";
        }
        return "covered by " + describe(hit);
    }

    private static boolean within(View view, View ancestor) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) {
                return true;
            }
        }
        return false;
    }

    private static int[] centre(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new int[]{xy[0] + view.getWidth() / 2, xy[1] + view.getHeight() / 2};
    }

    /** The clickable view that a touch at (x, y) of the window goes to, the topmost child first. */
    private static View hit(View view, int x, int y) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        if (view.getVisibility() != View.VISIBLE
                || !new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight()).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = hit(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /**
     * The shown window above the root's that takes a touch at the point of the root's window first (a
     * dialog takes every touch; a window that can't be focused, such as a popup, only those inside it), or null.
     */
    private static View windowAbove(View root, int[] point) {
        int[] rootXy = new int[2];
        root.getLocationOnScreen(rootXy);
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window == root) {
                return null;
            }
            if (window.isShown() && window.getWidth() > 0 && window.getHeight() > 0 && window.getWindowToken() != null
                    && !ofAFinishedActivity(window) && takesTouch(window, rootXy[0] + point[0], rootXy[1] + point[1])) {
                return window;
            }
        }
        return null;
    }

    private static boolean takesTouch(View window, int x, int y) {
        int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
        if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
            return false;
        }
        if ((flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) {
            return true;
        }
        int[] xy = new int[2];
        window.getLocationOnScreen(xy);
        return x >= xy[0] && y >= xy[1] && x < xy[0] + window.getWidth() && y < xy[1] + window.getHeight();
    }

    /** A window of an activity that has finished: the host keeps it, where a device removes it. */
    private static boolean ofAFinishedActivity(View window) {
        // A decor view's own context may wrap the application alone; its window's is the activity's.
        Context context = window instanceof DecorView
                ? ReflectionHelpers.<Window>getField(window, "mWindow").getContext() : window.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }

    private static String describe(View view) {
        String id = view.getId() == View.NO_ID ? "(no id)" : "#" + view.getId();
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            // an id the code gives (a menu item's), or none
        }
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return id + " " + view.getClass().getSimpleName() + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "")
                + " at (" + xy[0] + "," + xy[1] + ") " + view.getWidth() + "x" + view.getHeight();
    }

    public static void type(Activity activity, int id, String text) {
        TextView view = (TextView) await(activity, id, 5000);
        if (view == null) {
            throw new AssertionError("no field " + activity.getResources().getResourceEntryName(id) + " shown");
        }
        view.setText(text);
    }

    /**
     * The landing's sign-in with e-mail and password, as a user does it: "continue with e-mail",
     * the address, then the password.
     */
    public static void signInWithEmail(Activity landing, String email, String password) {
        click(landing, R.id.txt_redirect);
        type(landing, R.id.input, email);
        click(landing, R.id.next);
        type(landing, R.id.password, password);
        click(landing, R.id.next);
    }

    /**
     * The onboarding upsell that opens over the main container after a sign-in, left as a new user
     * does: "Continuar gratis". Gives the main container.
     */
    public static Activity continueFree(Activity upsell) {
        click(upsell, R.id.btn_continue);
        ResponsiveUIActivity main = MyApplication.getResponsiveUIActivityReference();
        leaveTutorial(main, 10000);
        return main;
    }

    /**
     * The welcome tutorial that the home shows over it on a new install, left as a user does, by its
     * "Entendido"; nothing when it doesn't show within the time.
     */
    public static void leaveTutorial(FragmentActivity activity, long timeoutMillis) {
        DialogFragment[] tutorial = new DialogFragment[1];
        if (idleUntil(() -> (tutorial[0] = find(activity.getSupportFragmentManager(), DialogStartTutorial.TAG)) != null
                && tutorial[0].getDialog() != null && tutorial[0].getDialog().isShowing(), timeoutMillis)) {
            tap(tutorial[0].requireView().findViewById(R.id.btn_next));
        }
    }

    private static DialogFragment find(FragmentManager fragments, String tag) {
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof DialogFragment && tag.equals(fragment.getTag())) {
                return (DialogFragment) fragment;
            }
            DialogFragment found = fragment.isAdded() ? find(fragment.getChildFragmentManager(), tag) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A user's start from the launcher: the data consent, the e-mail sign-in on the landing and
     * "Continuar gratis" on the onboarding upsell. Gives the main container.
     */
    public static Activity signInFromTheStart(String email, String password) {
        Activity splash = launch();
        click(splash, R.id.splash_consent_accept);
        Activity landing = follow(splash, 15000);
        signInWithEmail(landing, email, password);
        return continueFree(follow(landing, 15000));
    }

    /**
     * For tests that begin signed in: what the splash and the landing do, through their own models
     * and without their screens: the store's country, its remote config (APA), then the e-mail
     * sign-in and the saved session. Fails when a step fails.
     */
    public static void signIn(String email, String password) {
        Application app = RuntimeEnvironment.getApplication();
        NewSplashModel splash = new NewSplashModel(app, null);
        splash.setLanguage("es", "MX");
        Object[] result = new Object[1];
        splash.requestApa("MX", code -> result[0] = code, e -> result[0] = e);
        awaitResult(result, "remote config");
        LoginEmailModel login = new LoginEmailModel(app, email, "MX", null);
        result[0] = null;
        login.requestLogin(password, request -> login.saveSession(request, user -> result[0] = user,
                e -> result[0] = e), e -> result[0] = e);
        awaitResult(result, "sign-in");
    }

    private static void awaitResult(Object[] result, String step) {
        if (!idleUntil(() -> result[0] != null, 15000)) {
            throw new AssertionError(step + ": no answer");
        }
        if (result[0] instanceof Throwable) {
            throw new AssertionError(step + " failed", (Throwable) result[0]);
        }
    }

    /** The visible texts of the view and its children, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Some of the app's text views answer getText() with their key's text; then what is drawn.
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() == 0 && text.getLayout() != null
                    ? text.getLayout().getText() : text.getText();
            if (shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

package com.draralor.imk;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the app in its host as Android would start it, with the stand-in backend
 * on this machine. Robolectric creates the Application that the manifest names; this opens the
 * launcher activity and follows the screens the app opens, as a new user: it accepts the data
 * consent, shows the landing, signs in there with e-mail and password (-Dstart.email,
 * -Dstart.password; a test account of the backend by default), takes "Continuar gratis" on the
 * onboarding upsell that follows and shows the screen reached (the main container). Each
 * screen's visible texts are printed and its picture saved to app/target/ (landing.png, start.png).
 * No test: it runs only when named (-Dtest=StartApp).
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen
public class StartApp {

    @BeforeClass
    public static void startBackend() throws Exception {
        Host.backend();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START: application " + app.getClass().getName());
        Host.serveBindings();
        Activity activity = Host.launch();
        if (Host.await(activity, R.id.splash_consent_accept, 15000) != null) {
            show(activity, null);
            System.out.println("START: accepting the data consent");
            Host.click(activity, R.id.splash_consent_accept);
        }
        activity = Host.follow(activity, 15000);
        show(activity, "landing.png");
        if (activity.findViewById(R.id.landing_content) != null) {
            String email = System.getProperty("start.email", "test@example.com");
            System.out.println("START: signing in as " + email);
            Host.signInWithEmail(activity, email, System.getProperty("start.password", "secret123"));
            activity = Host.follow(activity, 15000);
            if (Host.await(activity, R.id.btn_continue, 10000) != null) {
                show(activity, null);
                System.out.println("START: continuing free past the onboarding upsell");
                activity = Host.continueFree(activity);
            }
            Host.idleUntil(() -> false, 3000);
        }
        show(activity, "start.png");
    }

    private static void show(Activity activity, String picture) throws Exception {
        System.out.println("START: the screen reached is " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView().getRootView();
        for (String text : Host.texts(root)) {
            System.out.println("SCREEN: " + text);
        }
        if (picture != null) {
            save(root, new File("target", picture));
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: picture of the screen saved to " + file.getAbsolutePath());
    }
}

package com.google.ads.interactivemedia.v3.internal;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Resolves a method from encrypted class and method names in the background. */
public final class aok {

    private final anb a;

    private final String b;

    private final String c;

    private final Class[] e;

    private final CountDownLatch f;

    private volatile Method d;

    public aok(anb context, String encodedClassName, String encodedMethodName, Class... parameterTypes) {
        this.d = null;
        this.f = new CountDownLatch(1);
        this.a = context;
        this.b = encodedClassName;
        this.c = encodedMethodName;
        this.e = parameterTypes;
        // Loading starts on a.j()'s executor as soon as the object is built, and a() waits for it
        // through latch f.
        this.a.j().submit(new aoj(this));
    }

    public static void b(aok methodLoader) {
        try {
            // Both names are decrypted with the same key from a.r(). The class is loaded through
            // a.h().
            Class clazz = methodLoader.a.h().loadClass(methodLoader.c(methodLoader.a.r(), methodLoader.b));
            if (clazz != null) {
                // Any of the caught failures leaves d null, so a() returns null once the latch
                // opens.
                methodLoader.d = clazz.getMethod(methodLoader.c(methodLoader.a.r(), methodLoader.c), methodLoader.e);
            }
        } catch (amn | UnsupportedEncodingException | ClassNotFoundException | NoSuchMethodException e) {
            // Leave method null in the case where methods cannot be loaded.
        } catch (NullPointerException e) {
            // Leave method null in the case where methods cannot be loaded.
        } finally {
            // Counted down in finally so that waiters in a() are released even when an exception
            // escapes.
            methodLoader.f.countDown();
        }
    }

    private final String c(byte[] key, String encrypted)
            throws amn, UnsupportedEncodingException {
        byte[] decrypted = this.a.e().b(key, encrypted);
        return new String(decrypted, "UTF-8");
    }

    /**
     * Gets the method reference after waiting up to two seconds for it to load.
     */
    public final Method a() {
        // A loaded method is returned at once, without touching the latch.
        if (this.d != null) {
            return this.d;
        }

        try {
            // Gives up after two seconds and returns null. The load keeps running, so a later call
            // may still get the method.
            if (!this.f.await(2L, TimeUnit.SECONDS)) {
                return null;
            }
            return this.d;
        } catch (InterruptedException e) {
            return null;
        }
    }
}

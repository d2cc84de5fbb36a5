package com.google.ads.interactivemedia.v3.internal;

/** A runnable that loads a method from an {@link aok}. */
public final class aoj implements Runnable {

    public final aok a;

    public aoj(aok loader) {
        this.a = loader;
    }

    @Override
    public final void run() {
        // Runs the load on the executor thread. aok.b always releases the latch.
        aok.b(this.a);
    }
}

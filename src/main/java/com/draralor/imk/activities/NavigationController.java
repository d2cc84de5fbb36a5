package com.draralor.imk.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Back stack of the main container: the states shown, each with the bundle it was shown with.
 * The two stacks move together on push, remove and reset; popNav and popBundle each take the top
 * of their own stack, so a caller that wants both pops both. Popping or peeking an empty stack
 * gives null.
 */
public class NavigationController {

    private static NavigationController instance;

    private final Deque<ResponsiveUIState> states = new ArrayDeque<>();
    private final Deque<Bundle> bundles = new ArrayDeque<>();

    private NavigationController() {
    }

    public static synchronized NavigationController getInstance() {
        if (instance == null) {
            instance = new NavigationController();
        }
        return instance;
    }

    /**
     * A null bundle is kept as an empty one, so the two stacks always have the same size.
     */
    public synchronized void push(ResponsiveUIState state, @Nullable Bundle bundle) {
        states.push(state);
        bundles.push(bundle != null ? bundle : new Bundle());
    }

    @Nullable
    public synchronized ResponsiveUIState popNav() {
        return states.poll();
    }

    @Nullable
    public synchronized Bundle popBundle() {
        return bundles.poll();
    }

    @Nullable
    public synchronized ResponsiveUIState peekNav() {
        return states.peek();
    }

    @Nullable
    public synchronized Bundle peekBundle() {
        return bundles.peek();
    }

    /**
     * Drops the top entry, state and bundle together.
     */
    public synchronized void remove() {
        states.poll();
        bundles.poll();
    }

    public synchronized int navSize() {
        return states.size();
    }

    public synchronized boolean isNavigationEmpty() {
        return states.isEmpty();
    }

    public synchronized void resetNavigationStack() {
        states.clear();
        bundles.clear();
    }
}

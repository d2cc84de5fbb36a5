package com.alrarix.mvp.models;

import com.draralor.imk.Host;
import com.draralor.imk.TestAccounts;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/**
 * What the backend now holds for the signed-in user, asked over its HTTP API with the session the
 * app saved; and the answer of an app callback, awaited on the main looper.
 */
public final class Server {

    private Server() {
    }

    /**
     * Host.signIn, then what the app's sign-in of another user does besides
     * (LoginDataRepository.clearDMCAData): it drops the favourites and follows cached for the user
     * before, which the tests of one JVM would otherwise share.
     */
    public static void signIn(String email, String password) {
        Host.signIn(email, password);
        new com.alrarix.repository.UserInteractionsRepositoryImpl(RuntimeEnvironment.getApplication()).deleteFileCache();
    }

    /** GET {@code /api/<path>} with the app's session. */
    public static JsonElement get(String path) {
        try {
            String answer = TestAccounts.asApp("GET", "/api/" + path, null);
            if (!answer.startsWith("200 ")) {
                throw new AssertionError(answer);
            }
            return JsonParser.parseString(answer.substring(4));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the call, which hands its answer (or its error) to the consumer, and waits for it. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<Consumer<Object>> call) {
        Object result = awaitAny(call);
        if (result instanceof Throwable) {
            throw new AssertionError("failed", (Throwable) result);
        }
        return (T) result;
    }

    /** As await, giving the error too (the test expects one). */
    public static Object awaitAny(Consumer<Consumer<Object>> call) {
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        call.accept(r -> {
            result[0] = r;
            done[0] = true;
        });
        if (!com.draralor.imk.Host.idleUntil(() -> done[0], 15000)) {
            throw new AssertionError("no answer");
        }
        return result[0];
    }

    /** The answer of a favourite or follow update: TRUE once saved, else the error. */
    public static com.alrarix.repository.interfaces.UserInteractionsRepository.SetFollowedCallback saved(Consumer<Object> done) {
        return new com.alrarix.repository.interfaces.UserInteractionsRepository.SetFollowedCallback() {
            @Override
            public void onSuccess() {
                done.accept(Boolean.TRUE);
            }

            @Override
            public void onError(Throwable response) {
                done.accept(response == null ? new Throwable("error") : response);
            }
        };
    }
}

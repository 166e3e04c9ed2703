/*
 * Shared by the tests: server() returns this class loader's BackendServer and points the proxy at
 * it, await() turns the main looper until a condition holds, nothing() builds an empty-page reply,
 * and Replies collects the messages the network layer sends.
 */
package com.evdatix.shopping;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evdatix.shopping.server.BackendServer;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in for tests, and the replies of the app's network layer. The stand-in starts
 * once per class loader (each Robolectric sandbox has its own) on a free port, and http.proxyPort
 * (set by pom.xml for every test) is pointed at it, so the app's requests reach it.
 */
public final class Backend {

    private static BackendServer server;

    private Backend() {
    }

    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            server = new BackendServer(0);
        }
        // Set on every call, not only on creation: system properties are shared by all sandboxes
        // in the JVM, so this points them back at the calling loader's server.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /**
     * Runs the main looper until the condition holds (a screen has shown the server's reply),
     * waiting up to 10 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("not within 10 s", System.currentTimeMillis() < end);
            // idle() runs what is queued on the main looper, including callbacks posted by network
            // threads; the sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The server's answer for a page with nothing on it ({"code":500,"total":0,"<list>":[]}), as
     * the message the network layer hands the page's handler.
     */
    public static Message nothing(Handler handler, int what, Class<?> model, String list) {
        // With list "goods" the JSON is {"code":500,"total":0,"goods":[]}, parsed by Gson into the
        // given model type.
        return Message.obtain(handler, what, new Gson().fromJson("{\"code\":500,\"total\":0,\"" + list + "\":[]}", model));
    }

    /**
     * A Handler on the main looper that keeps the messages the app's code sends it. Retrofit
     * calls back on the main looper, which Robolectric runs only when the test idles it.
     */
    public static class Replies extends Handler {

        private final List<Message> received = new ArrayList<>();

        public Replies() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles msg once handleMessage returns.
            received.add(Message.obtain(msg));
        }

        /** The next message, waiting up to 10 s for it. */
        public Message next() throws InterruptedException {
            await(() -> !received.isEmpty());
            // Messages come out in the order they were received.
            return received.remove(0);
        }
    }
}

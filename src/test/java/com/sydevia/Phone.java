package com.sydevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone's and the hosts' part, for the tests and the launcher: the MQTT broker on this machine,
 * MediaPlayer's media info, and running the main looper while the app waits on the network.
 */
public class Phone {
    /** Every message the broker received, as "topic payload". */
    public static final List<String> published = new CopyOnWriteArrayList<>();
    /** The client ids that disconnected from the broker. */
    public static final List<String> disconnected = new CopyOnWriteArrayList<>();
    /** The only password the broker accepts, with the user MQTT_USERNAME. */
    public static volatile String brokerPassword = "MQTT_PASSWORD";
    private static Server broker;

    public static void startBroker() throws Exception {
        Properties config = new Properties();
        // Bound to loopback only, on port 31883.
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "31883");
        // Anonymous logins are refused, so every connect goes through the authenticator below.
        config.setProperty("allow_anonymous", "false");
        // Nothing is kept after stopBroker.
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        broker = new Server();
        // Broker threads add to the lists while the test thread reads them, so both are
        // copy-on-write.
        broker.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "phone";
            }

            @Override
            public void onPublish(InterceptPublishMessage message) {
                // The payload is decoded as UTF-8.
                published.add(message.getTopicName() + " " + message.getPayload().toString(StandardCharsets.UTF_8));
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage message) {
                disconnected.add(message.getClientID());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }), null, (clientId, user, password) -> "MQTT_USERNAME".equals(user) && password != null
                && brokerPassword.equals(new String(password, StandardCharsets.UTF_8)), null);
    }

    public static void stopBroker() {
        // startBroker must have run first.
        broker.stopServer();
    }

    /** Robolectric's MediaPlayer plays a data source once it is told its duration. */
    public static void playAnyMedia() {
        // 1000 ms duration and no preparation delay, for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The client's callbacks arrive on the main looper, so it must be run; sleeping alone
            // would never deliver them.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // 20000 ms after the start.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Gives the broker and network threads time between checks.
            Thread.sleep(20);
        }
    }
}

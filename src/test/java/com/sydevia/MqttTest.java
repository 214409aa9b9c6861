package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.sydevia.util.CommonUtils;

import info.mqtt.android.service.MqttAndroidClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Connect, disconnect, publish and a refused connection, all through a local broker.
 */
@RunWith(RobolectricTestRunner.class)
public class MqttTest {
    private MainActivity main;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startBroker() throws Exception {
        Phone.startBroker();
    }

    @AfterClass
    public static void stopBroker() {
        Phone.stopBroker();
    }

    @Before
    public void openMainScreen() {
        // The client is static and outlives each test, so it is cleared for a fresh start.
        MainActivity.mqttAndroidClient = null;
        main = Robolectric.setupActivity(MainActivity.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(main);
    }

    private static void assertBackgrounds(int conn, int disconn) {
        assertEquals(conn, background(MainActivity.connBtn));
        assertEquals(disconn, background(MainActivity.disconnBtn));
    }

    private static int background(Button button) {
        // Identifies the drawable by the resource it was built from.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private void connect(String outcome) throws InterruptedException {
        MainActivity.connBtn.performClick();
        Phone.waitFor(() -> outcome.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void connectAndDisconnectThroughTheButtons() throws Exception {
        connect("Connection Succeed.");
        assertTrue(prefs.getBoolean("mqttconornotpref", false));
        // While connected, the connect button shows backgroundno_button and the disconnect button
        // background_button; disconnecting swaps them.
        assertBackgrounds(R.drawable.backgroundno_button, R.drawable.background_button);

        MainActivity.disconnBtn.performClick();
        // The broker reports the app's client id once the session has closed.
        Phone.waitFor(() -> Phone.disconnected.contains("12345678901254"));
        assertFalse(prefs.getBoolean("mqttconornotpref", true));
        assertBackgrounds(R.drawable.background_button, R.drawable.backgroundno_button);
    }

    @Test
    public void publishReachesTheBrokerOnTheStoredTopic() throws Exception {
        // The topic is taken from "topicnamepref"; the broker records entries as "topic payload".
        prefs.edit().putString("topicnamepref", "Zq81aPl0Kx3m9Tn2Bv7c4Rd6Hy5Wf1Ej").commit();
        connect("Connection Succeed.");

        CommonUtils.publishMessage(main, "150");
        Phone.waitFor(() -> Phone.published.contains("Zq81aPl0Kx3m9Tn2Bv7c4Rd6Hy5Wf1Ej 150")
                && ShadowToast.showedToast("Message Published Successfully."));
        // Disconnected so the session does not outlive the test.
        MainActivity.mqttAndroidClient.disconnect();
    }

    @Test
    public void refusedConnectionAndServerNotConnected() throws Exception {
        // The broker then refuses the login. The password is static, so the finally block restores
        // it for later tests.
        Phone.brokerPassword = "another password";
        try {
            connect("Connection Failed.");
        } finally {
            Phone.brokerPassword = "MQTT_PASSWORD";
        }
        assertFalse(prefs.getBoolean("mqttconornotpref", true));
        assertBackgrounds(R.drawable.background_button, R.drawable.backgroundno_button);

        // After a refused connect, publishing reports "1" and replaces the client with a new one
        // that does connect.
        MqttAndroidClient refused = MainActivity.mqttAndroidClient;
        CommonUtils.publishMessage(main, "150");
        assertEquals("Server Not Connected 1.", ShadowToast.getTextOfLatestToast());
        assertNotSame(refused, MainActivity.mqttAndroidClient);
        Phone.waitFor(() -> MainActivity.mqttAndroidClient.isConnected());
        MainActivity.mqttAndroidClient.disconnect();

        // With no client at all, publishing reports "2" instead.
        MainActivity.mqttAndroidClient = null;
        CommonUtils.publishMessage(main, "150");
        assertEquals("Server Not Connected 2.", ShadowToast.getTextOfLatestToast());
    }
}

package com.sydevia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sydevia.dashboard.SelectLanguageActivity;
import com.sydevia.util.CommonUtils;

import info.mqtt.android.service.MqttAndroidClient;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * The main screen: connects to and disconnects from the MQTT broker, shows the connection state on
 * both buttons, opens the language and voice-test screens, and shows the pushed message while it
 * is in front.
 */
public class MainActivity extends Activity {

    // Read by CommonUtils, which connects, publishes and shows the state through them.
    public static MqttAndroidClient mqttAndroidClient;
    /**
     * Static so CommonUtils can reach them; each onCreate points them at the newest MainActivity's
     * buttons.
     */
    public static Button connBtn;
    public static Button disconnBtn;

    private TextView txtMessage;

    /**
     * Registered only from onResume to onPause, so a message pushed while the screen is not in
     * front is never shown.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            txtMessage.setText(intent.getStringExtra("message"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        connBtn = findViewById(R.id.connBtn);
        disconnBtn = findViewById(R.id.disconnBtn);
        txtMessage = findViewById(R.id.txtMessage);

        connBtn.setOnClickListener(v -> CommonUtils.connectMqtt(MainActivity.this));
        disconnBtn.setOnClickListener(v -> disconnect());
        // Both screens come back by starting a fresh MainActivity, so this one is finished.
        findViewById(R.id.btnLanguage).setOnClickListener(v -> open(SelectLanguageActivity.class));
        findViewById(R.id.btnTestVoice).setOnClickListener(v -> open(TTSActivity.class));

        // Paints the buttons from the stored state as soon as the screen opens.
        CommonUtils.checkMQTTStateMethod(this);
    }

    private void open(Class<?> screen) {
        // This screen is finished first, so the back button from the new screen does not return to
        // it.
        finish();
        startActivity(new Intent(this, screen));
    }

    private void disconnect() {
        try {
            if (mqttAndroidClient != null) {
                mqttAndroidClient.disconnect();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // Marked disconnected even when there is no client or disconnect throws.
        AppUtils.connectornot = false;
        // commit() writes before returning, so the state check below runs after the stored flag is
        // already false.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(AppUtils.Mqttconornot_PREFERENCE, AppUtils.connectornot).commit();
        CommonUtils.checkMQTTStateMethod(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification"));
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, pairing each registration made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }
}

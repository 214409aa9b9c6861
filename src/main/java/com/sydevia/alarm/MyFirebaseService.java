/*
 * Receives Firebase Cloud Messaging pushes and turns them into local broadcasts, saved records and
 * speech. onMessageReceived sends a notification payload to handleNotification, which broadcasts
 * "pushNotification" locally only while the app is in the foreground. It sends a data payload to
 * handleDataMessage, which derives a message from the body, saves it with the merchant name and
 * starts the TTS service with it. The context field is set in onMessageReceived and read in
 * handleDataMessage, so that method depends on being called from there.
 */
package com.sydevia.alarm;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sydevia.MainActivity;
import com.sydevia.receiver.TTS;
import com.sydevia.util.CommonUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseService";
    Context context;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.i(TAG, "notification received :: " + remoteMessage.toString());

        context = getApplicationContext();
        if (remoteMessage == null)
            return;

        // Check if message contains a notification payload.
        Log.d(TAG, "notification: " + remoteMessage.getNotification());
        if (remoteMessage.getNotification() != null) {
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        Log.d(TAG, "data: " + remoteMessage.getData().toString());
        if (remoteMessage.getData().size() > 0) {
            try {

                // The data map becomes a JSONObject of string values, so the getString calls below
                // read them unchanged. One message can carry both payloads and take both paths.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleNotification(String message) {


        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Log.d(TAG, "inside handleNotification");
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        }
    }

    private void handleDataMessage(JSONObject json) {
        Log.d(TAG, "inside handleDataMessage");
        try {
            // All four keys are required: getString throws JSONException when one is missing, and
            // the catch below logs it. For that message nothing is then broadcast, saved or
            // spoken.
            String title = json.getString("title");
            String merchant_name = json.getString("merchant_name");
            String body = json.getString("body");
            // The text that is broadcast, saved and spoken is what CommonUtils.getAmountFromString
            // returns for the body, not the body itself.
            String message = CommonUtils.getAmountFromString(body);
            String timestamp = json.getString("timestamp");

            Log.i(TAG, "title: " + title);
            Log.i(TAG, "message: " + message);
            Log.i(TAG, "timestamp: " + timestamp);

            // Only in the foreground is the message broadcast; in either case it is then saved,
            // which updates the ongoing notification, and spoken.
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {

                // app is in foreground, broadcast the push message
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", message);
                LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            } else {
                Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
                resultIntent.putExtra("message", message);
            }

            CommonUtils.saveNotificationIntoMemory(context, merchant_name, message);
            Intent scheduleTxtToSpeech = new Intent();
            scheduleTxtToSpeech.setClass(context, TTS.class);
            // The text reaches TTS under the "sms_count" extra key.
            scheduleTxtToSpeech.putExtra("sms_count", message);
            context.startService(scheduleTxtToSpeech);
        } catch (JSONException e) {
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}

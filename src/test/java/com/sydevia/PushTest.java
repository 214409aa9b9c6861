package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sydevia.alarm.MyFirebaseService;
import com.sydevia.helper.SPHelper;
import com.sydevia.notification.NotificationPojo;
import com.sydevia.notification.ReadNotificationActivity;
import com.sydevia.receiver.TTS;
import com.sydevia.util.CommonUtils;
import com.sydevia.util.Globals;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TextView shownMessage;
    private MyFirebaseService service;

    @Before
    public void openMainScreen() {
        // Opened before any push so its message view is live; the tests read the amount there.
        shownMessage = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.txtMessage);
        service = Robolectric.setupService(MyFirebaseService.class);
    }

    /**
     * The body is "name : amount"; the screen and the speech get only the amount, so "Asha : 150"
     * gives "150".
     */
    private static RemoteMessage data(String name, String amount, boolean withTimestamp) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "Payment received");
        bundle.putString("merchant_name", name);
        bundle.putString("body", name + " : " + amount);
        if (withTimestamp) {
            // Without a timestamp the message is dropped: nothing is saved, spoken or shown.
            bundle.putString("timestamp", "1765500000");
        }
        return new RemoteMessage(bundle);
    }

    /** Firebase's part: hands the message to the service, then runs the main looper. */
    private void receive(RemoteMessage message) {
        service.onMessageReceived(message);
        // Idling runs what the service posted to the main thread before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification announcement() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every announcement uses this one id, so a second push replaces the first and only its
        // count changes, from 1 to 2.
        return shadowOf(manager).getNotification(Globals.NOTIFICATION_ID);
    }

    private String announcementText() {
        return announcement().extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void pushBroadcastsSavesNotifiesAndSpeaks() throws Exception {
        receive(data("Asha", "150", true));

        assertEquals("150", shownMessage.getText().toString());
        NotificationPojo saved = SPHelper.getJsonList(app, "save_notif").get(0);
        assertEquals("Asha", saved.getName());
        assertEquals("150", saved.getNotification());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), saved.getDate());
        assertEquals("Announcement : 1", announcementText());
        Intent speech = shadowOf(app).getNextStartedService();
        assertEquals(TTS.class.getName(), speech.getComponent().getClassName());
        assertEquals("150", speech.getStringExtra("sms_count"));

        receive(data("Ravi", "200", true));
        assertEquals("Announcement : 2", announcementText());
        // The tap intent opens the history screen, newest entry first.
        Intent tap = shadowOf(announcement().contentIntent).getSavedIntent();
        ListView history = Robolectric.buildActivity(ReadNotificationActivity.class, tap).setup().get()
                .findViewById(R.id.listNotifications);
        assertEquals(2, history.getAdapter().getCount());
        assertTrue(history.getAdapter().getItem(0).toString().startsWith("Ravi : 200"));
        assertTrue(history.getAdapter().getItem(1).toString().startsWith("Asha : 150"));
    }

    @Test
    public void backgroundPushIsSavedNotifiedAndSpoken() {
        // An empty process list makes the app look backgrounded: the screen stays blank, yet
        // saving, notifying and speaking still happen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        receive(data("Asha", "150", true));

        assertEquals("", shownMessage.getText().toString());
        assertEquals("150", SPHelper.getJsonList(app, "save_notif").get(0).getNotification());
        assertEquals("Announcement : 1", announcementText());
        assertEquals("150", shadowOf(app).getNextStartedService().getStringExtra("sms_count"));
    }

    @Test
    public void speechServiceSpeaksInTheStoredVoiceAndStops() {
        // The stored language name picks the voice: "Tamil" gives ta-IN-Wavenet-A.
        SPHelper.putString(app, "lang", "Tamil");
        ShadowTextToSpeech engine = speak();
        assertEquals("150", engine.getLastSpokenText());
        assertEquals("ta-IN-Wavenet-A", engine.getCurrentVoice().getName());

        SPHelper.clearValue(app, "lang");
        // With no stored language the service is expected to use Locale.UK, which the shadow
        // engine must first list as available.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        engine = speak();
        assertEquals("150", engine.getLastSpokenText());
        assertEquals(Locale.UK, engine.getCurrentLanguage());
        assertEquals(Locale.UK, engine.getCurrentVoice().getLocale());
    }

    /** Starts the speech service with "150" and plays the engine's part; it must stop itself. */
    private ShadowTextToSpeech speak() {
        ServiceController<TTS> controller = Robolectric.buildService(TTS.class, new Intent().putExtra("sms_count", "150"))
                .create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // SUCCESS goes straight to the service's own init listener; idling then runs what it
        // posted.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        return shadowOf(tts);
    }

    @Test
    public void incompleteMessagesSaveNothingAndNotificationsBroadcastTheirBody() {
        receive(data("Asha", "150", false));
        assertTrue(SPHelper.getJsonList(app, "save_notif").isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("", shownMessage.getText().toString());

        Bundle bundle = new Bundle();
        // "gcm.n.e" set to "1" makes RemoteMessage treat the bundle as a notification message,
        // whose body reaches the screen whole.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.body", "Asha : 150");
        receive(new RemoteMessage(bundle));
        assertEquals("Asha : 150", shownMessage.getText().toString());
    }

    @Test
    public void newDayClearsHistoryAndRecentSameAnnouncementIsDuplicate() {
        // A last_date before today starts a new day: the old entry is dropped and sms_count goes
        // from "7" to "0".
        SPHelper.putString(app, "last_date", "01-01-2020");
        SPHelper.putString(app, "sms_count", "7");
        SPHelper.putString(app, "save_notif", "[{\"name\":\"Old\",\"notification\":\"5\",\"date\":\"01-01-2020\"}]");
        CommonUtils.saveNotificationIntoMemory(app, "Asha", "150");
        assertEquals(1, SPHelper.getJsonList(app, "save_notif").size());
        assertEquals("0", SPHelper.getString(app, "sms_count"));

        String today = SPHelper.getJsonList(app, "save_notif").get(0).getDate();
        // Names match regardless of case, amounts exactly: "asha" with "150" duplicates today's
        // entry, "151" does not.
        assertTrue(CommonUtils.checkDuplicateAnnouncement(app, new NotificationPojo(0, "asha", "150", "", "", today)));
        assertFalse(CommonUtils.checkDuplicateAnnouncement(app, new NotificationPojo(0, "Asha", "151", "", "", today)));
    }
}

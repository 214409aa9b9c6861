package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.sydevia.helper.SPHelper;
import com.sydevia.receiver.TTSTempAgent;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.CloudTtsStandIn;

@RunWith(RobolectricTestRunner.class)
public class CloudSpeechTest {
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startStandIn() throws Exception {
        CloudTtsStandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        CloudTtsStandIn.stop();
    }

    @Before
    public void watchPlayers() {
        CloudTtsStandIn.requests.clear();
        CloudTtsStandIn.answers.clear();
        Phone.playAnyMedia();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Waits for the last player to play the stand-in's answer, and gives the request. */
    private JsonObject played() throws InterruptedException {
        Phone.waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource("data:audio/mp3;base64," + CloudTtsStandIn.answers.get(0)),
                players.get(players.size() - 1).getDataSource());
        assertEquals(1, CloudTtsStandIn.requests.size());
        return CloudTtsStandIn.requests.get(0);
    }

    private static String at(JsonObject request, String object, String key) {
        return request.getAsJsonObject(object).get(key).getAsString();
    }

    @Test
    public void englishButtonPlaysTheSpokenSample() throws Exception {
        TTSActivity screen = Robolectric.setupActivity(TTSActivity.class);
        screen.findViewById(R.id.bspeak_eng).performClick();

        JsonObject request = played();
        assertEquals("Your account credited with, 3234, Rupees.", at(request, "input", "text"));
        assertEquals("en-IN", at(request, "voice", "languageCode"));
        assertEquals("en-IN-Wavenet-A", at(request, "voice", "name"));
        assertEquals("FEMALE", at(request, "voice", "ssmlGender"));
        assertEquals("MP3", at(request, "audioConfig", "audioEncoding"));

        screen.findViewById(R.id.imgback1).performClick();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void agentSpeaksTheAmountInTheStoredLanguage() throws Exception {
        SPHelper.putString(RuntimeEnvironment.getApplication(), "lang", "Tamil");
        Robolectric.buildService(TTSTempAgent.class, new Intent().putExtra("sms_count", "150")).create().startCommand(0, 1);

        JsonObject request = played();
        assertEquals("150", at(request, "input", "text"));
        assertEquals("ta-IN", at(request, "voice", "languageCode"));
        assertEquals("ta-IN-Wavenet-A", at(request, "voice", "name"));
    }
}

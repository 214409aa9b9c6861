package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.sydevia.helper.SPHelper;
import com.sydevia.receiver.TTSTempAgent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
        // players is an instance field, so each test starts with an empty list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Waits for the last player to play the stand-in's answer, and gives the request. */
    private JsonObject played() throws InterruptedException {
        // Only the newest player counts, once it has reached STARTED.
        Phone.waitFor(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        // The audio is played from a base64 data URI, not from a file.
        assertEquals(DataSource.toDataSource("data:audio/mp3;base64," + CloudTtsStandIn.answers.get(0)),
                players.get(players.size() - 1).getDataSource());
        assertEquals(1, CloudTtsStandIn.requests.size());
        return CloudTtsStandIn.requests.get(0);
    }

    private static String at(JsonObject request, String object, String key) {
        // Throws if the object or the key is missing.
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
        // The stored "lang" key picks the voice, so "Tamil" gives ta-IN.
        SPHelper.putString(RuntimeEnvironment.getApplication(), "lang", "Tamil");
        // The sms_count extra, passed as a string, is the text that is spoken.
        Robolectric.buildService(TTSTempAgent.class, new Intent().putExtra("sms_count", "150")).create().startCommand(0, 1);

        JsonObject request = played();
        assertEquals("150", at(request, "input", "text"));
        assertEquals("ta-IN", at(request, "voice", "languageCode"));
        assertEquals("ta-IN-Wavenet-A", at(request, "voice", "name"));
    }

    @Test
    public void agentPlaysTwoQuickMessagesOnTheirOwnPlayersAndStopsAfterThem() throws Exception {
        ServiceController<TTSTempAgent> agent = Robolectric.buildService(TTSTempAgent.class,
                new Intent().putExtra("sms_count", "150")).create().startCommand(0, 1);
        // The second start arrives while the first request may still be open; startId 2 keeps it
        // distinct.
        agent.withIntent(new Intent().putExtra("sms_count", "200")).startCommand(0, 2);

        Phone.waitFor(() -> players.size() == 2 && players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED));
        List<DataSource> replies = new ArrayList<>();
        for (String audio : CloudTtsStandIn.answers) {
            replies.add(DataSource.toDataSource("data:audio/mp3;base64," + audio));
        }
        assertEquals(2, replies.size());
        // Compared as sets, because the two answers may come back in either order.
        assertEquals(new HashSet<>(replies), new HashSet<>(List.of(players.get(0).getDataSource(), players.get(1).getDataSource())));

        // Both play to their end and are released; the service is then destroyed cleanly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // playAnyMedia gives each clip 1000 ms, so 2 s on the looper covers both.
        assertTrue(players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));
        // Destroyed only after both players have ended.
        agent.destroy();
    }
}

package com.sydevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.CloudTtsStandIn;

/**
 * The README's start, left out of the plain test run: Robolectric is the phone. It starts the MQTT
 * broker and the TTS stand-in, installs TedPermission's provider, grants the permissions as a
 * user's "Allow" would, launches the manifest's launcher activity and follows the screens it
 * opens, printing each screen's texts and saving a PNG of it under target/. The user's taps are
 * given as view ids in -Dtaps=connBtn,btnTestVoice,bspeak_eng.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Phone.startBroker();
        CloudTtsStandIn.start();
        // Set before any player is created; without media info, Robolectric's player never starts.
        Phone.playAnyMedia();
        // Collects every player so follow() can report the one given the speech service's audio.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        try {
            // Set up before the first screen, which may ask for permissions through TedPermission.
            Robolectric.setupContentProvider(TedPermissionProvider.class, app.getPackageName() + ".tedpermissionprovider");
            // Granted up front, so no permission prompt waits for a tap that never comes.
            shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE");
            Activity screen = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            screen = follow(screen);
            // An unset property gives [""], and doubled commas give empty names; both are skipped.
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (!tap.isEmpty()) {
                    System.out.println("tap " + tap);
                    // An unknown id name resolves to 0, which finds no view, so the tap throws.
                    screen.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
                    screen = follow(screen);
                }
            }
        } finally {
            // Stopped even when a tap fails, so the next run can bind the port again.
            CloudTtsStandIn.stop();
            Phone.stopBroker();
        }
    }

    /** Waits for what the screen does next: a new screen is shown, and the latest toast printed. */
    private Activity follow(Activity screen) throws Exception {
        // Each step waits at most 3 s; a screen started later than that is not followed.
        long end = System.currentTimeMillis() + 3000;
        // Captured before waiting, so only a toast with new text is printed.
        String toast = ShadowToast.getTextOfLatestToast();
        Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
        if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (ShadowMediaPlayer player : players) {
            for (String audio : CloudTtsStandIn.answers) {
                // The app hands MediaPlayer the MP3 as a base64 data URI, so a player is matched
                // by that URI.
                if (DataSource.toDataSource("data:audio/mp3;base64," + audio).equals(player.getDataSource())) {
                    System.out.println("MediaPlayer " + player.getState() + " with the speech service's "
                            + Base64.getDecoder().decode(audio).length + " bytes of MP3");
                }
            }
        }
        // Cleared so each player is reported for one step only.
        players.clear();
        Intent next = shadowOf(app).getNextStartedActivity();
        // A new screen may start another in turn, so the chain is followed until none starts.
        return next == null ? screen : follow(show(next));
    }

    private Activity show(Intent intent) throws Exception {
        // The intent must name its component explicitly.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("== " + type.getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // setup() has laid the window out; createBitmap throws on a zero width or height.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The target/ directory must exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/" + type.getSimpleName() + ".png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return screen;
    }

    private static void printTexts(View view) {
        // Only shown, non-empty texts are printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installPermissionProvider() {
        // Registered before each splash is built, since the splash asks for permissions through
        // TedPermission.
        Robolectric.setupContentProvider(TedPermissionProvider.class, "com.sydevia.tedpermissionprovider");
    }

    private String topic() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString(AppUtils.Topicname_PREFERENCE, "");
    }

    @Test
    public void grantedStartShowsVersionOpensMainAndKeepsTheTopic() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE");
        // A fixed ANDROID_ID, which must be saved verbatim under AndroidID_PREFERENCE.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c1e7b3d4a60");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        assertEquals("Version : 1.0", ((TextView) splash.findViewById(R.id.txtVersion)).getText().toString());
        Intent[] next = new Intent[1];
        // MainActivity starts only after a delay, so the test waits for the first started
        // activity.
        Phone.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        String topic = topic();
        assertEquals(32, topic.length());
        assertEquals("5f2a9c1e7b3d4a60", PreferenceManager.getDefaultSharedPreferences(app).getString(AppUtils.AndroidID_PREFERENCE, ""));

        // A second start must keep the 32-character topic rather than make a new one.
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertEquals(topic, topic());
    }

    @Test
    public void deniedPhoneStateAsksAndStaysOnTheSplash() throws Exception {
        Robolectric.buildActivity(SplashScreen.class).setup();
        // With no permission granted, exactly two activities start, and none of them is
        // MainActivity.
        Thread.sleep(1000);
        Phone.waitFor(() -> true);

        Intent started;
        int asked = 0;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(MainActivity.class.getName().equals(started.getComponent().getClassName()));
            asked++;
        }
        assertEquals(2, asked);
    }
}

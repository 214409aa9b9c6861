package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydevia.dashboard.SelectLanguageActivity;
import com.sydevia.helper.SPHelper;
import com.sydevia.modal.NotificationReadPojo;
import com.sydevia.singleton.GsonObj;
import com.sydevia.util.CommonUtils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The language list, the stored dashboard data, the autostart screen and the FileProvider URI.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static View row(RecyclerView list, int position) {
        // Null for a row that is not laid out; the positions used here are on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean ticked(RecyclerView list, int position) {
        // A row's tick is the visibility of select_check.
        return row(list, position).findViewById(R.id.select_check).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tappingARowStoresItsKeyMovesTheTickAndConfirms() {
        SelectLanguageActivity screen = Robolectric.setupActivity(SelectLanguageActivity.class);
        RecyclerView list = screen.findViewById(R.id.rcylr_select_language);
        // Eleven languages. With nothing stored under "lang", row 1 starts ticked.
        assertEquals(11, list.getAdapter().getItemCount());
        assertTrue(ticked(list, 1));
        assertEquals("Tamil", ((TextView) row(list, 2).findViewById(R.id.select_txt_heading)).getText().toString());

        row(list, 2).findViewById(R.id.linear_select).performClick();
        // Runs the click's queued work, including the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Tamil", SPHelper.getString(app, "lang"));
        assertTrue(ticked(list, 2));
        assertFalse(ticked(list, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Info", shadowOf(dialog).getTitle().toString());
        assertEquals("Set Successfully.", shadowOf(dialog).getMessage().toString());
        // From showSuccessDialogCanFalse's setCancelable(false).
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void paymentAppTemplatesAndEmptyAgentsAreStored() {
        // The stored values are read straight after this call, without running the looper.
        CommonUtils.callDashboardDataApi(app);

        List<NotificationReadPojo> templates = SPHelper.getNotificationJsonList(app, "noti_templates");
        // Nine templates; the last, at index 8, is the PRE-matched one.
        assertEquals(9, templates.size());
        String last = GsonObj.getGsonObj().toJson(templates.get(8));
        assertTrue(last.contains("com.bharatpe.app") && last.contains("pre condition test") && last.contains("PRE"));
        // The agents key holds an empty JSON list, not a missing value.
        assertEquals("[]", SPHelper.getString(app, "agents_data"));
        assertTrue(SPHelper.getAgentJsonList(app, "agents_data").isEmpty());
    }

    @Test
    public void autostartOpensTheMakersScreenAndOtherMakersDontCrash() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Build.MANUFACTURER is a static final field, so it is set by reflection.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        CommonUtils.createPermission(main);
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        // No assertion: the test passes as long as this maker's call does not throw.
        CommonUtils.createPermission(main);
    }

    @Test
    public void fileUriIsUnderTheAppsFileProvider() {
        Uri uri = SPHelper.getUriFromFile(app, new File(app.getFilesDir(), "history.json"));
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".fileprovider".
        assertEquals("com.sydevia.fileprovider", uri.getAuthority());
    }
}

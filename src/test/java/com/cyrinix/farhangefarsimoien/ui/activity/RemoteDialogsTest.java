/*
 * Checks the dialogs that MainActivity builds from the stored Ad configuration: the custom dialog
 * that opens a URI or sends an SMS, the store-version update dialog and the in-app update request.
 * Each test saves a Gson-parsed Ad into the preferences, gives the device a connected Wi-Fi
 * network if asked, starts the main screen, and inspects the latest shown AlertDialog and the next
 * started intent. With no network, no remote dialog appears.
 */
package com.cyrinix.farhangefarsimoien.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.cyrinix.farhangefarsimoien.AppTestCase;
import com.cyrinix.farhangefarsimoien.model.Ad;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

public class RemoteDialogsTest extends AppTestCase {
    /**
     * Both constants are type "0", which the tests use for no update check and for no custom
     * dialog.
     */
    private static final String NO_UPDATE = "{\"type\":\"0\"}";
    private static final String NO_DIALOG = "{\"type\":\"0\"}";

    private void answer(String dialog, String autoUpdate, boolean network) {
        // Stored in the preferences before the main screen starts.
        prefs.setAdObj(new Gson().fromJson(SplashActivityTest.adJson(true, false, 100, dialog, autoUpdate), Ad.class));
        if (network) {
            // A connected Wi-Fi network makes ConnectionUtils answer true; the base test leaves no
            // network.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
    }

    private static AlertDialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null if no dialog was ever shown or if the latest one was dismissed.
        return dialog != null && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static String customDialog(String type, int skipCount, boolean force) {
        return "{\"type\":\"" + type + "\",\"skip_count\":" + skipCount + ",\"title\":\"News\",\"description\":\"Read it\","
                + "\"button_text_ok\":\"Open\",\"button_text_cancel\":\"Later\",\"intent_uri\":\"https://news.test/\","
                + "\"intent_body\":\"Hello\",\"force\":" + force + "}";
    }

    @Test
    public void customDialogOpensItsUriEverySkipCountLaunches() {
        // With skip_count 1, the first launch only stores a count of 1, and the second launch
        // shows the dialog and stores 0.
        answer(customDialog("1", 1, false), NO_UPDATE, true);
        start(MainActivity.class, new Intent());
        assertNull(shownDialog());
        assertEquals(1, prefs.getCustomDialogSkipCount());

        MainActivity main = start(MainActivity.class, new Intent());
        AlertDialog dialog = shownDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("News"));
        assertEquals(0, prefs.getCustomDialogSkipCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://news.test/", nextStarted(main).getDataString());
    }

    @Test
    public void smsDialogSendsItsBodyAndForceClosesTheAppOnCancel() {
        // With skip_count 0, the dialog shows on the first launch, and force true makes the cancel
        // button finish the screen.
        answer(customDialog("2", 0, true), NO_UPDATE, true);
        MainActivity main = start(MainActivity.class, new Intent());
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent sms = nextStarted(main);
        // Type 2 opens an sms: URI with no number and puts the body in the sms_body extra.
        assertEquals("sms:", sms.getDataString());
        assertEquals("Hello", sms.getStringExtra("sms_body"));
        // The OK button does not finish the screen, even when force is on.
        assertFalse(main.isFinishing());

        MainActivity again = start(MainActivity.class, new Intent());
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void noNetworkShowsNoRemoteDialog() {
        answer(customDialog("1", 0, false), NO_UPDATE, false);
        start(MainActivity.class, new Intent());
        assertNull(shownDialog());
    }

    @Test
    public void forceUpdateDialogShowsOnlyForANewerStoreVersion() {
        String update = "{\"type\":\"2\",\"last_playstore_version\":\"%s\",\"dialog_title\":\"Update\",\"dialog_description\":\"New\","
                + "\"button_ok_text\":\"Go\",\"button_cancel_text\":\"Later\",\"force\":false}";
        // The version code is 1, so a store version of "1" is not newer and no dialog shows.
        answer(NO_DIALOG, String.format(update, "1"), true);
        start(MainActivity.class, new Intent());
        assertNull(shownDialog());

        // A store version of "5" is newer than version code 1, so the update dialog shows.
        answer(NO_DIALOG, String.format(update, "5"), true);
        MainActivity main = start(MainActivity.class, new Intent());
        assertTrue(texts(shownDialog().getWindow().getDecorView()).contains("Update"));
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + main.getPackageName(), nextStarted(main).getDataString());
    }

    @Test
    public void inAppUpdateStartsOnlyWhenTheStoreHasOne() throws Exception {
        answer(NO_DIALOG, "{\"type\":\"1\"}", true);
        // The factory reports no update, so no type is requested and -1 comes back.
        assertEquals(-1, updateManager(start(MainActivity.class, new Intent())).getRequestedUpdateType());

        AppUpdateManagerFactory.setUpdateAvailable(true);
        // When an update is available, a flexible update is requested.
        assertEquals(AppUpdateType.FLEXIBLE, updateManager(start(MainActivity.class, new Intent())).getRequestedUpdateType());
    }

    /**
     * Reads the activity's private appUpdateManager field by reflection.
     */
    private static AppUpdateManager updateManager(MainActivity main) throws Exception {
        Field field = MainActivity.class.getDeclaredField("appUpdateManager");
        field.setAccessible(true);
        return (AppUpdateManager) field.get(main);
    }
}

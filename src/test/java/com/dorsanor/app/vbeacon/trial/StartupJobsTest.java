/*
 * Checks what a launcher start shows, which is the terms of use, what's new, the Bluetooth dialogs
 * and the location permission request, and what rejecting the terms or refusing the permission
 * leads to. shown flattens every TextView in a dialog's window into newline-separated text, and
 * showing finds the live dialog containing a given text, so tests find dialogs by content rather
 * than order. Statics are reset in setUp and, where a test relaunches, by the test itself.
 */
package com.dorsanor.app.vbeacon.trial;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Jobs 1 (start), 16 (EULA) and 19 (permission refused for good). */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    /**
     * Fragments matched with contains against dialog texts, so part of a title or message is
     * enough.
     */
    static final String EULA = "Terms of use";
    static final String INFO = "What's new";
    static final String OFF = "Bluetooth is off";
    static final String UNSUPPORTED = "does not support Bluetooth Low Energy advertising";
    static final String[] PERMS = {Manifest.permission.ACCESS_COARSE_LOCATION};

    @Before
    public void setUp() throws Exception {
        Screens.resetStatics();
    }

    /** All texts a dialog shows. */
    static String shown(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Text is appended before the children are walked; Button extends TextView, so button
        // labels are collected too.
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** The showing dialog whose texts hold the given text. */
    static AlertDialog showing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Returns the first match in show order, or null when no showing dialog has the text,
            // which tests use to assert that a dialog is absent.
            if (dialog.isShowing() && shown(dialog).contains(text)) return (AlertDialog) dialog;
        }
        return null;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void close(ActivityController<?> controller) {
        controller.pause().stop().destroy();
    }

    @Test
    public void freshStartShowsEulaInfoAndAsksPermissionSecondStartShowsNeither() throws Exception {
        ActivityController<? extends Activity> first = Screens.launch();
        // The list is searched as one string, so the order the dialogs appeared in does not
        // matter.
        String dialogs = Screens.dialogs().toString();
        assertTrue(dialogs, dialogs.contains(EULA + ": This app is provided"));
        assertTrue(dialogs, dialogs.contains(INFO + ": In this version"));
        assertTrue(dialogs, dialogs.contains(OFF));
        ShadowActivity.PermissionsRequest request = shadowOf(first.get()).getLastRequestedPermission();
        assertArrayEquals(PERMS, request.requestedPermissions);
        assertEquals(Arrays.asList("No beacons yet. Tap + to create one."), Screens.beacons(first.get()));

        // Once the terms are accepted and the screen is torn down with statics cleared, a second
        // launch shows neither the terms nor what's new.
        click(showing(EULA), AlertDialog.BUTTON_POSITIVE);
        close(first);
        Screens.resetStatics();
        Screens.launch();
        dialogs = Screens.dialogs().toString();
        assertFalse(dialogs, dialogs.contains(EULA));
        assertFalse(dialogs, dialogs.contains(INFO));
    }

    @Test
    public void bluetoothStateDecidesTheAdvertisingDialog() throws Exception {
        // Off: "not verified"; its OK is kept over a recreate.
        ActivityController<? extends Activity> off = Screens.launch();
        assertNull(showing(UNSUPPORTED));
        // After OK on the off dialog, a recreate does not show it again and the screen stays open.
        click(showing(OFF), AlertDialog.BUTTON_POSITIVE);
        off.recreate();
        shadowOf(getMainLooper()).idle();
        assertNull(showing(OFF));
        assertFalse(off.get().isFinishing());
        close(off);

        // On, multiple advertisement unsupported: "not supported", OK finishes.
        BluetoothAdapter adapter = BluetoothHelper.getInstance(RuntimeEnvironment.getApplication()).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setIsMultipleAdvertisementSupported(false);
        Activity unsupported = Screens.launch().get();
        assertNull(showing(OFF));
        click(showing(UNSUPPORTED), AlertDialog.BUTTON_POSITIVE);
        // OK on the unsupported dialog finishes the screen.
        assertTrue(unsupported.isFinishing());

        // On and supported: neither.
        shadowOf(adapter).setIsMultipleAdvertisementSupported(true);
        Screens.launch();
        assertNull(showing(OFF));
        assertNull(showing(UNSUPPORTED));
    }

    @Test
    public void eulaRejectFinishesAndCounts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each rejection finishes the screen and raises eula_rejected_count in the preferences by
        // one: 1 after the first pass, 2 after the second.
        for (int count = 1; count <= 2; count++) {
            ActivityController<? extends Activity> controller = Screens.launch();
            click(showing(EULA), AlertDialog.BUTTON_NEGATIVE);
            assertTrue(controller.get().isFinishing());
            assertNull(showing(EULA));
            assertEquals(count, app.getSharedPreferences("com.dorsanor.virtual_beacon_preferences", 0)
                    .getInt("eula_rejected_count", 0));
            close(controller);
        }
    }

    @Test
    public void permissionRefusedForGoodOpensSettingsAndFinishes() throws Exception {
        Activity activity = Screens.launch().get();
        // Feeding back a denial with no rationale flagged leads to a dialog that cannot be
        // cancelled.
        activity.onRequestPermissionsResult(1111, PERMS, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(dialog).contains("These permissions were denied"));
        assertFalse(shadowOf(dialog).isCancelable());

        // Its positive button opens this app's details settings page, finishes the screen and
        // closes the dialog.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.dorsanor.app.vbeacon.trial", settings.getDataString());
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deniedWithRationaleAsksAgainAndGrantedShowsNoDialog() throws Exception {
        Activity activity = Screens.launch().get();
        // The latest dialog is noted before the results so that a grant can be shown to open no
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // With the rationale flag set, a denial makes the screen ask for the same permission
        // again, so a new request object is recorded.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(PERMS[0], true);
        activity.onRequestPermissionsResult(1111, PERMS, new int[] {PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(PERMS, again.requestedPermissions);

        activity.onRequestPermissionsResult(1111, PERMS, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}

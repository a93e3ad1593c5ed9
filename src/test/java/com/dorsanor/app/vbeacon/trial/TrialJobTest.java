/*
 * Robolectric tests of the trial check. Each test writes a trial start day into the app's shared
 * preferences, launches a screen through Screens, and then reads back the toast, the dialog text
 * and what the expired dialog's buttons start. A start day 13 days back must show neither toast
 * nor dialog, while 14 or more days back must show both. On an expired launch, the positive button
 * must open the store page and finish the activity, and the neutral button must finish it and
 * start nothing.
 */
package com.dorsanor.app.vbeacon.trial;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrialJobTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One string serves two checks: it is the whole toast, and it is the first part of the dialog
     * message that expiredDialogShown builds.
     */
    private final String expired = app.getString(R.string.str_vbeacon_trial_expired);

    @Before
    public void setUp() throws Exception {
        Screens.resetStatics();
    }

    /** Writes the trial's start day as the app stores it: days since 1970-01-01. */
    private void trialStartedDaysAgo(int days) {
        // This counts whole UTC days since the epoch, and subtracting gives the stored start; for
        // example, today 19000 and days 13 stores 18987. commit writes before returning, so the
        // value is in place for the launch that follows.
        long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        app.getSharedPreferences("com.dorsanor.virtual_beacon_preferences", Context.MODE_PRIVATE)
                .edit().putInt("trial_start_day", (int) (today - days)).commit();
    }

    private boolean expiredDialogShown() {
        // contains needs the exact whole message, the expired text, a colon and space, then the
        // not-licensed text, so any change to that joining fails the check.
        return Screens.dialogs().contains(expired + ": " + app.getString(R.string.str_app_not_licensed));
    }

    /** Presses a button of the expired dialog; only what the press starts is left to read. */
    private static void press(Activity activity, int button) {
        shadowOf(activity).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling runs the work the click posted to the main looper before the caller asserts on
        // started activities or finishing.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void expiredTrialShowsToastAndDialogWhoseBuyOpensFullAppStorePage() throws Exception {
        // No start day has been written yet in this test, so this launch shows the untouched
        // state.
        ActivityController<? extends Activity> fresh = Screens.launch();
        assertFalse(expiredDialogShown());
        assertNotEquals(expired, ShadowToast.getTextOfLatestToast());
        assertFalse(fresh.get().isFinishing());
        // The first activity is torn down so the next launch is a separate activity that reads the
        // new start day.
        fresh.pause().stop().destroy();

        // Sixty days back is far past the 14-day trial that the other test pins down.
        trialStartedDaysAgo(60);
        Activity activity = Screens.launch().get();
        assertEquals(expired, ShadowToast.getTextOfLatestToast());
        assertTrue(expiredDialogShown());
        press(activity, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The referrer value is percent-encoded: %3D stands for = and %26 for &, so it carries
        // utm_source and utm_medium as one parameter.
        assertEquals("market://details?id=com.dorsanor.app.vbeacon"
                + "&referrer=utm_source%3Dvbeacon_trial_app%26utm_medium%3Dtrial_expired_dialog", store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lastTrialDayIsOpenFirstDayAfterIsExpiredAndCancelCloses() throws Exception {
        trialStartedDaysAgo(13); // day 14 of the 14-day trial
        ActivityController<? extends Activity> lastDay = Screens.launch();
        assertFalse(expiredDialogShown());
        assertNotEquals(expired, ShadowToast.getTextOfLatestToast());
        lastDay.pause().stop().destroy();

        // Fourteen days back is day 15, the first expired day, so the limit lies between 13 and 14
        // days since the stored start.
        trialStartedDaysAgo(14);
        Activity activity = Screens.launch().get();
        assertEquals(expired, ShadowToast.getTextOfLatestToast());
        assertTrue(expiredDialogShown());
        press(activity, AlertDialog.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks the help, about, share, rate, buy and view-our-apps actions, reached through the main
 * screen's options menu and the quick-menu action view, by reading the dialog shown or the intent
 * started. Each test starts from reset statics and a launched main screen, and the permission
 * request's start is cleared so started() returns only the intent the test's action starts. Dialog
 * texts are read with shown and buttons pressed with click, both imported from StartupJobsTest.
 */
package com.dorsanor.app.vbeacon.trial;

import static android.os.Looper.getMainLooper;
import static com.dorsanor.app.vbeacon.trial.StartupJobsTest.click;
import static com.dorsanor.app.vbeacon.trial.StartupJobsTest.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsanor.common.HelpDialogBuilder;
import com.dorsanor.trialmanagement.ViewOurAppsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 10 (help), 11 (about), 12 (share), 13 (rate), 14 (buy) and 15 (view our apps). */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * MAIN_HELP is the main screen's own help text; FULL_HELP is a line found only in the full
     * help.
     */
    static final String MAIN_HELP = "You are on the screen : Beacon list\nHere is what you can do:\n"
            + "This screen lists the beacons you have stored.";
    static final String FULL_HELP = "When editing a beacon, change its fields and tap Edit to save.";

    private Activity main;

    @Before
    public void setUp() throws Exception {
        Screens.resetStatics();
        main = Screens.launch().get();
        shadowOf(main).clearNextStartedActivities(); // the permission request
    }

    /** Clicks a quick-menu item of the screen; returns the dialog it opened. */
    static AlertDialog quick(Activity activity, int id) {
        // The quick menu is an ActionMenuView on each screen; performIdentifierAction returns
        // false for an unknown id, which fails the test.
        ActionMenuView menuView = activity.findViewById(R.id.action_menu_view_fruit);
        assertTrue(menuView.getMenu().performIdentifierAction(id, 0));
        shadowOf(getMainLooper()).idle();
        return latest();
    }

    static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Picks an item of the share dialog: 0 opens the page, 1 the account, 2 the share chooser.
     */
    private void pick(int item) {
        quick(main, R.id.quick_menu_share).getListView().performItemClick(null, item, item);
        shadowOf(getMainLooper()).idle();
    }

    /** The options-menu item the trial screen offers, selected. */
    private void select(int id, String title) {
        // A RoboMenu filled by onCreateOptionsMenu holds the screen's real items without an action
        // bar; the item's title is checked before it is selected.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        MenuItem item = menu.findItem(id);
        assertEquals(title, item.getTitle().toString());
        main.onOptionsItemSelected(item);
    }

    @Test
    public void helpShowsTheScreensHelpAndFullHelp() {
        // Help first shows only this screen's help; its neutral button closes that dialog and
        // opens the full help.
        shadowOf(main).clickMenuItem(R.id.main_menu_help);
        AlertDialog help = latest();
        assertTrue(shown(help), shown(help).contains(MAIN_HELP));
        assertFalse(shown(help).contains(FULL_HELP));

        click(help, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(help.isShowing());
        assertTrue(latest().isShowing());
        assertTrue(shown(latest()).contains(FULL_HELP));
    }

    @Test
    public void helpForAContextThatIsNoScreenIsTheFullHelp() {
        // A themed wrapper is a Context but not a screen, and for it showHelp gives the full help.
        AlertDialog help = new HelpDialogBuilder(new ContextThemeWrapper(main, R.style.AppTheme)).showHelp();
        assertTrue(shown(help).contains(FULL_HELP));
    }

    @Test
    public void quickMenuHelpIsContextualOnEachScreen() {
        assertTrue(shown(quick(main, R.id.quick_menu_help)).contains(MAIN_HELP));
        Object[][] screens = {
                {CreateiBeaconActivity.class, "Create iBeacon\nHere is what you can do:\nCreate an iBeacon."},
                {CreateAltBeaconActivity.class, "Create AltBeacon\nHere is what you can do:\nCreate an AltBeacon."},
                {CreateEddyStoneActivity.class, "Create Eddystone-URL beacon\nHere is what you can do:\nCreate an Eddystone-URL beacon."}};
        for (Object[] screen : screens) {
            // Each create screen, built on its own, has a quick menu whose help names that screen
            // and its task.
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().get();
            assertTrue(shown(quick(activity, R.id.quick_menu_help)).contains((String) screen[1]));
        }
        Activity create = Robolectric.buildActivity(CreateiBeaconActivity.class).setup().get();
        // Help from the create screen's options menu opens the same contextual text.
        shadowOf(create).clickMenuItem(R.id.help_menu_help);
        assertTrue(shown(latest()).contains("Create an iBeacon."));
    }

    @Test
    public void aboutShowsTheAboutDialog() {
        String about = shown(quick(main, R.id.quick_menu_about));
        assertTrue(about, about.startsWith("About\n"));
        assertTrue(about, about.contains("Virtual Beacon Trial\nVersion 1.1\n\nThis app turns your device into a virtual beacon."));
    }

    @Test
    public void shareOffersPageAccountAndStoreLink() {
        // shown joins the list texts with newlines, so the three share items must appear in this
        // order.
        String items = shown(quick(main, R.id.quick_menu_share));
        assertTrue(items, items.contains("Visit our page\nFollow us\nShare this app"));

        pick(0);
        // With no app registered for the account link, item 1 opens the web address instead.
        assertEquals("http://www.facebook.com/ExampleDeveloperPage", started().getDataString());
        pick(1);
        assertEquals("https://twitter.com/exampledeveloper", started().getDataString());
        pick(2);
        // Item 2 wraps an ACTION_SEND text intent in a chooser; the text carries the store link
        // with a referrer.
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try this app: https://play.google.com/store/apps/details?id=com.dorsanor.app.vbeacon.trial"
                + "&referrer=utm_source%3Dvirtual_beacon_social", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareAccountOpensTheAccountAppWhenInstalled() {
        // Registering a resolver for the app-scheme intent makes item 1 open that URI instead of
        // the web address.
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=YOUR_SOCIAL_ACCOUNT_ID"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.twitter.android";
        info.activityInfo.name = "Profile";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(app, info);
        pick(1);
        assertEquals(app.getData(), started().getData());
    }

    @Test
    public void rateYesYesOpensStoreNoSendsFeedback() {
        AlertDialog like = quick(main, R.id.quick_menu_item_rating);
        assertTrue(shown(like).contains("Do you like this app?"));
        click(like, AlertDialog.BUTTON_POSITIVE);
        AlertDialog rate = latest();
        assertTrue(shown(rate).contains("Would you like to rate this app?"));
        // The first Yes only asks again; nothing starts until the second Yes, which opens the
        // store page and closes the dialog.
        assertNull(started());
        click(rate, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.dorsanor.app.vbeacon.trial&referrer=utm_source%3Dvirtual_beacon_rating",
                started().getDataString());
        assertFalse(rate.isShowing());

        // No to the first question sends a mailto ACTION_SENDTO with a fixed subject and body
        // instead.
        click(quick(main, R.id.quick_menu_item_rating), AlertDialog.BUTTON_NEGATIVE);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Feedback: Virtual Beacon Trial", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please tell us how we can improve this app:", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void buyOpensTheFullAppsStorePage() {
        select(998, "Buy full version");
        assertEquals("market://details?id=com.dorsanor.app.vbeacon&referrer=utm_source%3Dvbeacon_trial_app_buy_from_menu",
                started().getDataString());
    }

    @Test
    public void viewOurAppsListsFourAppsAndOpensTheirStorePage() {
        select(999, "View our apps");
        Intent intent = started();
        assertEquals(ViewOurAppsActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is reused to build the apps screen, whose rows must show these names
        // in this order.
        ViewOurAppsActivity apps = Robolectric.buildActivity(ViewOurAppsActivity.class, intent).setup().get();
        ListView list = apps.getListView();
        String[] names = {"Bluetooth Firewall", "App Backup", "Android Explorer", "Bluetooth Explorer"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.img_txt_list_item_big_text);
            assertEquals(names[i], row.getText().toString());
        }
        // Tapping row 1 opens that app's store page, with the referrer parameters escaped inside
        // the URL.
        list.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.dorsanor.app.appbackup"
                + "&referrer=utm_source%3Dapp_backup_lite_app%26utm_medium%3Dview_our_apps",
                shadowOf(apps).getNextStartedActivity().getDataString());
    }
}

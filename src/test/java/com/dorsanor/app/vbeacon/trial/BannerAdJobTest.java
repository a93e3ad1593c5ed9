/*
 * Checks that the main screen and each of the three create screens show exactly one test banner
 * labelled with that screen's ad unit id string. Each create screen is reached by picking its item
 * in the FAB's beacon-type dialog and building the activity from the intent that starts. Statics
 * are reset before each test so app singletons from an earlier test cannot leak in.
 */
package com.dorsanor.app.vbeacon.trial;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BannerAdJobTest {

    @Before
    public void setUp() throws Exception {
        Screens.resetStatics();
    }

    /** The ad fragment's adPlaceHolder holds one test banner with the screen's ad unit id. */
    private static void assertBanner(Activity screen, int adUnitId) {
        // The ad fragment's root view is the place holder; it must be a LinearLayout whose single
        // child is a TextView reading "Test ad: " plus the resolved ad unit string.
        View holder = ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.ad_fragment).getView();
        assertTrue(holder instanceof LinearLayout);
        LinearLayout placeHolder = (LinearLayout) holder;
        assertEquals(1, placeHolder.getChildCount());
        assertEquals("Test ad: " + screen.getString(adUnitId),
                ((TextView) placeHolder.getChildAt(0)).getText().toString());
    }

    @Test
    public void mainAndEachCreateScreenShowTheirTestBanner() throws Exception {
        Activity main = Screens.launch().get();
        assertBanner(main, R.string.ad_unit_id_banner_vbeacon_main);

        int[] adUnits = {R.string.ad_unit_id_banner_add_ibeacon, R.string.ad_unit_id_banner_add_altbeacon,
                R.string.ad_unit_id_banner_add_eddystone_url_beacon};
        // The loop index is both the dialog item picked and the index into adUnits, so the array
        // must follow the dialog's order: 0 iBeacon, 1 AltBeacon, 2 Eddystone-URL.
        for (int item = 0; item < adUnits.length; item++) {
            main.findViewById(R.id.fab).performClick();
            // Idling the main looper lets the dialog show before its list view is read.
            shadowOf(getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The started intent names the create screen's class, and building that class with
            // setup() gives it a view tree that includes the ad fragment.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            assertBanner(Robolectric.buildActivity(type, intent).setup().get(), adUnits[item]);
        }
    }
}

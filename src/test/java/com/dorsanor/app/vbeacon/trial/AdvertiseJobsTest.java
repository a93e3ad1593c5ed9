/*
 * Robolectric tests that drive the main screen through beacon switches, Back and the editor. Rows
 * are seeded with SQL helpers from BeaconJobsTest, and the activity is launched through Screens.
 * The checks read the shadow BLE advertiser's last data and its request count. Every helper goes
 * through the application's one Bluetooth adapter, so tests that need Bluetooth on must enable its
 * shadow first. Where the app turns Bluetooth on itself, flip() plays the part of the STATE_ON
 * broadcast.
 */
package com.dorsanor.app.vbeacon.trial;

import static android.os.Looper.getMainLooper;
import static com.dorsanor.app.vbeacon.trial.BeaconJobsTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothLeAdvertiser;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Jobs 8 (advertise a beacon through its switch) and 9 (leave with Back). */
@RunWith(RobolectricTestRunner.class)
public class AdvertiseJobsTest {

    private static final ParcelUuid FEAA = ParcelUuid.fromString("0000FEAA-0000-1000-8000-00805F9B34FB");

    @Before
    public void setUp() throws Exception {
        // Clears static state left by earlier tests so each test starts from an empty screen.
        Screens.resetStatics();
    }

    @Test
    public void switchWithBluetoothOffTurnsItOnAndAdvertisesTheIBeaconFrame() throws Exception {
        sql(IB);
        Activity main = Screens.launch().get();
        assertFalse(adapter().isEnabled());

        // Bluetooth starts off, so the switch must show a progress dialog while Bluetooth comes on
        // before it advertises.
        assertTrue(flip(main, 0) instanceof ProgressDialog);
        assertTrue(adapter().isEnabled());
        assertEquals(1, count());
        // iBeacon data sits under company id 76: 0x0215, the UUID, major 0001, minor 0002 and C5.
        assertArrayEquals(hex("0215" + UUID + "0001" + "0002" + "C5"),
                advertiser().getLastAdvertisingData().getManufacturerSpecificData().get(76));
        assertTrue(state(main, 0).isChecked());

        state(main, 0).performClick(); // switch off
        // The shadow's count drops when advertising stops, so 0 means the switch really stopped
        // it.
        assertEquals(0, count());
    }

    @Test
    public void altBeaconAndEddystoneUrlFrames() throws Exception {
        // Enabled up front, so flip() never has to send STATE_ON.
        shadowOf(adapter()).setEnabled(true);
        sql(ALT, "INSERT INTO EddyStoneUrlBeacon(Name,ActualEddyStoneUrl,AdvertisedEddyStoneUrl)"
                + " VALUES('Web','https://www.abc.org/xy.com','https://www.abc.org/xy.com')");
        Activity main = Screens.launch().get();

        flip(main, 0);
        AdvertiseData alt = advertiser().getLastAdvertisingData();
        // Exactly one manufacturer entry, so valueAt(0) is the AltBeacon frame.
        assertEquals(1, alt.getManufacturerSpecificData().size());
        assertArrayEquals(hex("BEAC" + "FFEEDDCCBBAA99887766554433221100" + "01020304" + "C5" + "00"),
                alt.getManufacturerSpecificData().valueAt(0));

        flip(main, 1);
        AdvertiseData url = advertiser().getLastAdvertisingData();
        assertEquals(asList(FEAA), url.getServiceUuids());
        // frame type, TX power -20, scheme "https://www.", "abc", ".org/", "xy", ".com"
        assertArrayEquals(hex("10" + "EC" + "01" + "616263" + "01" + "7879" + "07"), url.getServiceData().get(FEAA));
        // Both beacons are advertising at once.
        assertEquals(2, count());
    }

    /** Bluetooth whose STATE_ON broadcast is handled before enable() returns. */
    @Implements(BluetoothAdapter.class)
    public static class QuickBluetoothAdapter extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean enable() {
            boolean result = super.enable();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            CountDownLatch handled = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(handled::countDown);
            try {
                handled.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return result;
        }
    }

    @Test
    @Config(shadows = QuickBluetoothAdapter.class)
    public void bluetoothOnBeforeTheTaskWaitsStillStartsTheBeacon() throws Exception {
        sql(IB);
        Activity main = Screens.launch().get();
        state(main, 0).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls for up to 500 × 10 ms = 5 s, idling the main looper each time so the broadcast and
        // the task's result are delivered.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertEquals(1, count());
    }

    @Test
    public void scrolledRowsShowTheirOwnBeaconsSwitch() throws Exception {
        shadowOf(adapter()).setEnabled(true);
        for (int i = 0; i < 12; i++) {
            sql(IB);
        }
        Activity main = Screens.launch().get();
        flip(main, 0);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // A fixed 1080 × 600 size makes the list create only the rows that fit, so scrolling has
        // to recycle them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        for (int step = 0; step < 40; step++) { // row by row, so that rows are recycled
            list.scrollBy(0, 100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Only the row at position 0 may show a checked switch; a recycled row must not
                // keep another row's state.
                assertEquals(list.getChildAdapterPosition(row) == 0,
                        ((CompoundButton) row.findViewById(R.id.btn_beacon_state)).isChecked());
            }
        }
        // Scrolls back the 40 × 100 px scrolled down.
        list.scrollBy(0, -4000);
        assertTrue(((CompoundButton) list.getChildAt(0).findViewById(R.id.btn_beacon_state)).isChecked());
        // Scrolling and rebinding rows started no further advertisement.
        assertEquals(1, count());
    }

    @Test
    public void savingAnEditOfARunningBeaconStopsIt() throws Exception {
        shadowOf(adapter()).setEnabled(true);
        sql(IB);
        Activity main = Screens.launch().get();
        flip(main, 0);
        card(main, 0).performClick();
        Activity editor = open(shadowOf(main).getNextStartedActivity(), CreateiBeaconActivity.class);
        // Changes the major to 00FF on the running beacon's row.
        fill(editor, IB_FIELDS, "Front door", UUID, "00FF", "0002");
        click(editor, R.id.btn_edit_beacon);
        // Saving removed the advertisement and turned the switch off.
        assertEquals(0, count());
        assertFalse(state(main, 0).isChecked());
    }

    @Test
    public void failedStartShowsTheErrorDialogAndTurnsTheSwitchOff() throws Exception {
        shadowOf(adapter()).setEnabled(true);
        // a stored URL too long for one frame: the advertiser refuses it (data too large)
        sql("INSERT INTO EddyStoneUrlBeacon(Name,ActualEddyStoneUrl,AdvertisedEddyStoneUrl)"
                + " VALUES('Long','https://www.a-domain-name-far-too-long-to-fit.com','x')");
        Activity main = Screens.launch().get();

        flip(main, 0);
        // The refused start appears as an error dialog, and the switch goes back off with nothing
        // advertising.
        assertTrue(Screens.dialogs().contains("Virtual Beacon Trial: The beacon could not be started = Internal error"));
        assertFalse(state(main, 0).isChecked());
        assertEquals(0, count());
    }

    @Test
    public void backStopsBeaconsAndYesTurnsOffTheBluetoothTheAppTurnedOn() throws Exception {
        sql(IB);
        Activity main = Screens.launch().get();
        flip(main, 0);
        // Bluetooth was off, so the app turned it on during flip().
        assertEquals(1, count());

        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Back stopped the beacon before asking anything.
        assertEquals(0, count());
        assertTrue(Screens.dialogs().contains("Virtual Beacon Trial: Bluetooth is still on. Do you want to turn it off?"));
        // The activity stays open until the question is answered.
        assertFalse(main.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(adapter().isEnabled());
        // Yes turns Bluetooth off and then closes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksNothingWhenTheUserHadBluetoothOn() throws Exception {
        shadowOf(adapter()).setEnabled(true);
        Activity main = Screens.launch().get();
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        // Bluetooth was already on before the app ran, so Back closes without asking and leaves it
        // on.
        assertFalse(Screens.dialogs().toString().contains("turn it off"));
        assertTrue(adapter().isEnabled());
        assertTrue(main.isFinishing());
    }

    // ---- helpers ----

    private static BluetoothAdapter adapter() {
        return RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
    }

    private static ShadowBluetoothLeAdvertiser advertiser() {
        return shadowOf(adapter().getBluetoothLeAdvertiser());
    }

    private static int count() {
        // Counts the advertisements currently running, not every start ever made.
        return advertiser().getAdvertisementRequestCount();
    }

    private static CompoundButton state(Activity main, int position) {
        return card(main, position).findViewById(R.id.btn_beacon_state);
    }

    /** Switches a card on; sends STATE_ON once the app has turned Bluetooth on; waits for the task. */
    private static Dialog flip(Activity main, int position) throws Exception {
        // Records whether Bluetooth was on before the click, so STATE_ON is sent only when the app
        // turned it on.
        boolean on = adapter().isEnabled();
        state(main, position).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Up to 1000 × 10 ms for the progress dialog to close.
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            if (!on && adapter().isEnabled()) {
                // the broadcast is sent once the task waits for it
                for (int j = 0; j < 500 && !taskWaiting(); j++) {
                    Thread.sleep(10);
                }
                shadowOf(getMainLooper()).idle();
                // Nothing may be advertised before STATE_ON arrives.
                assertEquals(0, count());
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
                // Keeps the broadcast from being sent a second time.
                on = true;
            }
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        return progress;
    }

    /**
     * Finds the app's task by a stack frame named waitOn in any thread. If that method is renamed,
     * flip() polls for 5 s and then sends the broadcast anyway.
     */
    private static boolean taskWaiting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("waitOn")) return true;
            }
        }
        return false;
    }

    /**
     * Repeats HexUtils.hexToBytes, so expected bytes do not depend on the code under test.
     */
    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

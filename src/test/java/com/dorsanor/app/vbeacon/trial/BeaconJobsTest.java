/*
 * Drives the beacon create, edit and delete screens end to end and checks the result in two
 * places: the SQLite tables, reached through DatabaseHelper, and the main screen's card list, read
 * by Screens.beacons. The static helpers at the bottom do the UI work. fab and menu return the
 * intent a choice starts, open builds the named screen from it, and add clicks Add and returns any
 * toast. rows and sql reach the tables directly. Tests that need existing beacons insert them with
 * sql before launch so the main screen loads them.
 */
package com.dorsanor.app.vbeacon.trial;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorsanor.app.vbeacon.trial.db.DatabaseHelper;
import com.dorsanor.beacon.BeaconBuilder;
import com.dorsanor.beacon.IBeacon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 2-4 (create), 6 (edit), 7 (delete), and the create screens' validation rules. */
@RunWith(RobolectricTestRunner.class)
public class BeaconJobsTest {

    /**
     * Thirty-two hex digits forming a 16-byte id; the expected rows show that the fill-test
     * buttons put this same value in both the UUID and the beacon id fields.
     */
    static final String UUID = "00112233445566778899AABBCCDDEEFF";
    /**
     * IB and ALT seed one iBeacon named Door and one AltBeacon named Hall; when IB runs first,
     * Door's card is at position 0.
     */
    static final String IB = "INSERT INTO IBeacon(Name,ProximityUuid,Major,Minor) VALUES('Door','" + UUID + "','0001','0002')";
    static final String ALT = "INSERT INTO AltBeacon(Name,BeaconId_16Bytes,RegionId_4Bytes)"
            + " VALUES('Hall','FFEEDDCCBBAA99887766554433221100','01020304')";
    /**
     * SQL concatenation that gives one string per iBeacon row: name, UUID, major and minor,
     * separated by spaces.
     */
    static final String IB_ROW = "Name||' '||ProximityUuid||' '||Major||' '||Minor";
    /**
     * Edit-text ids in the order fill and check take their texts; check reads the expected string
     * name at index fields.length.
     */
    static final int[] IB_FIELDS = {R.id.edit_text_beacon_name, R.id.edit_text_proximity_uuid,
            R.id.edit_text_major_id, R.id.edit_text_minor_id};
    static final int[] ALT_FIELDS = {R.id.edit_text_beacon_name, R.id.edit_text_beacon_id_16_bytes,
            R.id.edit_text_region_id_4_bytes};
    /**
     * The card text the seeded Hall row produces: name, type in brackets, then the details with a
     * newline before the region id.
     */
    static final String HALL = "Hall ( AltBeacon ) Beacon ID: FFEEDDCCBBAA99887766554433221100\nRegion ID: 01020304";

    @Before
    public void setUp() throws Exception {
        Screens.resetStatics();
    }

    @Test
    public void createEachTypeFromTheMainScreenListsItAndRestartListsItAgain() throws Exception {
        // The controller is kept so the main screen can be torn down later, letting a fresh launch
        // prove the rows persisted.
        ActivityController<? extends Activity> controller = Screens.launch();
        Activity main = controller.get();

        Activity ib = open(fab(main, 0), CreateiBeaconActivity.class);
        // With every field empty, Add toasts the name prompt, so the name is checked before any
        // id.
        assertEquals(str(R.string.str_enter_beacon_name), add(ib));
        // The trailing ZZ makes the UUID non-hex; the toast and the empty table show nothing was
        // saved.
        fill(ib, IB_FIELDS, "Mine", "00112233445566778899AABBCCDDEEZZ", "1122", "AABB");
        assertEquals(str(R.string.str_proximity_id_should_be_hexadecimal), add(ib));
        assertEquals(0, rows("IBeacon", "Name").size());
        // The fill button sets every field to test values, which the stored row shows as Test
        // IBeacon, the shared UUID, 1122 and AABB.
        click(ib, R.id.btn_fill_test_beacon_values);
        add(ib);
        assertEquals(asList("Test IBeacon " + UUID + " 1122 AABB"),
                rows("IBeacon", IB_ROW));

        Activity alt = open(menu(main, R.id.main_menu_create_alt_beacon), CreateAltBeaconActivity.class);
        // Only the name is filled, so the missing 16-byte id is the first fault reported.
        fill(alt, ALT_FIELDS, "Mine");
        assertEquals(str(R.string.str_enter_beacon_id_16_bytes), add(alt));
        fill(alt, ALT_FIELDS, "Mine", "00112233445566778899AABBCCDDEEGG", "11223344");
        assertEquals(str(R.string.str_beacon_id_should_be_hexadecimal), add(alt));
        assertEquals(0, rows("AltBeacon", "Name").size());
        click(alt, R.id.btn_fill_test_beacon_values);
        add(alt);
        assertEquals(asList("Test Alt Beacon " + UUID + " 11223344"),
                rows("AltBeacon", "Name||' '||BeaconId_16Bytes||' '||RegionId_4Bytes"));

        // FAB item 2 opens the Eddystone-URL screen, which asks for the URL once a name is given.
        Activity ed = open(fab(main, 2), CreateEddyStoneActivity.class);
        type(ed, R.id.edit_text_beacon_name, "Mine");
        assertEquals(str(R.string.str_enter_url_to_be_advertised), add(ed));
        assertEquals(0, rows("EddyStoneUrlBeacon", "Name").size());
        click(ed, R.id.btn_fill_test_beacon_values);
        add(ed);
        assertEquals(asList("Test EddyStone Url Beacon http://www.test.example"),
                rows("EddyStoneUrlBeacon", "Name||' '||ActualEddyStoneUrl"));

        // The expected cards in creation order: the name, the type in brackets, then that type's
        // details.
        List<String> listed = asList(
                "Test IBeacon ( iBeacon ) Proximity UUID: " + UUID + "\nMajor ID: 1122\nMinor ID: AABB",
                "Test Alt Beacon ( AltBeacon ) Beacon ID: " + UUID + "\nRegion ID: 11223344",
                "Test EddyStone Url Beacon ( Eddystone-URL ) Advertised URL: \nhttp://www.test.example");
        assertEquals(listed, Screens.beacons(main));

        // the other ways in: FAB item 1 and the menu items
        open(fab(main, 1), CreateAltBeaconActivity.class);
        open(menu(main, R.id.main_menu_create_ibeacon), CreateiBeaconActivity.class);
        open(menu(main, R.id.main_menu_create_eddystone), CreateEddyStoneActivity.class);
        open(menu(main, R.id.main_menu_advertise_your_url), CreateEddyStoneActivity.class);

        // Tearing the screen down and clearing statics before relaunching means the list can only
        // come from the database.
        controller.pause().stop().destroy();
        Screens.resetStatics();
        assertEquals(listed, Screens.beacons(Screens.launch().get()));
    }

    @Test
    public void aRecreatedMainScreenAloneListsANewBeacon() throws Exception {
        ActivityController<? extends Activity> controller = Screens.launch();
        // recreate replaces the controller's activity; the old instance is kept to show that only
        // the new one lists the beacon while the old adapter stays empty.
        Activity old = controller.get();
        controller.recreate();
        Activity ib = open(fab(controller.get(), 0), CreateiBeaconActivity.class);
        click(ib, R.id.btn_fill_test_beacon_values);
        add(ib);
        assertEquals(1, Screens.beacons(controller.get()).size());
        assertEquals(0, ((RecyclerView) old.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void iBeaconsWithTheSameDataAreEqual() {
        // Builds iBeacons from name, UUID, major and minor strings: equal fields compare equal,
        // and a different minor does not.
        BeaconBuilder builder = new BeaconBuilder(RuntimeEnvironment.getApplication());
        IBeacon door = builder.build("Door", UUID, "0001", "0002");
        assertEquals(door, door);
        assertEquals(door, builder.build("Door", UUID, "0001", "0002"));
        assertNotEquals(door, builder.build("Door", UUID, "0001", "0003"));
    }

    @Test
    public void tapCardEditsThatBeaconOnly() throws Exception {
        // Rows are inserted before launch, so the main screen lists Door first and Hall second.
        sql(IB, ALT);
        Activity main = Screens.launch().get();
        // Tapping the first card starts the iBeacon screen as an editor preloaded with Door, with
        // its Add button gone.
        card(main, 0).performClick();
        Activity editor = open(shadowOf(main).getNextStartedActivity(), CreateiBeaconActivity.class);
        assertEquals("Door", ((EditText) editor.findViewById(R.id.edit_text_beacon_name)).getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.btn_add_beacon).getVisibility());

        // fill rewrites all four fields but changes only the name and major; the row and card show
        // the edit while Hall stays as it was.
        fill(editor, IB_FIELDS, "Front door", UUID, "00FF", "0002");
        click(editor, R.id.btn_edit_beacon);
        assertEquals(asList("Front door " + UUID + " 00FF 0002"), rows("IBeacon", IB_ROW));
        assertEquals(asList("Front door ( iBeacon ) Proximity UUID: " + UUID + "\nMajor ID: 00FF\nMinor ID: 0002", HALL),
                Screens.beacons(main));
    }

    @Test
    public void deleteButtonAndYesRemovesTheBeaconThenTheEmptyTextShows() throws Exception {
        sql(IB, ALT);
        Activity main = Screens.launch().get();
        // No on the confirm dialog keeps both beacons; each later Yes removes the first card's
        // beacon, Door first and then Hall.
        delete(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, Screens.beacons(main).size());

        delete(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows("IBeacon", "Name").size());
        assertEquals(asList("Hall"), rows("AltBeacon", "Name"));
        assertEquals(asList(HALL), Screens.beacons(main));

        delete(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows("AltBeacon", "Name").size());
        // Once the last beacon is deleted, the list yields only the empty-list text.
        assertEquals(asList("No beacons yet. Tap + to create one."), Screens.beacons(main));
    }

    /**
     * Presses the delete button on the first card, checks that the confirm dialog shows the app
     * title and the question, then presses the given button.
     */
    private static void delete(Activity main, int answer) {
        card(main, 0).findViewById(R.id.btn_beacon_delete).performClick();
        assertTrue(Screens.dialogs().contains("Virtual Beacon Trial: Do you want to delete this beacon?"));
        answer(answer);
    }

    @Test
    public void eddystoneUrlSchemeAndBodyLengthChecks() throws Exception {
        // Built without an intent, so the screen is in create mode with Add visible.
        Activity ed = Robolectric.buildActivity(CreateEddyStoneActivity.class).setup().get();
        String tooLong = str(R.string.str_url_longer_than_17_chars);
        // Each case is a URL and the toast it should give, where null means it was saved; the URL
        // also serves as the assertion message, so a failure names its case.
        String[][] cases = {
                {"http://www.abcdefghijklmn.com", null},      // "http://www." taken before "http://"
                {"https://abcdefghijklmnopq.net/", null},     // body of exactly 17
                {"http://www.abcdefghijklmnopqr.com", tooLong},
                {"www.abc.com", str(R.string.str_invalid_url_scheme)}};
        for (String[] c : cases) {
            // The name and URL are retyped for each case, so every Add sees exactly these two
            // values.
            type(ed, R.id.edit_text_beacon_name, "n");
            type(ed, R.id.edit_text_url_to_be_advertised, c[0]);
            assertEquals(c[0], c[1], add(ed));
        }
        // Only the two accepted URLs were stored, in case order, so no failing case wrote a row.
        assertEquals(asList("http://www.abcdefghijklmn.com", "https://abcdefghijklmnopq.net/"),
                rows("EddyStoneUrlBeacon", "ActualEddyStoneUrl"));
    }

    @Test
    public void iBeaconAndAltBeaconIdChecksNameTheirFault() throws Exception {
        // The last entry of each case is a string resource name without its str_ prefix; check
        // resolves it at run time.
        check(Robolectric.buildActivity(CreateiBeaconActivity.class).setup().get(), IB_FIELDS, new String[][] {
                {"n", "0011", "1122", "AABB", "proximity_id_should_be_16_bytes"},
                {"n", "XYZ", "1122", "AABB", "proximity_id_should_be_hexadecimal_and_16_bytes"},
                {"n", UUID, "11G2", "AABB", "major_id_should_be_hexadecimal"},
                {"n", UUID, "1122", "GG", "minor_id_should_be_hexadecimal_and_2_bytes"}});
        check(Robolectric.buildActivity(CreateAltBeaconActivity.class).setup().get(), ALT_FIELDS, new String[][] {
                {"n", "0011", "11223344", "beacon_id_should_be_16_bytes"},
                {"n", UUID, "1122334G", "region_id_should_be_hexadecimal"},
                {"n", UUID, "112233", "region_id_should_be_4_bytes"}});
        // No failing case added a row to either table.
        assertEquals(0, rows("IBeacon", "Name").size() + rows("AltBeacon", "Name").size());
    }

    /** Types each case into the fields and expects Add to toast the named string. */
    private static void check(Activity a, int[] fields, String[][] cases) {
        for (String[] c : cases) {
            fill(a, fields, c);
            // With IB_FIELDS the name sits at index 4, giving for example
            // str_major_id_should_be_hexadecimal.
            String name = "str_" + c[fields.length];
            // getIdentifier gives 0 for an unknown name, and getString(0) then throws, so a
            // misspelled name fails instead of passing.
            assertEquals(name, str(RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier(name, "string", a.getPackageName())), add(a));
        }
    }

    // ---- helpers ----

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Picks an item of the FAB's beacon-type dialog; returns the intent it started. */
    static Intent fab(Activity main, int item) {
        main.findViewById(R.id.fab).performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view for that position comes from the adapter, so the click carries a real item
        // view.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start.
        return shadowOf(main).getNextStartedActivity();
    }

    static Intent menu(Activity main, int itemId) {
        // clickMenuItem returns false when the menu has no such item, which fails the test here.
        assertTrue(shadowOf(main).clickMenuItem(itemId));
        return shadowOf(main).getNextStartedActivity();
    }

    static Activity open(Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The intent must name the expected class before the screen is built from it with setup().
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void fill(Activity a, int[] fields, String... texts) {
        for (int i = 0; i < fields.length; i++) {
            // Fields beyond the given texts are cleared, so fill(alt, ALT_FIELDS, "Mine") leaves
            // both id fields empty.
            type(a, fields[i], i < texts.length ? texts[i] : "");
        }
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs posted work, such as toasts and dialogs, before the caller
        // inspects it.
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks Add; returns the toast it gave (null when none). */
    static String add(Activity a) {
        // Resetting first stops a toast from an earlier click from being taken as this one's.
        ShadowToast.reset();
        click(a, R.id.btn_add_beacon);
        // Returns null when Add toasted nothing, which the Eddystone cases read as a saved URL.
        return ShadowToast.shownToastCount() == 0 ? null : ShadowToast.getTextOfLatestToast();
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static View card(Activity main, int position) {
        // RecyclerView has no child views until it is measured and laid out, which beacons does.
        Screens.beacons(main); // lays the list out
        return ((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    static void sql(String... statements) {
        // Each call opens its own helper on the application context and closes the database when
        // done.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        for (String statement : statements) {
            db.execSQL(statement);
        }
        db.close();
    }

    /** One string per row of the table, made by the SQL expression, in _id order. */
    static List<String> rows(String table, String expression) {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        List<String> rows = new ArrayList<>();
        // The table and expression are pasted into the SQL text; ordering by _id keeps the list in
        // row order for exact list asserts.
        try (Cursor c = db.rawQuery("SELECT " + expression + " FROM " + table + " ORDER BY _id", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0));
            }
        }
        db.close();
        return rows;
    }
}

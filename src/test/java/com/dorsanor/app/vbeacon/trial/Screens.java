/*
 * Helpers shared by the test classes. resetStatics clears app-wide static state, launch starts the
 * activity the launcher would start, and dialogs and beacons turn what is showing into plain
 * strings. Tests call resetStatics before launch. dialogs reads Robolectric's record of shown
 * dialogs, and beacons lays the recycler view out itself so its cards exist to be read.
 */
package com.dorsanor.app.vbeacon.trial;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Starts the app as the launcher does and reads what its screens show.
 */
public final class Screens {

    /**
     * Robolectric keeps static fields from one test to the next: clear the app's singletons first.
     */
    public static void resetStatics() throws Exception {
        // The listeners field gets a new ArrayList and the three beacon maps each get a new
        // Hashtable; Field.set throws if a field's type cannot take the value.
        for (String name : new String[] {"listeners", "altBeacons", "iBeacons", "eddystones"}) {
            Field field = BeaconRegistry.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("listeners") ? new ArrayList<>() : new Hashtable<>());
        }
        setStatic(BluetoothHelper.class, "instance", null);
        setStatic(com.dorsanor.helpers.PreferencesHelper.class, "instance", null);
        // A public static flag, so it is cleared directly rather than by reflection.
        MainActivity.exitPromptShown = false;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The activity the launcher intent names, created, started and resumed. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launcher entry, so this always starts whichever
        // activity is declared there.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Idling runs work posted during start-up, such as dialogs shown after resume.
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** Title and message of each dialog still showing, one line each. */
    public static List<String> dialogs() {
        List<String> lines = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dismissed dialogs, so only those still showing are
            // reported.
            if (dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                // text returns empty for a missing view, so whichever title view exists, custom or
                // alertTitle, supplies the title before the colon and the message.
                lines.add(text(decor, R.id.layout_custom_dialog_title_titlestring) + text(decor, R.id.alertTitle)
                        + ": " + text(decor, android.R.id.message));
            }
        }
        return lines;
    }

    /** Each listed beacon's card text, or the empty-list text. */
    public static List<String> beacons(Activity activity) {
        shadowOf(getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        TextView empty = activity.findViewById(R.id.empty_view_beacons);
        if (empty.getVisibility() == View.VISIBLE) {
            lines.add(empty.getText().toString());
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out at a fixed 1080 by 5000 makes the RecyclerView create its card
        // views; cards past that height would not be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // The visibility check stops a hidden list from adding cards even if it still holds
        // children.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            lines.add(text(card, R.id.beacon_name) + text(card, R.id.beacon_type) + " " + text(card, R.id.beacon_details));
        }
        return lines;
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // An empty string for a missing view lets callers concatenate optional parts.
        return view == null ? "" : view.getText().toString();
    }
}

/*
 * Main screen that lists stored beacons and opens the activities that create each beacon kind. On
 * create it checks Bluetooth advertising support and registers itself with the shared
 * BeaconRegistry. It then loads stored beacons from BeaconStore into the registry, and each put
 * calls back into addBeacon, which feeds the list adapter and switches between the list and an
 * empty-state label. Dialogs it opens are kept in fields so onDestroy can dismiss them. Back
 * presses stop all beacons through the adapter before an exit check, which may ask whether to turn
 * Bluetooth off.
 */
package com.dorsanor.app.vbeacon.trial;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorsanor.beacon.AltBeacon;
import com.dorsanor.beacon.Beacon;
import com.dorsanor.beacon.EddystoneUrlBeacon;
import com.dorsanor.beacon.IBeacon;
import com.dorsanor.common.AlertDialogFactory;
import com.dorsanor.common.DialogTitleBuilder;
import com.dorsanor.common.HelpDialogBuilder;
import com.dorsanor.common.PermissionsChecker;
import com.dorsanor.common.QuickMenuController;
import com.dorsanor.helpers.HelpDialogManager;

import java.util.ArrayList;

public class MainActivity extends PermissionsCheckerActivity implements BeaconListener {

    private RecyclerView                recyclerView           = null;
    private RecyclerView.Adapter        adapter                = null;
    private RecyclerView.LayoutManager  layoutManager          = null;
    private  TextView                   emptyView              = null;
    private BluetoothHelper             bluetoothHelper        = null;
    /**
     * Static, so its value is shared by every instance of this activity. confirmExit prompts only
     * while it is true, and either answer in ExitConfirmListener clears it.
     */
    static boolean                      exitPromptShown        = false;
    /**
     * Holds the status dialog that showStatusDialog built most recently; each call overwrites it.
     */
    private AlertDialog                 currentDialog          = null;
    private AlertDialog                 beaconTypeDialog       = null;
    private QuickMenuController         quickMenu              = null;
    private AlertDialog                 helpDialog             = null;
    /**
     * Saved under "ble-supported-shown" so the startup Bluetooth warning is not repeated after the
     * activity is recreated. It is set to true only when OK is pressed on the not-verified dialog.
     */
    private boolean                     bleSupportedShown                 = false;
    private HelpDialogManager dialogManager                   = null;

    /**
     * ****************************************
     * Override Activity methods
     * ****************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.bluetoothHelper = BluetoothHelper.getInstance(this);
        BluetoothAdapter adapter = bluetoothHelper.getAdapter();

        // The flag is read here, before the check below, because onRestoreInstanceState runs only
        // after onCreate returns.
        if ( savedInstanceState != null ) {
            bleSupportedShown = savedInstanceState.getBoolean("ble-supported-shown");
        }
        if ( !bleSupportedShown ) {
            // Warn when advertising is not supported, or when it cannot be verified because Bluetooth is off.
            if ( (adapter.isEnabled() ) && (!adapter.isMultipleAdvertisementSupported() ) ) {
                // Status 1 shows a dialog whose OK button finishes the activity, because the
                // device cannot advertise.
                showStatusDialog(1);
            } else if ( !adapter.isEnabled() ) {
                // Status 4 is shown when Bluetooth is off; its OK handler is the only place that
                // sets bleSupportedShown.
                showStatusDialog(4);
            }
        }

        // The listener must be registered before setupRecyclerView, because the add notifications
        // fired while stored beacons are loaded are what reach addBeacon and the adapter.
        BeaconRegistry registry = new BeaconRegistry();
        registry.addListener(this);

        setupRecyclerView();

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        this.quickMenu = new QuickMenuController(this);
        quickMenu.setupMenu();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBeaconTypeDialog();
            }
        });

        this.dialogManager = new HelpDialogManager();
        dialogManager.showStartupDialogs(this);
    }

    /**
     * The picked item index chooses the screen: 0 opens iBeacon creation, 1 opens AltBeacon
     * creation and 2 opens Eddystone creation, so the order of R.array.beacon_type_array must
     * match. Any other index does nothing.
     */
    private void showBeaconTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        DialogTitleBuilder titleBuilder = new DialogTitleBuilder(this);
        View titleView = titleBuilder.createTitle( R.string.str_create_beacon, R.mipmap.ic_launcher );
        builder.setCustomTitle(titleView);

        final Activity activity = this;
        builder.setItems(R.array.beacon_type_array, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch ( which ) {
                    case 0: {
                        Intent intent_beacon = new Intent(activity, CreateiBeaconActivity.class);
                        startActivity(intent_beacon);
                    } break;
                    case 1: {
                        Intent intent_beacon = new Intent(activity, CreateAltBeaconActivity.class);
                        startActivity(intent_beacon);
                    } break;
                    case 2: {
                        Intent intent_beacon = new Intent(activity, CreateEddyStoneActivity.class);
                        startActivity(intent_beacon);
                    } break;
                }
            }
        });

        // Kept in a field so onDestroy can dismiss it if the activity is destroyed while the
        // dialog is open.
        this.beaconTypeDialog = builder.create();
        beaconTypeDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A fresh instance is enough here because the listener list is static. Without this call,
        // the static list would keep a reference to the destroyed activity and keep calling it.
        new BeaconRegistry().removeListener(this);

        if (currentDialog != null) {
            currentDialog.dismiss();
        }
        if (beaconTypeDialog != null) {
            beaconTypeDialog.dismiss();
        }
        if (quickMenu != null) {
            quickMenu.dismissMenu();
        }
        if (helpDialog != null ) {
            helpDialog.dismiss();
        }
        if ( dialogManager != null ) {
            dialogManager.dismissDialogs();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState ) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ble-supported-shown", bleSupportedShown);
    }

    /**
     * Reads the same key that onSaveInstanceState writes. The system calls this method only when a
     * saved state exists, so the bundle is not null here.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.bleSupportedShown = savedInstanceState.getBoolean("ble-supported-shown");
    }

    /**
     * The store is closed right after loadAll, before the loop, so the returned list must stand on
     * its own. Beacons of any other Beacon subclass are skipped, and each put fires addBeacon on
     * this activity.
     */
    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BeaconListAdapter(this);
        recyclerView.setAdapter(adapter);

        // load previously stored beacons into the registry
        BeaconStore store = new BeaconStore(this);
        ArrayList<BeaconKey> beaconKeys = store.loadAll();
        store.close();

        BeaconRegistry registry = new BeaconRegistry();

        for ( BeaconKey beaconKey: beaconKeys ) {
            Beacon beacon = beaconKey.getBeacon();
            if ( beacon instanceof IBeacon ) {
                registry.putIBeacon(beaconKey.getBeaconId(), (IBeacon) beacon );
            } else if ( beacon instanceof AltBeacon ) {
                registry.putAltBeacon(beaconKey.getBeaconId(), (AltBeacon) beacon );
            } else if ( beacon instanceof EddystoneUrlBeacon ) {
                registry.putEddystone(beaconKey.getBeaconId(), (EddystoneUrlBeacon) beacon );
            }
        }

        // Needed for the case of zero stored beacons, where no addBeacon callback runs to set the
        // visibility.
        updateEmptyView();
    }

    /**
     * Shows the empty label and hides the list when the adapter has no items; otherwise it does
     * the reverse.
     */
    private void updateEmptyView() {
        emptyView = (TextView) findViewById(R.id.empty_view_beacons);

        if ( adapter.getItemCount() == 0 ) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /*
     Called by the registry when a beacon is added.
     */
    @Override
    public void addBeacon(long beaconId, Beacon beacon) {
        ((BeaconListAdapter) adapter).addBeacon(beaconId, beacon );
        // The first added beacon switches the screen from the empty label to the list.
        updateEmptyView();
    }

    /*
     Called by the registry when a beacon is replaced.
     */
    @Override
    public void updateBeacon(long beaconId, Beacon beacon) {
        ((BeaconListAdapter) adapter).updateBeacon(beaconId, beacon );
    }

    /*
     Called by the registry when a beacon is removed; the adapter has already taken it out.
     */
    @Override
    public void removeBeacon(long beaconId, Beacon beacon ) {
        updateEmptyView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.main_menu_create_ibeacon:
            {
                Intent intent_beacon = new Intent(this, CreateiBeaconActivity.class);
                startActivity(intent_beacon);
                break;
            }
            case R.id.main_menu_create_alt_beacon:
            {
                Intent intent = new Intent(this, CreateAltBeaconActivity.class);
                startActivity(intent);
                break;
            }
            // Both menu items open the same Eddystone creation screen.
            case R.id.main_menu_create_eddystone:
            case R.id.main_menu_advertise_your_url: {
                Intent intent_eddystone = new Intent(this, CreateEddyStoneActivity.class);
                startActivity(intent_eddystone);
                break;
            }
            case R.id.main_menu_help: {
                // Kept so onDestroy can dismiss the help dialog.
                helpDialog = new HelpDialogBuilder(this).showHelp();
                break;
            }
            default: {
                // Items not handled here go to the superclass, whose result is returned.
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * intercept the back button
     */
    @Override
    public void onBackPressed() {
        ((BeaconListAdapter) adapter).stopAllBeacons();
        // Beacons are stopped first, whatever the outcome. super.onBackPressed is not called, so
        // the activity closes only through finish() in confirmExit.
        this.confirmExit();
    }

    private void confirmExit() {

        BluetoothHelper bluetoothHelper = BluetoothHelper.getInstance(this);

        // Finishes at once unless the prompt flag is set and Bluetooth is on. In that case the
        // yes/no dialog clears the flag and calls back here, so the second pass finishes. For
        // example: flag true and Bluetooth on shows the dialog; Yes disables Bluetooth and clears
        // the flag, and confirmExit then finishes.
        if ( !exitPromptShown || !bluetoothHelper.isEnabled() )  {
            this.finish();
        } else {
            // Notify the user that BT is enabled and ask if they want to turn it off
            showStatusDialog(3);
        }
    }

    private void turnOffBluetooth() {
        BluetoothHelper bluetoothHelper = BluetoothHelper.getInstance(this);
        bluetoothHelper.disable();
    }

    /**
     * Status 1 means advertising is not supported and OK finishes the activity. Status 3 is the
     * exit confirmation, 4 means support could not be verified, and 5 lists missing permissions
     * with a settings option.
     */
    private void showStatusDialog(int status) {
        AlertDialogFactory factory = new AlertDialogFactory();

        switch ( status ) {
            case 1: {
                this.currentDialog = factory.createOkDialog(this,
                        R.string.app_name,
                        R.mipmap.ic_launcher,
                        R.string.alert_msg_ble_ads_not_supported,
                        new FinishOnClickListener(this));
                break;
            }
            case 5: {
                PermissionsChecker permissionsChecker = new PermissionsChecker(this);
                ArrayList<String> deniedPerms = permissionsChecker.getMissingPermissions();
                // Builds a heading line followed by one missing permission per line; for example,
                // two missing permissions give three lines.
                String denied = this.getString(R.string.str_permissions_denied) + "\n";
                for (String perm : deniedPerms) {
                    denied += perm + "\n";
                }
                this.currentDialog = factory.createTextDialog(
                        this,
                        R.string.app_name,
                        R.mipmap.ic_launcher,
                        denied,
                        new SettingsOnClickListener(this));
                break;
            }
            case 3: {
                this.currentDialog = factory.createYesNoDialog(this,
                        R.string.app_name,
                        R.mipmap.ic_launcher,
                        R.string.confirm_mesg_turn_off_bt,
                        new ExitConfirmListener());
                break;
            }
            case 4: {
                DialogFactory dialogFactory = new DialogFactory(this);

                // This listener dismisses currentDialog directly and records that the warning has
                // been seen, so it is not shown again after a recreation.
                this.currentDialog = dialogFactory
                        .createMessageDialogWithListener(R.string.alert_msg_ble_ads_support_not_verified, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                switch (which) {
                                    case AlertDialog.BUTTON_POSITIVE: {
                                        currentDialog.dismiss();

                                        bleSupportedShown = true;
                                        
                                    } break;
                                }
                            }
                        });
            }
        }
        // Shows the dialog that the matching case just built.
        currentDialog.show();
    }

    /**
     * Yes/No Dialog
     */
    class ExitConfirmListener implements DialogInterface.OnClickListener {
        /**
         * Both answers clear the prompt flag, and Yes also disables Bluetooth. confirmExit then
         * runs again and, with the flag cleared, finishes the activity.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            switch ( which ) {
                case AlertDialog.BUTTON_POSITIVE: {
                    turnOffBluetooth();
                    exitPromptShown = false;
                    break;
                }
                case AlertDialog.BUTTON_NEGATIVE: {
                    exitPromptShown = false;
                    break;
                }
            }
            dialogInterface.dismiss();
            MainActivity.this.confirmExit();
        }
    }

/**
 * Finishes the given activity when OK is pressed; status 1 uses it so the app closes on devices
 * that cannot advertise.
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {

    private Activity activity = null;

    public FinishOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        switch (which) {
            case AlertDialog.BUTTON_POSITIVE: {

                dialogInterface.dismiss();
                activity.finish();
                break;
            }
            default: {
            }
        }
    }
}

/**
 * Inner class of MainActivity, so getPackageName and startActivity belong to the enclosing
 * activity. The positive button opens this app's system details settings and then finishes the
 * activity; the neutral button only finishes it.
 */
class SettingsOnClickListener implements DialogInterface.OnClickListener {

    private Activity activity = null;

    public SettingsOnClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        switch (which) {
            case AlertDialog.BUTTON_POSITIVE: {

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI carrying the package name selects which app's details page
                // ACTION_APPLICATION_DETAILS_SETTINGS opens.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                dialogInterface.dismiss();
                activity.finish();
                break;
            }
            case AlertDialog.BUTTON_NEUTRAL: {
                dialogInterface.dismiss();
                activity.finish();
                break;
            }

            default: {
            }
        }
    }
}


}

/*
 * Base activity that, on Android M and later, requests any required permissions that are missing
 * when it is created. The result callback stops at the first denied permission and either asks
 * again, when a rationale may still be shown, or flags a permanent denial. A permanent denial
 * shows a dialog that cannot be cancelled and offers the app settings screen or closing. Dialogs
 * it shows are collected so onDestroy can dismiss them.
 */
package com.dorsanor.app.vbeacon.trial;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.dorsanor.common.AlertDialogFactory;
import com.dorsanor.common.PermissionsChecker;

import java.util.ArrayList;

public class PermissionsCheckerActivity extends AppCompatActivity {

    /**
     * Nothing here resets it once it is set, so every later result with this request code shows
     * the denied dialog again.
     */
    private boolean permissionDenied = false;
    private int permissionRequestCount = 0;
    private ArrayList<AlertDialog> dialogs = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // proactively check permissions
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // Runtime permission requests exist only from Android M; on older versions permissions
            // are granted at install.
            if ( !this.hasAllPermissions() ) {
                this.requestMissingPermissions();
            }
        }
    }

    private boolean hasAllPermissions() {
        PermissionsChecker permissionsChecker = new PermissionsChecker(this);
        // True only when every permission in the required list is granted.
        return permissionsChecker.hasPermissions(permissionsChecker.getRequiredPermissions());
    }

    private void requestMissingPermissions() {
        PermissionsChecker permissionsChecker = new PermissionsChecker(this);
        ArrayList<String> deniedPerms = permissionsChecker.getMissingPermissions();

        // Only the missing permissions are requested. Code 1111 links the answer to the matching
        // case in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                deniedPerms.toArray(new String[deniedPerms.size()]),
                1111);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch ( requestCode ) {
            case 1111: {

                // Granted entries are passed over, and the loop stops at the first denial. For
                // example, [granted, denied with rationale allowed] asks again, while a denial
                // with no rationale allowed (the user chose not to be asked again) sets the flag.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED ) {
                        if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)){
                            permissionDenied = true;
                            break;
                        } else {
                            // A plain denial, where a rationale is still allowed, asks once again
                            // for everything that is still missing.
                            this.requestMissingPermissions();
                            break;
                        }
                    }
                }

                // Checked after the loop, so the dialog is shown at most once per result.
                if ( permissionDenied ) {
                    this.showPermissionDeniedDialog();
                }
            }
        }
    }

    private void showPermissionDeniedDialog() {

        AlertDialogFactory dialogFactory = new AlertDialogFactory();
        AlertDialog dialog = dialogFactory.createTextDialog(this,
                        R.string.app_name,
                        R.mipmap.ic_launcher,
                        this.getString(R.string.str_permissions_denied),
                        new PermissionSettingsListener(this));

        // It cannot be cancelled, so the user must choose settings or close instead of carrying on
        // without the permissions.
        dialog.setCancelable(false);
        dialogs.add(dialog);
        dialog.show();
    }

    private void dismissDialogs() {
        for (AlertDialog dialog: dialogs ) {
            dialog.dismiss();
        }
    }

    /**
     * The activity finishes after launching settings, so it does not stay open behind the settings
     * screen without its permissions.
     */
    private void openAppSettings() {

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses every dialog this activity showed, so none outlives its window.
        this.dismissDialogs();
    }


    /**
     * Utility classes
     */
    class PermissionSettingsListener implements DialogInterface.OnClickListener {

        private Activity activity = null;

        public PermissionSettingsListener(Activity activity) {
            this.activity = activity;
        }

        /**
         * Positive opens the app settings through the enclosing activity. Neutral closes the
         * activity passed to the constructor, and other buttons are ignored.
         */
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {

            switch (which) {
                case AlertDialog.BUTTON_POSITIVE: {
                    dialogInterface.dismiss();
                    openAppSettings();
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

/*
 * Trial variant of the main screen. On every start it asks TrialManager whether the trial has
 * ended, and if so shows a toast and an expired dialog over the normal screen. It adds two menu
 * entries, buy and view our apps, with fixed ids 998 and 999 that it handles before deferring to
 * MainActivity's handler. The expired dialog is dismissed in onStop and rebuilt on the next
 * onStart.
 */
package com.dorsanor.app.vbeacon.trial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dorsanor.common.EventTracker;
import com.dorsanor.common.LinkLauncher;
import com.dorsanor.licensing.TrialExpiredDialog;
import com.dorsanor.helpers.AnalyticsTracker;
import com.dorsanor.trial.RemainingTrialDays;
import com.dorsanor.trial.TrialManager;
import com.dorsanor.trialmanagement.ViewOurAppsActivity;

/**
 * Trial Implementation
 */
public class MainActivityTrial extends MainActivity {

    private Handler handler = new Handler();
    private AlertDialog trialDialog = null;

    private void onTrialExpired() {
    }

    /**
     * ****************************************
     * Override Activity methods
     * ****************************************
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();

        // The check runs in onStart rather than onCreate, so returning to the app after the trial
        // has ended brings the dialog back.
        TrialManager trialManager = new TrialManager(this, new RemainingTrialDays());

        if ( trialManager.isTrialExpired() ) {
            onTrialExpired();
            showToast(this, getString( R.string.str_vbeacon_trial_expired ));
            TrialExpiredDialog dialogFactory = new TrialExpiredDialog(this);
            // Each start replaces the field, and onStop dismisses the most recent dialog.
            trialDialog = dialogFactory.createExpiredDialog();
            trialDialog.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if ( trialDialog != null ) {
            trialDialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Ids 998 and 999 must not clash with the ids in main_menu. The order values 2 and 5 place
        // these items among the inflated ones.
        MenuItem buyNowItem = menu.add(  Menu.NONE, 998, 2, getString(R.string.str_buy));
        buyNowItem.setIcon(R.drawable.ic_buy_full_version);
        MenuItem viewOurItem = menu.add(  Menu.NONE, 999, 5, getString(R.string.str_view_our_apps));
        viewOurItem.setIcon(R.drawable.ic_action_favorite);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        EventTracker tracker = new AnalyticsTracker(this);

        switch (item.getItemId()) {
            case 998 :
                // The analytics session is ended before the app leaves for the store page. The
                // third argument is passed already percent-encoded.
                tracker.endSession();
                LinkLauncher.openAppPage(this,
                        "com.dorsanor.app.vbeacon",
                        "utm_source%3Dvbeacon_trial_app_buy_from_menu");
                break;
            case 999 : {
                Intent intent = new Intent(this, ViewOurAppsActivity.class);
                startActivity(intent);
            } break;
            default: {
                handled = super.onOptionsItemSelected(item);
            }
        }

        return handled;
    }

    /**
     * Posting defers the toast to the looper of the thread that created this activity's Handler,
     * so the method can be called from any thread.
     */
    private void showToast( final Context context, final String message ) {
        handler.post( new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        } );
    }
}

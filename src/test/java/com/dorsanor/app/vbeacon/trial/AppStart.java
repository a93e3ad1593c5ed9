/*
 * Launches the app through its launcher intent under Robolectric, then prints the main screen's
 * title, each dialog still showing, and each beacon card or the empty-list text, all read through
 * the Screens helpers.
 */
package com.dorsanor.app.vbeacon.trial;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app as the launcher does, under Robolectric, and prints its main screen.
 * Run it with the README's start command (it is left out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = Screens.launch().get();
        System.out.println("Screen: " + activity.getTitle());
        for (String dialog : Screens.dialogs()) {
            System.out.println("Dialog: " + dialog);
        }
        for (String beacon : Screens.beacons(activity)) {
            System.out.println("Beacons: " + beacon);
        }
    }
}

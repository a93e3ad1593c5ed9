/*
 * Stores the trial's start day in preferences the first time it is built and checks it against
 * today's day number. RemainingTrialDays turns the two into days left, so the trial counts as
 * expired from start day + 14 onward.
 */
package com.dorsanor.trial;

import android.content.Context;

import com.dorsanor.helpers.PreferencesHelper;

import java.util.concurrent.TimeUnit;

/**
 * Records the day the trial started on first use and tells when the trial period is over.
 */
public class TrialManager {

	private static final String TRIAL_START_DAY = "trial_start_day";

	private PreferencesHelper prefs = null;
	private RemainingTrialDays remainingTrialDays = null;

	public TrialManager(Context context, RemainingTrialDays remainingTrialDays) {
		this.prefs = PreferencesHelper.getInstance(context);
		this.remainingTrialDays = remainingTrialDays;
		// -1 means no start day has been stored yet, so only the first construction ever writes
		// it; later ones keep the original day.
		if (prefs.getInt(TRIAL_START_DAY, -1) == -1) {
			prefs.putInt(TRIAL_START_DAY, (int) today());
		}
	}

	public boolean isTrialExpired() {
		// The stored day is always present here, because the constructor writes it.
		return remainingTrialDays.getRemainingDays(prefs.getInt(TRIAL_START_DAY, -1), today()) <= 0;
	}

	private static long today() {
		// Whole days since the epoch in UTC; toDays rounds down, so the day changes at UTC
		// midnight, not local midnight.
		return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
	}
}

/*
 * Works out how many days of the fixed trial remain from two day numbers.
 */
package com.dorsanor.trial;

/**
 * The trial period, in whole days.
 */
public class RemainingTrialDays {

	public static final int TRIAL_PERIOD_DAYS = 14;

	/**
	 * Days of the period left on day for a trial that started on startDay (both counted in days
	 * since 1970-01-01): 14 on the first day, 1 on the last, 0 or less after it.
	 */
	public int getRemainingDays(long startDay, long day) {
		// Example: startDay 100 gives 14 on day 100, 1 on day 113, 0 on day 114 and -1 on day 115.
		return (int) (TRIAL_PERIOD_DAYS - (day - startDay));
	}
}

/*
 * Holds the name, description, icon and package name of one app in the promotion list.
 */
package com.dorsanor.trialmanagement;

import android.graphics.drawable.Drawable;

/**
 * One promoted app in the "view our apps" list.
 */
class PromoApp {
	String name = null;
	String description = null;
	Drawable icon = null;
	String packageName = null;
}

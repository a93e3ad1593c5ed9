/*
 * Checks the runtime permissions the app needs against what the activity has been granted. Callers
 * can ask whether a given set is granted or get the list of required ones still missing.
 */
package com.dorsanor.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Tells which of the runtime permissions that the manifest requests are granted.
 */
public class PermissionsChecker {

	/**
	 * The list of permissions getMissingPermissions checks.
	 */
	private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION};

	private Activity activity = null;

	public PermissionsChecker(Activity activity) {
		this.activity = activity;
	}

	public String[] getRequiredPermissions() {
		// Returns the shared static array itself, so a caller must not write to it.
		return REQUIRED_PERMISSIONS;
	}

	/**
	 * True when every one of the given permissions is granted.
	 */
	public boolean hasPermissions(String[] permissions) {
		// An empty array gives true, because no permission is checked.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks each required permission alone and keeps the order of REQUIRED_PERMISSIONS. The list
	 * is empty when all are granted.
	 */
	public ArrayList<String> getMissingPermissions() {
		ArrayList<String> missing = new ArrayList<>();
		for (String permission : REQUIRED_PERMISSIONS) {
			if (!hasPermissions(new String[] {permission})) {
				missing.add(permission);
			}
		}
		return missing;
	}
}

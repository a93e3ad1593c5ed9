/*
 * Fills an ActionMenuView on the given Activity with the quick menu and sends its item clicks to a
 * QuickMenuListener. setupMenu needs the Activity's layout holding that view to be set already, or
 * findViewById returns null. dismissMenu closes the listener's dialogs and does nothing before
 * setupMenu has run.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.support.v7.widget.ActionMenuView;
import android.view.MenuInflater;

import com.dorsanor.app.vbeacon.trial.R;
import com.dorsanor.helpers.QuickMenuListener;

public class QuickMenuController {
	
	private Activity activity = null;
	private MenuInflater menuInflater = null;
	private QuickMenuListener quickMenu = null;
	
	public QuickMenuController(Activity activity) {
		this.activity = activity;
		menuInflater = activity.getMenuInflater();
	}
	
	public void setupMenu() {
		ActionMenuView menuView = (ActionMenuView) activity.findViewById(R.id.action_menu_view_fruit);
		menuInflater.inflate(R.menu.lib_quick_menu, menuView.getMenu());
		quickMenu = new QuickMenuListener(activity);		
		menuView.setOnMenuItemClickListener(quickMenu);
	}
	
	public void dismissMenu() {
		if(quickMenu != null) {
			quickMenu.dismissDialogs();
		}
	}
}

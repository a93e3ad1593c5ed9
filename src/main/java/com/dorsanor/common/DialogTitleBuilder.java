package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsanor.app.vbeacon.trial.R;

/**
 * Inflates custom dialog title views. The holo title needs an Activity context to get a layout
 * inflater; the solid one, which full help shows for any context, takes any context.
 */
public class DialogTitleBuilder {
	
	private Context context = null;
	
	public DialogTitleBuilder(Context context) {
		this.context = context;
	}
	
	public View createSolidTitle(int text, int drawable) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.lib_custom_dialog_title_solid_color, null);

		TextView tvTitle = (TextView) view.findViewById(R.id.layout_custom_dialog_title_titlestring);
		tvTitle.setText(text);
		// 0 means no icon. Any other id is drawn to the left of the title text.
		if(drawable != 0) {
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		} //..end if
		
		return view;
	}

	private View createHoloTitle(int text, int drawable) {
		
		View titleView = ((Activity)context).getLayoutInflater().inflate(R.layout.lib_custom_dialog_title_holo_theme, null);
	
		TextView tvTitle = (TextView) titleView.findViewById(R.id.layout_custom_dialog_title_titlestring);
		tvTitle.setText(text);
		if(drawable != 0) {
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		} //..end if
		
		return titleView;
	} // ..end createHoloTitle
	
	/**
	 * Public titles always use the holo layout; createSolidTitle gives the other style.
	 */
	public View createTitle(int text, int drawable) {
		return createHoloTitle(text, drawable);
	} //..end createTitle

}

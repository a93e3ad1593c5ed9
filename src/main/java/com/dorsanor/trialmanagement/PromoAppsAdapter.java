/*
 * Binds a list of PromoApp entries to rows showing a title, a description and an icon. It keeps
 * the list it is given rather than a copy, so the caller and the adapter share the same entries.
 * Row views are reused through a ViewHolder stored in each view's tag.
 */
package com.dorsanor.trialmanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsanor.app.vbeacon.trial.R;

import java.util.ArrayList;

class PromoAppsAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<PromoApp> items = null;

	PromoAppsAdapter(Context context, ArrayList<PromoApp> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order rather than the app itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unnecessary calls to findViewById() on each row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lib_promo_app_list_item_icon_text, null);

			// Creates a ViewHolder and store references to the three children views.
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.img_txt_list_item_big_text);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.img_txt_list_item_description);
			holder.iconView = (ImageView) convertView.findViewById(R.id.img_txt_list_item_icon);
			// The tag carries the holder, so a recycled row can get its child views back at 317
			// without another lookup.
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All three views are set on every bind, because a recycled row still shows the values of
		// the row it last displayed.
		PromoApp promoApp = items.get(position);
		holder.titleView.setText(promoApp.name);
		holder.descriptionView.setText(promoApp.description);
		holder.iconView.setImageDrawable(promoApp.icon);
		return convertView;
	}

	private class ViewHolder {
		TextView titleView = null;
		TextView descriptionView = null;
		ImageView iconView = null;
	}
}

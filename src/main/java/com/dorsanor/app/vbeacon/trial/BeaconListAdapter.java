/*
 * Backs a RecyclerView of saved beacons: each row shows a beacon's type, name, details and an
 * on/off switch, and lets the user start, stop, edit or delete it. The list of BeaconKey entries
 * sets the row order; bindBeacon reads from it, and each click handler looks its entry up by the
 * holder's adapter position. Starting goes through EnableBluetoothTask. Deleting goes through a
 * yes/no dialog, then BeaconStore and BeaconRegistry. Editing opens the create screen for the
 * beacon's type with its row id. addBeacon and updateBeacon let the owner push changes into the
 * list.
 */
package com.dorsanor.app.vbeacon.trial;

import android.bluetooth.le.AdvertiseCallback;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsanor.beacon.AltBeacon;
import com.dorsanor.beacon.Beacon;
import com.dorsanor.beacon.BeaconCallback;
import com.dorsanor.beacon.EddystoneUrlBeacon;
import com.dorsanor.beacon.IBeacon;
import com.dorsanor.common.AlertDialogFactory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Displays the list of saved beacons.
 */
public final class BeaconListAdapter extends RecyclerView.Adapter {

	/**
	 * Used for strings, dialogs, the database and starting activities; startBeacon passes it to
	 * EnableBluetoothTask, which casts it to Activity, so it must be one.
	 */
	private Context context = null;
	/**
	 * Display order: index i is row i, so every position argument below indexes this list.
	 */
	private ArrayList<BeaconKey> beacons = new ArrayList<BeaconKey>();
	
	
	@Override
	 public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) 
	{
		// inflateViewHolder only ever creates BeaconViewHolder, so the cast holds.
		bindBeacon((BeaconViewHolder) holder, position);
	}

	
	@Override
	 public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) 
	{
		return inflateViewHolder(parent, viewType);
	}    
    
	
	public BeaconListAdapter(Context context)
	{
		this.context = context;
	}


	/**
	 * Starts the beacon at position in the background, turning Bluetooth on first when needed; the
	 * holder is kept so a failure can reset its switch.
	 */
	private void startBeacon(final int position, final BeaconViewHolder holder)
	{
		BeaconKey beaconKey = beacons.get(position);
		Beacon beacon = beaconKey.getBeacon();
		
		EnableBluetoothTask task = new EnableBluetoothTask(context, beacon, new BeaconCallback()
		{
			// Nothing to do on success: the user has already turned the switch on.
			@Override
			public void onStarted()
			{
			}
			
			
			@Override
			public void onStartError(int errorCode)
			{
				// The message reads as the start-error text, then " = ", then the reason from
				// getErrorMessageId.
				String errorMsg = context.getString(R.string.alert_beacon_start_error) + " = " + context.getString(getErrorMessageId(errorCode));
				AlertDialog dialog = new DialogFactory(context).createTextDialog(errorMsg);
				dialog.show();
				
				// Unchecking fires onCheckedChanged with false, which calls stopBeacon for the
				// same row.
				holder.stateSwitch.setChecked(false);
			}
			
		});

		task.execute((Void) null);
	}
	
	
	/**
	 * Maps an advertise failure code to a string id; only ADVERTISE_FAILED_TOO_MANY_ADVERTISERS
	 * has its own text, so for example ADVERTISE_FAILED_DATA_TOO_LARGE falls back to the
	 * internal-error string.
	 */
	private int getErrorMessageId(int errorCode)
	{
		int errorId = R.string.error_internal_error;
		
		switch(errorCode)
		{
			case AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS:
				errorId = R.string.error_too_many_advertisers;
				break;
		}
		
		return errorId;
	}
	
	
	/**
	 * Stops advertising but leaves the entry in the list and in the database.
	 */
	private void stopBeacon(int position)
	{
		BeaconKey beaconKey = beacons.get(position);
		Beacon beacon = beaconKey.getBeacon();
		
		beacon.stop();
	}
	
	
	/**
	 * Stops every listed beacon without removing any entry or refreshing the view.
	 */
	void stopAllBeacons()
	{
		Iterator<BeaconKey> iter = beacons.iterator();
		while( iter.hasNext() )
		{
			BeaconKey beaconKey = iter.next();
			beaconKey.getBeacon().stop();
		}
	}
	
	
	/**
	 * Success means exactly one row was deleted; then the beacon is stopped and the registry and
	 * the list are updated. Otherwise an error dialog shows and the list and the beacon are
	 * unchanged.
	 */
	private void deleteBeacon(int position)
	{
		BeaconKey beaconKey = beacons.get(position);
		Beacon beacon = beaconKey.getBeacon();
		long beaconId = beaconKey.getBeaconId();
		
		BeaconRegistry beaconRegistry = new BeaconRegistry();
		boolean deleted = false;
		// Built up front but shown only when a delete call reports a count other than 1, for
		// example 0 when no row has that id.
		AlertDialog errorMessage = new DialogFactory(context).createMessageDialog(R.string.alert_database_deletion_error);
		BeaconStore dbStore = null;
		try
		{
			dbStore = new BeaconStore(context);
			
			// Each type has its own table and delete overload; a beacon of none of these types
			// deletes nothing and shows no dialog.
			if( beacon instanceof EddystoneUrlBeacon )
			{
				EddystoneUrlBeacon eddystoneBeacon = (EddystoneUrlBeacon)beacon;
				int count = dbStore.delete(beaconId, eddystoneBeacon);
				if( count == 1 )
				{
					beacons.remove(position);
					beaconRegistry.removeEddystone(beaconId, eddystoneBeacon);
					
					deleted = true;
				}
				else
				{
					errorMessage.show();
				}
			}
			else if( beacon instanceof IBeacon )
			{
				IBeacon iBeacon = (IBeacon)beacon;
				int count = dbStore.delete(beaconId, iBeacon);
				if( count == 1 )
				{
					beacons.remove(position);
					beaconRegistry.removeIBeacon(beaconId, iBeacon);
					
					deleted = true;
				}
				else
				{
					errorMessage.show();
				}
			}
			else if( beacon instanceof AltBeacon )
			{
				AltBeacon altBeacon = (AltBeacon)beacon;
				int count = dbStore.delete(beaconId, altBeacon);
				if( count == 1 )
				{
					beacons.remove(position);
					beaconRegistry.removeAltBeacon(beaconId, altBeacon);
					
					deleted = true;
				}
				else
				{
					errorMessage.show();
				}
			}
		}
		finally
		{
			// Closes the store's database helper whether or not the delete succeeded.
			dbStore.close();
		}
		
		if( deleted )
		{
			// Stopped only after the entry is gone, so a failed delete leaves a running beacon
			// running.
			beacon.stop();
			
			// The list entry was removed above only after the database row was gone, and before the
			// registry told the main screen, so its empty-list text sees the new count.
			notifyItemRemoved(position);
		}
	}
	
	
	/**
	 * Opens the create screen that matches the beacon's type and passes its row id under
	 * "beaconID", so that screen works on the existing row.
	 */
	private void editBeacon(int position)
	{
		BeaconKey beaconKey = beacons.get(position);
		Beacon beacon = beaconKey.getBeacon();
		
		Intent intent = null;
		if( beacon instanceof EddystoneUrlBeacon )
		{
			intent = new Intent(context, CreateEddyStoneActivity.class);
		} 
		else if( beacon instanceof IBeacon )
		{
			intent = new Intent(context, CreateiBeaconActivity.class);
		}
		else if( beacon instanceof AltBeacon )
		{
			intent = new Intent(context, CreateAltBeaconActivity.class);
		}
		
		long beaconId = beaconKey.getBeaconId();
		Bundle args = new Bundle();
		args.putLong("beaconID", beaconId);
		
		intent.putExtras(args);
		
		context.startActivity(intent);
	}
	
	
	/**
	 * Builds a key from a type letter and the row id: an IBeacon with id 7 gives "i7" and an
	 * AltBeacon with id 7 gives "a7", so the same id under two types stays distinct; any other
	 * type gives null.
	 */
	private String makeKey(long beaconId, Beacon beacon)
	{
		String key = null;
		
		if( beacon instanceof IBeacon )
		{
			key = "i" + beaconId;
		} 
		else if( beacon instanceof AltBeacon )
		{
			key = "a" + beaconId;
		}
		else if( beacon instanceof EddystoneUrlBeacon )
		{
			key = "e" + beaconId;
		}
			
		return key;
	}

	
	/**
	 * Appends at the end; notifyDataSetChanged redraws every row.
	 */
	void addBeacon(long beaconId, Beacon beacon)
	{
		BeaconKey beaconKey = new BeaconKey(beaconId, beacon);
		
		beacons.add(beaconKey);
		
		notifyDataSetChanged();
	}
	
	
	/**
	 * Replaces the beacon in the first entry with the same type and id, and stops the one it
	 * replaces; with no match the list is left unchanged.
	 */
	void updateBeacon(long beaconId, Beacon beacon)
	{
		// The key carries the new beacon's type, so only an entry with the same type and id
		// matches.
		String key = makeKey(beaconId, beacon);
		Iterator<BeaconKey> iter = beacons.iterator();
		while( iter.hasNext() )
		{
			BeaconKey beaconKey = iter.next();
			if( beaconKey.getKey().equals(key) )
			{
				// Stops the replaced instance before the new one is swapped in; the new beacon is
				// not started here.
				beaconKey.getBeacon().stop();
				beaconKey.setBeacon(beacon);
				
				break;
			}
		}
		
		// Runs even when no entry matched.
		notifyDataSetChanged();
	}
	
	
	/**
	 * id 0 is the only dialog kind: a yes/no prompt whose listener deletes the row at position
	 * when the user agrees.
	 */
	private void confirmDelete(int id, int position)
	{
		AlertDialogFactory dialogFactory = new AlertDialogFactory();
		
		AlertDialog dialog = null;
		
		switch(id)
        {
            case 0:
            {
                dialog = dialogFactory.createYesNoDialog(context, 
                        R.string.app_name, R.mipmap.ic_launcher, 
                        R.string.confirm_mesg_delete_beacon,
                        new ConfirmDeleteListener(position));
                break;
            }
        }
        
        dialog.show();
	}
	
	
	@Override
	public int getItemCount()
	{
		return beacons.size();
	}
	
	
	/**
	 * One row's views; it listens to the card, the delete button and the switch, and routes each
	 * event to the adapter by its current adapter position.
	 */
	public class BeaconViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
	{
		public ImageView iconView;
		public TextView typeView;
		public TextView nameView;
		public TextView detailsView;
	
        public ImageButton deleteButton = null;
        
        private CompoundButton stateSwitch = null;
		
        
		public BeaconViewHolder(View itemView)
		{
			super(itemView);
			
			iconView = (ImageView)itemView.findViewById(R.id.beacon_icon);
			
			typeView = (TextView)itemView.findViewById(R.id.beacon_type);
			
			nameView = (TextView)itemView.findViewById(R.id.beacon_name);
			
			detailsView = (TextView)itemView.findViewById(R.id.beacon_details);
			
            deleteButton = (ImageButton)itemView.findViewById(R.id.btn_beacon_delete);
            
            stateSwitch = (CompoundButton)itemView.findViewById(R.id.btn_beacon_state);
			
            // bindBeacon detaches and reattaches this listener around each setChecked.
            stateSwitch.setOnCheckedChangeListener(this);
            
			CardView cv = (CardView)itemView.findViewById(R.id.cardview);
			cv.setOnClickListener(this);
			
			deleteButton.setOnClickListener(this);
		}


		@Override
		public void onClick(View view)
		{
			// getAdapterPosition is read at click time, so it reflects rows removed since this
			// holder was bound.
			int position = this.getAdapterPosition();
			
		    switch( view.getId() )
		    {
		        case R.id.btn_beacon_delete:
		        {
		            confirmDelete(0, position);
		            
		            break;
		        }

		        default: // catch-all for clicking anywhere on card
		        {
		            editBeacon(position);
		            
		            break;
		        }
		    }
		}


		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked)
		{
			// Only the state switch is handled: checking starts the beacon and unchecking stops
			// it.
			int position = this.getAdapterPosition();
			
		    switch( button.getId() )
		    {
		        case R.id.btn_beacon_state:
		        {
		        	if( isChecked )
		        	{
		        		startBeacon(position, this);
		        	}
		        	else
		        	{
		        		stopBeacon(position);
		        	}	
		        	
		            break;
		        }
		    }
		}
	}

	
	public BeaconViewHolder inflateViewHolder(ViewGroup parent, int viewType)
	{
		// attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
		// layout params.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.beacons_list_item, parent, false);
		BeaconViewHolder holder = new BeaconViewHolder(view);
		
		return holder;
	}

	
	/**
	 * Other Beacon types keep the defaults: unknown type, launcher icon, empty details. An iBeacon
	 * gets three detail lines: UUID, major, minor. The switch shows whether the beacon advertises.
	 */
	public void bindBeacon(BeaconViewHolder holder, int position)
	{
		BeaconKey beaconKey = beacons.get(position);
		Beacon beacon = beaconKey.getBeacon();
		
		String details = "";
		holder.iconView.setImageResource(R.mipmap.ic_launcher);
		String type = context.getString(R.string.str_unknown);
		if( beacon instanceof EddystoneUrlBeacon )
		{
			EddystoneUrlBeacon eddystoneUrlBeacon = (EddystoneUrlBeacon)beacon;
			
			type = context.getString(R.string.str_eddystone);
			details = context.getString(R.string.str_advertised_url) + ": \n" + eddystoneUrlBeacon.getAdvertisedUrl();
			holder.iconView.setImageResource(R.drawable.eddystone_32);
		}
		else if( beacon instanceof IBeacon )
		{
			IBeacon iBeacon = (IBeacon)beacon;
			
			type = context.getString(R.string.str_ibeacon);
			details = context.getString(R.string.str_proximity_uuid) + ": " + iBeacon.getProximityUuid() + "\n";
			details += context.getString(R.string.str_major_id) + ": " + iBeacon.getMajor() + "\n";
			details += context.getString(R.string.str_minor_id) + ": " + iBeacon.getMinor();
			holder.iconView.setImageResource(R.drawable.ibeacon_32);
		}
		else if( beacon instanceof AltBeacon )
		{
			AltBeacon altBeacon = (AltBeacon)beacon;
			
			type = context.getString(R.string.str_altbeacon);
			details = context.getString(R.string.str_beacon_id) + ": " + altBeacon.getBeaconId() + "\n";
			details += context.getString(R.string.str_region_id) + ": " + altBeacon.getRegionId();
			holder.iconView.setImageResource(R.drawable.altbeacon_32);
		}
		
		holder.nameView.setText(beacon.getName());
		// The type is shown in parentheses, as " ( X )" where X is the type string chosen above.
		holder.typeView.setText(" ( " + type + " )");
		holder.detailsView.setText(details);
		// A recycled row still shows its last beacon's switch: show this beacon's own state, without
		// the listener starting or stopping it.
		holder.stateSwitch.setOnCheckedChangeListener(null);
		holder.stateSwitch.setChecked(beacon.isAdvertising());
		holder.stateSwitch.setOnCheckedChangeListener(holder);
	}
	
	
	/**
	 * Holds the position captured when the dialog was created; only the positive button deletes,
	 * and any button dismisses the dialog.
	 */
	class ConfirmDeleteListener implements DialogInterface.OnClickListener 
	{
	    private int position = -1;
	    
	    
	    ConfirmDeleteListener(int position)
	    {
	        this.position = position;
	    }
	    
	    
	    @Override
	    public void onClick(DialogInterface dialog, int which) 
	    {
	        switch( which )
	        {
	            case DialogInterface.BUTTON_POSITIVE:
	            {
	                deleteBeacon(position);
	                
	                break;
	            }
	        }
	        
	        dialog.dismiss();
	    }    
	}
}

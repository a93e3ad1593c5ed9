/*
 * Turns Bluetooth on if needed and then starts one beacon off the UI thread, behind a progress
 * dialog. onPreExecute shows the dialog and gets the BluetoothHelper. doInBackground registers a
 * state receiver, asks the adapter to enable, blocks until the receiver sees STATE_ON, starts the
 * beacon with the caller's callback and unregisters the receiver; onPostExecute then dismisses the
 * dialog. The background thread and the receiver share turningOn and lock. The context must be an
 * Activity, since onPreExecute casts it.
 */
package com.dorsanor.app.vbeacon.trial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.dorsanor.beacon.Beacon;
import com.dorsanor.beacon.BeaconCallback;
import com.dorsanor.common.ThemeHelper;

/**
 * A task for enabling the bluetooth adapter in the background and then starting a beacon.
 */
public class EnableBluetoothTask extends AsyncTask<Void, String, Void> 
{
	
	private static BluetoothHelper bluetoothHelper = null;
	/**
	 * Set by the background thread before enabling and cleared by the receiver on STATE_ON; waitOn
	 * loops while it is true.
	 */
	private boolean turningOn = false;
	private Object lock = new Object();
	private BluetoothStateReceiver stateReceiver = new BluetoothStateReceiver();
	
    private Context context = null;
    private ProgressDialog progressDialog = null;
    private Beacon beacon = null;
    private BeaconCallback callback = null;
    
    
    public EnableBluetoothTask(Context context, Beacon beacon, BeaconCallback callback)
    {
    	this.context = context;
    	this.beacon = beacon;
    	this.callback = callback;
    }
    
    
    @Override
    protected void onPreExecute()
    {
    	String theme = new ThemeHelper((Activity)context).getThemeName();
    	// Any theme name other than "light" gets the dark dialog style.
    	if( theme.equals("light") )
    	{
    		progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNor);
    	}
    	else
    	{
    		progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNorDarkTheme);
    	}
    	
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(context.getString(R.string.str_performing_init));
		// Not cancelable, so the dialog stays until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		bluetoothHelper = BluetoothHelper.getInstance(context);
    }


    @Override
    protected Void doInBackground(Void... args)
    {
    	// Registered before enabling, so the STATE_ON broadcast cannot arrive before anything is
    	// listening.
    	registerStateReceiver();
    	try
    	{
    		enableBluetooth();
    		
    		// Runs even when enable returned false.
    		beacon.start(callback);
    	}
    	finally
    	{
    		// Unregistered in finally, so the receiver is removed even if starting throws.
    		unregisterStateReceiver();
    	}

        return null;
    }

    
    @Override
    protected void onProgressUpdate(String... values)
    {
    	showMessage(values);
    }
    
    
    protected void showMessage(String... values)
    {
		// Only the first published string is shown.
		progressDialog.setMessage(values[0]);
    }

    
    @Override
    protected void onPostExecute(Void unused)
    {
        onEnabled(unused);
    }

    
    protected void onEnabled(Void unused)
    {
        dismissDialog();
    }
   
    
    //-- handler methods --//
    private void dismissDialog()
    {
		progressDialog.dismiss();
    }
    
    
    //-- helper methods --//
	private void enableBluetooth()
	{		
		// Is Bluetooth turned on?
		if( !bluetoothHelper.isEnabled() )
		{
			turningOn = true;
			MainActivity.exitPromptShown = true;
			
			// publishProgress hands the text to onProgressUpdate on the UI thread, which updates
			// the dialog.
			publishProgress(context.getString(R.string.progress_dialog_msg_turning_on_bt));

			boolean result = bluetoothHelper.enable();
			if( !result ) 
			{
				// Cleared so nothing waits; the dialog shows the error text until it is dismissed.
				turningOn = false;
				
				publishProgress(context.getString(R.string.progress_dialog_msg_error_turning_on_bt));
			}
			else
			{
				// wait until bluetooth has turned on
				waitOn(lock);
			}
		}
	}
	
	
	private void registerStateReceiver()
	{
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(stateReceiver, filter);
	}
	
	
	private void unregisterStateReceiver()
	{    	
		context.unregisterReceiver(stateReceiver);
	}
    
    
	/**
	 * Blocks the background thread until the receiver has cleared turningOn and run notifyOn on the
	 * same lock, so a STATE_ON handled before the wait is not missed; an interrupt also ends the wait.
	 */
	private void waitOn(final Object lock)
	{
		synchronized( lock )
		{
			try
			{
				while( turningOn )
				{
					lock.wait();
				}
			}
			catch(InterruptedException e)
			{ /* ignored */ }
		}
	}
	
	
	/**
	 * notify wakes the thread waiting in waitOn, and the lock must be held to call it.
	 */
	private void notifyOn(final Object lock)
	{
		synchronized( lock )
		{
			lock.notify();
		}
	}
	
	
	//-- inner classes --//
	/**
	 * Listens for bluetooth adapter state changes and wakes the waiting task once the adapter is on.
	 */
	class BluetoothStateReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if( BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) )
			{
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				switch(state)
				{
					case BluetoothAdapter.STATE_ON:
						
						// Checked so that a STATE_ON arriving while no enable is pending wakes
						// nobody.
						if( turningOn )
						{
							turningOn = false;
							
	    					notifyOn(lock);
						}
						break;
				}
			}
		}
		
	}
}

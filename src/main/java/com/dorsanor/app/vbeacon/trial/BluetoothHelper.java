/*
 * Keeps one shared instance which, on the first getInstance call, stores the application context
 * and the system Bluetooth adapter in static fields. Later calls return that instance and ignore
 * their context. isEnabled, enable and disable forward to the adapter.
 */
package com.dorsanor.app.vbeacon.trial;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * A singleton convenience wrapper class around the Android Bluetooth APIs.
 */
public class BluetoothHelper
{
    private static Context appContext = null;
    
    private static BluetoothAdapter adapter = null;
    
    private static BluetoothHelper instance = null;
    
    
    private BluetoothHelper()
    {
    	initAdapter();
    }

    
    public static BluetoothHelper getInstance(Context context)
    {
    	if( instance == null )
    	{
    		// The application context is kept so the shared instance does not hold on to the
    		// calling activity.
    		appContext = context.getApplicationContext();
    		
    		instance = new BluetoothHelper();
    	}
    	
    	return instance;
    }    	
    
    
    private void initAdapter()
    {
    	BluetoothManager bluetoothManager = (BluetoothManager)appContext.getSystemService(Context.BLUETOOTH_SERVICE);
        
    	adapter = bluetoothManager.getAdapter();
    }
    
    
    public BluetoothAdapter getAdapter()
    {
    	return adapter;
    }	
	
    
    public boolean isEnabled()
    {
        return adapter.isEnabled();
    }

    
    boolean enable()
    {
    	return adapter.enable();
    }
    
    
    boolean disable()
    {
    	return adapter.disable();
    }
}

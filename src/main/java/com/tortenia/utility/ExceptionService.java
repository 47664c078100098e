/*
 * Background Android service that uploads crash records stored by ExceptionSource when the network
 * state changes. onCreate registers a receiver for Wi-Fi and connectivity broadcasts. The receiver
 * reduces each broadcast to Wi-Fi, mobile or none and forwards only changes to
 * internalNetworkChange. That method starts a worker thread unless one is already running; the
 * thread waits five seconds, loads the stored records, posts each as JSON and deletes the ones the
 * server answered with Success. Clients bind through LocalBinder to reach the service instance.
 */
package com.tortenia.utility;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExceptionService extends Service 
{	
	private final IBinder m_binder = new LocalBinder();	
	/**
	 * Set while an upload thread runs; network changes that arrive meanwhile are dropped, not
	 * queued, and the thread clears the flag when it finishes.
	 */
	private volatile boolean m_isLocked = false;
	private NetworkChangeReceiver m_receiver = null; 
	
	@Override
	public void onCreate()
	{
		m_receiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(m_receiver, filter);	
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// itself is not used.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() 
	{
		// Pairs with the registration made in onCreate.
		unregisterReceiver(m_receiver);
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return m_binder;
	}
	
	public void internalNetworkChange(Integer lastConnectionType)
	{
		// A null type means no network was found, so nothing is sent.
		if (lastConnectionType == null || m_isLocked) 
            return;
		
		m_isLocked = true;				
				
		new Thread(new Runnable() 
		{			
			@Override 
		    public void run() 
		    {	
				// Waits 5000 ms after the change, then uploads on this thread; the lock is
				// released only after internalProcessException returns.
				Utility.sleep(5000);								
				internalProcessException();		
				m_isLocked = false;
		    }
		}).start();
	}
	
	private void internalProcessException()
	{
		// The result is null when the database or table can't be read, and then nothing is sent. A
		// record is deleted only after its own post succeeds, so failed records stay stored for
		// the next network change.
		ArrayList<ExceptionItem> exceptionCollection = ExceptionSource.loadExceptionCollection(this);
		
		if (exceptionCollection != null)
		{
			for (int i = 0; i < exceptionCollection.size(); i++)
			{
				ExceptionItem exceptionItem = exceptionCollection.get(i);
				
				if (internalProcessException(exceptionItem))
				{
					ExceptionSource.deleteException(this, exceptionItem);
				}
			}
		}
	}
	
	private boolean internalProcessException(ExceptionItem exceptionItem)
	{
		boolean result = false;
		
		try
		{		
			JSONObject data = internalGetHttpParameters(exceptionItem);
			
			if (data != null)
			{
				// A request with no authorization URL and an empty setAuthorization hook; only its
				// request call is used here.
				UtilityAuthorizeRequest request = new UtilityAuthorizeRequest(this)
				{				
					@Override
					public UtilityUrl getAuthorizationUrl() 
					{
						return null;
					}
					
					@Override
					public void setAuthorization(UtilityResponse response)
					{					
					}				 
				};
				
				// A null response, any result other than Success, or an exception leaves result
				// false, so the caller keeps the record.
				UtilityResponse response = request.request(Constants.SERVICE_EXCEPTION_URL, data, false);
				
				if (response != null)
				{								
					if (response.getResult() == UtilityResponseTypes.Success)
					{
						result = true;
					}
				}
			}
		}
		catch (Exception ex)
		{
			Utility.log(ex);
		}
		
		return result;		
	}
			
	private JSONObject internalGetHttpParameters(ExceptionItem exceptionItem)
	{		
		JSONObject json = null;
		
		try
		{											
			json = new JSONObject();			
			json.put("AppName", Utility.getPackageName(this));
			// Formats as v<name> [<code>], e.g. name 1.2 and code 12 give v1.2 [12].
			json.put("Version", String.format("v%s [%s]", Utility.getVersionName(this), Utility.getVersionCode(this)));
			json.put("DeviceId", Utility.getDeviceId(this));
			json.put("DeviceDescription", Utility.getDeviceDescription(this));
			json.put("Message", exceptionItem.getMessage());
			json.put("StackTrace", exceptionItem.getStackTrace());
			json.put("Date", Utility.convertDateToString(exceptionItem.getDate()));
		}
		catch (Exception e)
		{
			// Any failure while building the JSON gives null, so the record is skipped and stays
			// stored.
			json = null;
		}	
		
		return json;
	}
			
	private class NetworkChangeReceiver extends BroadcastReceiver 
	{
		/**
		 * Starts at MAX_VALUE, which matches no connection type, so the first broadcast is
		 * forwarded even when it reports no network.
		 */
		private Integer m_lastConnectionType = Integer.MAX_VALUE;

	    @Override
	    public void onReceive(final Context context, final Intent intent) 
	    {	    	
        	try 
        	{
	        	ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        	if (manager != null)
	        	{
		        	NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		        	NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		        	
		            // Only availability is checked, not isConnected; Wi-Fi takes precedence when
		            // both networks are available.
		            if (wifi != null && wifi.isAvailable())                            
	                    internalNetworkChange(ConnectivityManager.TYPE_WIFI);
		            else if (mobile != null && mobile.isAvailable())
		            	internalNetworkChange(ConnectivityManager.TYPE_MOBILE);
		            else
		            	internalNetworkChange(null);	        		            		  
	        	}
            }	            
        	catch (Exception ex)
        	{
        		Utility.log(ExceptionService.this, ex);
        	}            
	    }
	               
        private void internalNetworkChange(Integer connectionType)
        {
        	// Repeated broadcasts that report the same type don't start another upload.
        	if (connectionType != m_lastConnectionType)
        	{
        		m_lastConnectionType = connectionType;            		
        		ExceptionService.this.internalNetworkChange(m_lastConnectionType);
        	}
        }
	}	
	    
    public class LocalBinder extends Binder 
    {
        /**
         * Package-private; gives binding clients in this package the running service instance.
         */
        ExceptionService getService() 
        {
            return ExceptionService.this;
        }
    }
}

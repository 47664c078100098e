/*
 * Abstract Activity base that installs the crash recorder and watches connectivity while the
 * activity is started. onStart calls ExceptionSource.registerSource and registers a network
 * receiver; onStop unregisters it and clears Utility's cached views. The receiver reduces
 * broadcasts to Wi-Fi, mobile or none and calls the overridable internalNetworkChange hook on each
 * change after the first state it sees. Subclasses can also decide menu item visibility, finish
 * with a result, and swap the action bar background using a transition.
 */
package com.tortenia.utility;

import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

public abstract class UtilityActivity extends Activity
{	
	private NetworkChangeReceiver m_networkChangeReceiver = null;
	
	@Override
	public void onStart()
	{
		super.onStart();
		ExceptionSource.registerSource(this);
		internalRegisterReceiver();
	}
		
	@Override
	public void onStop()
	{	
		internalUnregisterReceiver();
		Utility.clearCacheView();
		super.onStop();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Every item's visibility is reset from onPrepareOptionsMenuItem each time the menu is
		// prepared.
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem menuItem = menu.getItem(i);
			boolean visible = onPrepareOptionsMenuItem(menuItem);
			menuItem.setVisible(visible);			
		}
		
	    return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Empty hook for subclasses; it receives TYPE_WIFI, TYPE_MOBILE, or null when no connected
	 * network is found.
	 */
	public void internalNetworkChange(Integer connectionType)
	{		
	}	
	
	public boolean onPrepareOptionsMenuItem(MenuItem menuItem)
	{
		// The default keeps each item's current visibility, so without an override the menu is
		// unchanged.
		return menuItem.isVisible();
	}		
	
	public void finishWithResult(final int resultCode)
	{
		finishWithResult(resultCode, null);
	}
	
	public void finishWithResult(final int resultCode, final Intent intent)
	{
        // intent may be null, as the one-argument overload passes.
        setResult(resultCode, intent);   
        finish();
	}	
	
	private void internalRegisterReceiver()
	{
		// The null check makes registration idempotent, and internalUnregisterReceiver clears the
		// field so the next onStart registers again.
		if (m_networkChangeReceiver == null)
		{
			m_networkChangeReceiver = new NetworkChangeReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
	        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
	        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        registerReceiver(m_networkChangeReceiver, filter);			
		}
	}
	
	private void internalUnregisterReceiver()
	{
		if (m_networkChangeReceiver != null)
		{
			unregisterReceiver(m_networkChangeReceiver);
			m_networkChangeReceiver = null;
		}
	}			    
		
    private class NetworkChangeReceiver extends BroadcastReceiver 
    {
    	// MAX_VALUE marks that no connection state has been seen yet
    	private Integer m_lastConnectionType = Integer.MAX_VALUE;

        @Override
        public void onReceive(final Context context, final Intent intent) 
        {	    	
        	try 
        	{
	        	// Any exception while classifying is caught below and logged, and that broadcast
	        	// is ignored.
	        	ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        	NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        	NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        	
	            if (wifi != null && wifi.isAvailable())                            
                {
	            	// Available but not connected falls back to a connected mobile network, else null,
	            	// that is, no network.
	            	if (wifi.isConnected())
	            		internalNetworkChange(ConnectivityManager.TYPE_WIFI);
	            	else
	            		internalNetworkChange(mobile != null && mobile.isAvailable() && mobile.isConnected() ? ConnectivityManager.TYPE_MOBILE : null);
                }
                else if (mobile != null && mobile.isAvailable())
                {
                	// Mobile that is available but not connected counts as no network.
                	if (mobile.isConnected())
	            		internalNetworkChange(ConnectivityManager.TYPE_MOBILE);
                	else
                		internalNetworkChange(null);                	
                }
	            else
	            	internalNetworkChange(null);	        		            		            
            }	            
        	catch (Exception ex)
        	{
        		Utility.log(UtilityActivity.this, ex);
        	}            
        }
        
        private void internalNetworkChange(Integer connectionType)
        {
        	// Only a change of type goes further; repeated broadcasts with the same state are
        	// ignored.
        	if (connectionType != m_lastConnectionType)
        	{
        		// The first state after registration is only recorded, not reported: starting on
        		// Wi-Fi stores 1, losing it then reports null, and mobile afterwards reports 0.
        		// The null test comes first so a stored null is never unboxed.
        		if (m_lastConnectionType == null || m_lastConnectionType != Integer.MAX_VALUE)
        			UtilityActivity.this.internalNetworkChange(connectionType);
        			
        		m_lastConnectionType = connectionType;
        	}
        }
    }				        	      
    
	/**
	 * Drawable callback used for the transition: each invalidation sets the drawable as the action
	 * bar background again, and scheduled frames run on the Handler of the thread that created
	 * this callback.
	 */
	private class DrawableCallback implements Drawable.Callback 
    {
		private Handler m_handler = null;
    	private ActionBar m_actionBar = null;     	

    	public DrawableCallback(ActionBar actionBar) 
    	{
    		m_handler = new Handler();
    		m_actionBar = actionBar;
    	}

		@Override
		public void invalidateDrawable(Drawable who) 
		{					
    		m_actionBar.setBackgroundDrawable(who);			
		}
		
		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) 
		{
			m_handler.postAtTime(what, when);   			
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) 
		{
			m_handler.removeCallbacks(what);
		}
    }
	
    /**
     * Does nothing for a null drawable or when the activity has no action bar.
     */
    protected void internalChangeActionBarBackgroud(Drawable drawable)
    {
        if (drawable != null)
        {
        	ActionBar actionBar = getActionBar();
        	if (actionBar != null)
        	{
        		if (drawable instanceof TransitionDrawable)
        		{		        		
        			// Below JELLY_BEAN_MR1 the drawable goes through DrawableCallback, so the
        			// background is set only when the drawable invalidates itself, as the running
        			// transition does; on newer versions it is set directly.
        			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
        				drawable.setCallback(new DrawableCallback(actionBar));
        			else
        				getActionBar().setBackgroundDrawable(drawable);
        			
        			TransitionDrawable transition = (TransitionDrawable) drawable;
        			// With cross-fade off the first layer stays drawn while the second fades in
        			// over it during 900 ms.
        			transition.setCrossFadeEnabled(false); 
        			transition.startTransition(900);
        		}
        		else
        		{
        			getActionBar().setBackgroundDrawable(drawable);			        			        			
        		}		        		
        	}
        }
    }
}

/*
 * ServiceConnection that holds the bound ExceptionService: onServiceConnected unwraps it from the
 * LocalBinder and onServiceDisconnected clears it, so getSerivce returns null before binding
 * completes and after disconnection.
 */
package com.tortenia.utility;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ExceptionServiceConnection implements ServiceConnection
{
	private ExceptionService m_serivce = null;
	
	@Override
	public void onServiceDisconnected(ComponentName name) 
	{			
		m_serivce = null;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service)
	{
		ExceptionService.LocalBinder binder = (ExceptionService.LocalBinder) service;
		
	    m_serivce = binder.getService();
	}
		
	public ExceptionService getSerivce()
	{
		return m_serivce;
	}	
}

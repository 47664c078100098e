/*
 * AsyncTask wrapper that runs an IUtilityAsyncTaskHandler's doInBackground on a worker thread with
 * the parameter given at construction. The result and the state object then go to its
 * onPostExecute on the main thread. An exception from the handler is logged and turns the result
 * into null.
 */
package com.tortenia.utility;

import android.os.AsyncTask;

public class UtilityAsyncTask extends AsyncTask<Object, Void, Object>
{
	private Object m_param = null;
	private IUtilityAsyncTaskHandler m_handler = null;
	private Object m_state = null;

	public UtilityAsyncTask(final  IUtilityAsyncTaskHandler handler)
	{
		this(null, handler, null);		
	}
	
	public UtilityAsyncTask(final Object param, final IUtilityAsyncTaskHandler handler)
	{
		this(param, handler, null);		
	}		
	
	public UtilityAsyncTask(final Object param, final IUtilityAsyncTaskHandler handler, final Object state)
	{
		if (handler == null)
			throw new NullPointerException();
		
		m_param = param;
		m_handler = handler;
		m_state = state;
	}		
		
	@Override
	protected Object doInBackground(Object... params) 
	{		
		try
		{
			if (m_handler != null)
				return m_handler.doInBackground(m_param);			
		}
		catch (Exception ex)
		{
			Utility.log(ex);
		}
		
		return null;
	}	
	
	@Override
	protected void onPostExecute(Object result) 
	{
		if (m_handler != null)
			m_handler.onPostExecute(result, m_state);		
	}
	
	public void execute()
	{
		super.execute(m_param);
	}
}

/*
 * AsyncTask that performs HTTP requests for one or more UtilityUrl values in turn and reports each
 * outcome to an IUtilityAsyncResponse on the main thread. doInBackground executes each URL's
 * request with its own DefaultHttpClient, adding NTCredentials when given, and reports the body or
 * the exception separately for each URL. After all URLs the constructor's state object is
 * returned, and onPostExecute passes it to endExecute.
 */
package com.tortenia.utility;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.impl.client.DefaultHttpClient;

public class UtilityAsyncRequest extends AsyncTask<UtilityUrl, String, Object>
{
	public static final String TAG = "UtilityAsyncRequest";
	
	private IUtilityAsyncResponse m_handler = null;
	private Object m_state = null;
	private NTCredentials m_credentials = null;
	
	public UtilityAsyncRequest(IUtilityAsyncResponse handler)
	{
		this(handler, null, null);
	}
	
	public UtilityAsyncRequest(IUtilityAsyncResponse handler, Object state, NTCredentials credentials)
	{
		m_handler = handler;	
		m_state = state;
		m_credentials = credentials;
	}
	
	@Override
	protected Object doInBackground(UtilityUrl... params)
	{				
		for (int i = 0; i < params.length; i++)
		{
			UtilityUrl url = params[i];
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			try
			{
				Log.i(TAG, String.format("HttpRequest: %s", url));
				
				// The credentials apply to any host, realm and scheme this client meets.
				if (m_credentials != null)
					httpclient.getCredentialsProvider().setCredentials(AuthScope.ANY, m_credentials);
				
			    HttpResponse response = httpclient.execute(url.getHttp());
			    StatusLine statusLine = response.getStatusLine();
			    
			    // Only status 200 counts as success; any other code closes the response body and
			    // throws, so the catch reports an IOException carrying the reason phrase.
			    if (statusLine.getStatusCode() == HttpStatus.SC_OK) 
			    {
			        ByteArrayOutputStream out = new ByteArrayOutputStream();
			        // The whole body is buffered in memory and then converted with the platform
			        // default charset.
			        response.getEntity().writeTo(out);
			        out.close();
			        
			        String responseString = out.toString();
			        postExecute(responseString, url);
			    } 
			    else
			    {
			        //Closes the connection.
			        response.getEntity().getContent().close();
			        throw new IOException(statusLine.getReasonPhrase());
			    }
			}
			catch (Exception ex)
			{
				Utility.log(ex);
				// A failure for one URL is reported, and the loop goes on with the next URL.
				postExecute(ex, url);
			}
			finally
			{
				// Each URL's client is shut down here, whatever the outcome.
				httpclient.getConnectionManager().shutdown();
			}
		}		
		
		// Returns the state passed to the constructor, not a response; onPostExecute hands it to
		// endExecute.
		return m_state;
	}
	
	@Override
	protected void onPostExecute(Object result) 
	{
		super.onPostExecute(result);
		m_handler.endExecute(result);
	}
	
	/**
	 * Null responses and a missing handler are dropped; handler exceptions are only printed. Each
	 * report reaches the handler on the main thread, as the end report does.
	 */
	private void postExecute(final Object response, final UtilityUrl url)
	{
		if (m_handler != null && response != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						// An exception goes to the handler's exception argument with null output;
						// any other response is passed as its toString.
						if (response instanceof Exception)
						{
							Log.e(TAG, String.format("HttpRequest error: %s", response));
							m_handler.postExecute(null, (Exception)response, url);
						}
						else
						{
							Log.i(TAG, String.format("HttpResponse: %s", response.toString()));
							m_handler.postExecute(response.toString(), null, url);
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
				}
			});
		}
	}
}

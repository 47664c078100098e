/*
 * Work for UtilityAsyncTask: background step, then result with state.
 */
package com.tortenia.utility;

public interface IUtilityAsyncTaskHandler 
{
	public Object doInBackground(Object param);
	public void onPostExecute(Object result, Object state);	
}

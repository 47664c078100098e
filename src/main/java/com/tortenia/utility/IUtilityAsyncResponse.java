/*
 * Callbacks for UtilityAsyncRequest: postExecute per URL, then endExecute with state.
 */
package com.tortenia.utility;

public interface IUtilityAsyncResponse 
{
	public void postExecute(String output, Exception exception, UtilityUrl url); 
	public void endExecute(Object state); 
}

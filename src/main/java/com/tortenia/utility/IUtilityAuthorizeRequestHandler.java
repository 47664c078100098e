/*
 * Two callbacks: onPrepareResponse returns a UtilityResponse; onPostExecute receives one.
 */
package com.tortenia.utility;

public interface IUtilityAuthorizeRequestHandler 
{
	public UtilityResponse onPrepareResponse(UtilityResponse response);
	public void onPostExecute(UtilityResponse response);	
}

/*
 * Callbacks for a two-button choice: positive or negative click.
 */
package com.tortenia.utility;

public interface IUtilityButtonHandler 
{
	public void onPositiveClick();
	public void onNegativeClick();	
}

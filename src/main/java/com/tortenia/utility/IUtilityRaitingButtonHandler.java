/*
 * Two-button callbacks; the positive click carries an int value.
 */
package com.tortenia.utility;

public interface IUtilityRaitingButtonHandler 
{
	public void onPositiveClick(int value);
	public void onNegativeClick();	
}

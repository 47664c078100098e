/*
 * Two-button callbacks; the positive click carries a String value.
 */
package com.tortenia.utility;

public interface IUtilityEditTextButtonHandler 
{
	public void onPositiveClick(String value);
	public void onNegativeClick();	
}

/*
 * Callback for a single click, taking no arguments at all.
 */
package com.tortenia.utility;

public interface IUtilitySingleButtonHandler 
{
	public void onClick();
}

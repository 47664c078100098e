package com.tortenia.utility;

/**
 * Abstract base leaving both callbacks for subclasses.
 */
public abstract class UtilityAsyncResponse implements IUtilityAsyncResponse
{	
}

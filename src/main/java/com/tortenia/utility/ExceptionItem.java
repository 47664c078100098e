package com.tortenia.utility;

import java.util.Date;
import java.util.UUID;

/**
 * This class represents one stored exception.
 */
public class ExceptionItem
{
	//private field(s)
	private UUID m_index = null;												//the index
	private String m_message = null;											//the message
	private String m_stackTrace = null;											//the stack trace
	private Date m_date = null;													//the date
	
	//public method(s)
	/**
	 * Gets the index
	 * @return The index
	 */
	public UUID getIndex()
	{
		return m_index;
	}

	/**
	 * Sets the index
	 * @param index The index
	 */
	public void setIndex(UUID index)
	{
		m_index = index;
	}

	/**
	 * Gets the message
	 * @return The message
	 */
	public String getMessage()
	{
		return m_message;
	}

	/**
	 * Sets the message
	 * @param message The message
	 */
	public void setMessage(String message)
	{
		m_message = message;
	}

	/**
	 * Gets the stack trace
	 * @return The stack trace
	 */
	public String getStackTrace()
	{
		return m_stackTrace;
	}

	/**
	 * Sets the stack trace
	 * @param stackTrace The stack trace
	 */
	public void setStackTrace(String stackTrace)
	{
		m_stackTrace = stackTrace;
	}

	/**
	 * Gets the date
	 * @return The date
	 */
	public Date getDate()
	{
		return m_date;
	}

	/**
	 * Sets the date
	 * @param date The date
	 */
	public void setDate(Date date)
	{
		m_date = date;
	}
}

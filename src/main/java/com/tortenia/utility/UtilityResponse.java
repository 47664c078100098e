package com.tortenia.utility;

/**
 * This class represents response of client-server operations.
 */
public class UtilityResponse
{
	//private field(s)
	private UtilityResponseTypes m_result = null;								//the response type
	/**
	 * Every field is nullable and has no default. A new response has a null result until setResult
	 * is called, not Unknown.
	 */
	private String m_message = null;											//the message
	private String m_redirectUrl = null;										//the redirect url
	/**
	 * data and state are untyped. Callers must cast them to whatever type the producer stored.
	 */
	private Object m_data = null;												//the data
	private Object m_state = null;												//the state object
	private UtilityUrl m_url = null;											//the request url
	
	//public method(s)
	/**
	 * Gets the request url
	 * @return The request url
	 */
	public UtilityUrl getUrl()
	{
		return m_url;
	}

	/**
	 * Sets the request url
	 * @param url The request url
	 */
	public void setUrl(UtilityUrl url)
	{
		m_url = url;
	}
	
	/**
	 * Gets the state
	 * @return The state
	 */
	public Object getState()
	{
		return m_state;
	}

	/**
	 * Sets the state
	 * @param value The state
	 */
	public void setState(Object value)
	{
		m_state = value;
	}
	
	/**
	 * Gets the result
	 * @return The result
	 */
	public UtilityResponseTypes getResult() 
	{
		return m_result;
	}

	/**
	 * Sets the result
	 * @param result The result
	 */
	public void setResult(UtilityResponseTypes result)
	{
		m_result = result;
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
	 * Gets the redirect url
	 * @return The redirect url
	 */
	public String getRedirectUrl()
	{
		return m_redirectUrl;
	}

	/**
	 * Sets the redirect url
	 * @param redirectUrl The redirect url
	 */
	public void setRedirectUrl(String redirectUrl)
	{
		m_redirectUrl = redirectUrl;
	}

	/**
	 * Gets the data
	 * @return The data
	 */
	public Object getData()
	{
		return m_data;
	}

	/**
	 * Sets the data
	 * @param data The data
	 */
	public void setData(Object data)
	{
		m_data = data;
	}
}

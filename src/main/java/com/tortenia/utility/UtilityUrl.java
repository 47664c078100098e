package com.tortenia.utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This class represents an url of client-server operations: the address, its body and its cookies.
 */
public class UtilityUrl
{
	//private field(s)
	private String m_url = null;												//the url
	private ArrayList<BasicNameValuePair> m_queryFields = null;				//the query string fields
	private ArrayList<BasicNameValuePair> m_formFields = null;				//the form fields
	private JSONObject m_jsonData = null;										//the json body
	private boolean m_isPostType = false;										//the post type flag
	/**
	 * A request cookie replaces an earlier one of the same name, so a repeated request sends the
	 * latest values only.
	 */
	private List<Cookie> m_requestCookies = new ArrayList<Cookie>();			//the request cookies
	private List<Cookie> m_responseCookies = null;								//the response cookies
	
	//constructor(s)
	/**
	 * Creates an instance of this class.
	 * @param url The url
	 */
	public UtilityUrl(String url)
	{
		this(url, null, null);
	}
	
	/**
	 * Creates an instance of this class.
	 * @param url The url
	 * @param queryFields The query string fields, may be null
	 * @param formFields The form fields sent as the body of a post request, may be null
	 */
	public UtilityUrl(String url, ArrayList<BasicNameValuePair> queryFields, ArrayList<BasicNameValuePair> formFields)
	{
		m_url = url;
		m_queryFields = queryFields;
		m_formFields = formFields;
	}
	
	//public method(s)
	/**
	 * Gets the url with its query string
	 * @return The url
	 */
	public String getUrl()
	{
		if (m_queryFields == null || m_queryFields.isEmpty())
			return m_url;
		
		return String.format("%s?%s", m_url, URLEncodedUtils.format(m_queryFields, Consts.UTF_8));
	}
	
	/**
	 * Sets the post type flag
	 * @param value True for a post request, false for a get request
	 */
	public void setIsPostType(boolean value)
	{
		m_isPostType = value;
	}
	
	/**
	 * Adds the json body of a post request; it takes the place of the form fields
	 * @param json The json body
	 */
	public void addJsonData(JSONObject json)
	{
		m_jsonData = json;
	}
	
	/**
	 * Adds the request cookies
	 * @param cookies The request cookies
	 */
	public void addRequestCookies(List<Cookie> cookies)
	{
		if (cookies == null)
			return;
		
		for (Cookie cookie : cookies)
		{
			for (int i = m_requestCookies.size() - 1; i >= 0; i--)
			{
				if (m_requestCookies.get(i).getName().equals(cookie.getName()))
					m_requestCookies.remove(i);
			}
			
			m_requestCookies.add(cookie);
		}
	}
	
	/**
	 * Sets the response cookies
	 * @param cookies The response cookies
	 */
	public void setResponseCookies(List<Cookie> cookies)
	{
		m_responseCookies = cookies;
	}
	
	/**
	 * Finds the value of a response cookie
	 * @param name The cookie name
	 * @return The cookie value, null when there is no such cookie
	 */
	public String findCookieValueFromResponseCookies(String name)
	{
		if (m_responseCookies != null)
		{
			for (Cookie cookie : m_responseCookies)
			{
				if (cookie.getName().equals(name))
					return cookie.getValue();
			}
		}
		
		return null;
	}
	
	/**
	 * Gets the http request: a post with the json body or the form fields, else a get
	 * @return The http request
	 */
	public HttpUriRequest getHttp()
	{
		HttpUriRequest request = null;
		
		if (m_isPostType)
		{
			HttpPost post = new HttpPost(getUrl());
			if (m_jsonData != null)
			{
				StringEntity entity = new StringEntity(m_jsonData.toString(), "UTF-8");
				entity.setContentType("application/json; charset=UTF-8");
				post.setEntity(entity);
			}
			else if (m_formFields != null)
			{
				post.setEntity(new UrlEncodedFormEntity(m_formFields, Consts.UTF_8));
			}
			
			request = post;
		}
		else
		{
			request = new HttpGet(getUrl());
		}
		
		//send the request cookies as one header, e.g. "a=1; b=2"
		if (!m_requestCookies.isEmpty())
		{
			StringBuilder header = new StringBuilder();
			for (Cookie cookie : m_requestCookies)
			{
				if (header.length() > 0)
					header.append("; ");
				
				header.append(cookie.getName()).append('=').append(cookie.getValue());
			}
			
			request.setHeader("Cookie", header.toString());
		}
		
		return request;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return String.format("%s %s", (m_isPostType ? "POST" : "GET"), getUrl());
	}
}

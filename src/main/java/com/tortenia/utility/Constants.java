/*
 * Shared constants: log tag, CRLF line break, exception upload endpoint, and the SQLite database
 * and table names holding stored exceptions.
 */
package com.tortenia.utility;

public class Constants 
{
	public static final String TAG = "org.sample.utility";
	public static final String NEW_LINE = "\r\n";
	
	public static final String SERVICE_EXCEPTION_URL = "https://service.example/service/exception/";
	
	public static final String EXCEPTION_DATABASE_NAME = "Exception"; 
	public static final String EXCEPTION_TABLE_NAME = "Exception";
}

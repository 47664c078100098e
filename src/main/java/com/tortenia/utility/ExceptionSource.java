/*
 * Records uncaught exceptions in a private SQLite database and provides loading and deletion of
 * the stored records. registerSource installs an instance as the process-wide default
 * uncaught-exception handler. On a crash the handler inserts a row, logs the throwable, then
 * passes it to the handler it replaced. Each public static operation opens the database, does one
 * step and closes it again, so callers never hold a connection. Rows hold Id (random UUID text),
 * Message, StackTrace and UpdateDate in epoch milliseconds, and the table is created on the first
 * insert.
 */
package com.tortenia.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class ExceptionSource implements UncaughtExceptionHandler
{
	private Context m_context = null;
	private String m_url = null;
	// The handler this one replaces, read when registerSource creates it.
	private UncaughtExceptionHandler m_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	
	public ExceptionSource(Context context)
	{
		m_context = context;
	}
	
	public static void registerSource(final Context context)
	{
		// Installation runs on a new thread, so the handler may not be in place yet when
		// registerSource returns.
		new Thread()
		{
			@Override
			public void run()
			{
				UncaughtExceptionHandler exceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
				// When the current default is already an ExceptionSource nothing is installed, so
				// repeated calls such as each UtilityActivity.onStart add no further wrapper.
				if (!(exceptionHandler instanceof ExceptionSource))
					Thread.setDefaultUncaughtExceptionHandler(new ExceptionSource(context));
			}
		}.start();
	}
	
	public static boolean deleteException(final Context context, final ExceptionItem exceptionItem)
	{
		// Stays false when the database can't be opened or the delete fails.
		boolean result = false;
		SQLiteDatabase database = internalOpenOrCreateDatabase(context);
		if (database != null)
		{
			result = internalDeleteException(database, exceptionItem);
			internalCloseDatabase(database);
		}
		
		return result;
	}
	
	public static ArrayList<ExceptionItem> loadExceptionCollection(final Context context)
	{
		// Stays null when the database can't be opened.
		ArrayList<ExceptionItem> result = null;
		SQLiteDatabase database = internalOpenOrCreateDatabase(context);
		if (database != null)
		{
			result = internalLoadExceptionItemCollection(database);
			internalCloseDatabase(database);
		}
		
		return result;		
	}	
	
	public static Boolean createException(final Context context, final Throwable throwable)
	{
		Boolean result = false;
		SQLiteDatabase database = internalOpenOrCreateDatabase(context);
		if (database != null)
		{
			result = internalCreateException(database, throwable);
			internalCloseDatabase(database);
		}
		
		return result;
	}		
	
	private static boolean internalDeleteException(final SQLiteDatabase database, final ExceptionItem exceptionItem)
	{
		boolean result = true;
		
		try
		{
			// Formatting the UUID with %s yields the same text that was stored in Id at insert, so
			// the row matches.
			String sqlDeleteCommand = String.format("DELETE FROM %s WHERE Id = '%s'", Constants.EXCEPTION_TABLE_NAME, exceptionItem.getIndex());
	        database.execSQL(sqlDeleteCommand);		
		}
		catch (Exception ex)
		{
			Utility.log(ex);
			result = false;			
		}
		
		return result;		
	}
	
	private static Boolean internalCreateException(final SQLiteDatabase database, final Throwable throwable)
	{
		// Short-circuits: the table is created only when the lookup doesn't find it, and the
		// insert runs only if the table is then present.
		Boolean result = internalTableExist(database) || internalCreateExceptionTable(database);										
    	if (result)
    	{
    		ContentValues values = internalCreateInsertValue(throwable);
    		result = internalCreateException(database, values);
        }    	
    	
    	return result;
	}	
	
	
	private static Boolean internalCreateException(final SQLiteDatabase database, final ContentValues values)
	{
		Boolean result = false;
		
		try
		{
			// insertOrThrow raises on failure, for example a constraint violation; the failure is
			// logged and reported as false.
			database.insertOrThrow(Constants.EXCEPTION_TABLE_NAME, null, values);
			result = true;
		}
		catch (Exception ex)
		{
			Utility.log(ex);
		}
		
		return result;
	}
	
	private static ContentValues internalCreateInsertValue(final Throwable throwable)
	{
		ContentValues values = new ContentValues();
        // Keys match the created columns; Message is the throwable's toString, its class name
        // followed by its message when there is one.
        values.put("Id", UUID.randomUUID().toString());
        values.put("Message", throwable.toString());
        values.put("StackTrace", internalGetStackTrace(throwable.getStackTrace()));					        
        values.put("UpdateDate", new Date().getTime());
        
        return values;
	}		
	
	private static String internalGetStackTrace(final StackTraceElement[] stackTraceElements)
	{
		StringBuilder stringBuilder = new StringBuilder();		
		
		// One frame per line, each ending in \n; an empty trace gives an empty string.
		for (int i = 0; i < stackTraceElements.length; i++)  
        {  
			stringBuilder.append(stackTraceElements[i].toString() + "\n");  
        }
		
		return stringBuilder.toString();
	}
	
	private static Boolean internalCreateExceptionTable(final SQLiteDatabase database)
	{
		Boolean result = false;
		
		try
		{
	        String sqlCreateCommand = String.format("CREATE TABLE IF NOT EXISTS %s (Id TEXT PRIMARY KEY, Message TEXT NOT NULL, StackTrace INTEGER NOT NULL, UpdateDate INTEGER NOT NULL)", Constants.EXCEPTION_TABLE_NAME);
	        database.execSQL(sqlCreateCommand);
	        result = true;
		}
		catch (Exception ex)
		{
			Utility.log(ex);
		}
		
		return result;
	}
	
	/**
	 * True only when name exactly equals an entry of context.databaseList(); the compareTo check
	 * is case-sensitive.
	 */
	private static Boolean databaseExist(final Context context, final String name) 
	{
        String[] databaseList = context.databaseList();
        for (String datbase : databaseList) 
        {
            if (datbase.compareTo(name) == 0) 
                return true;            
        }
        
        return false;
    }
		
	private static SQLiteDatabase internalOpenOrCreateDatabase(Context context)
	{
		SQLiteDatabase database = null;
		
		try
		{
			// MODE_PRIVATE keeps the file private to this app; a failure is logged and returns
			// null, which every public method treats as nothing done.
			database = context.openOrCreateDatabase(Constants.EXCEPTION_DATABASE_NAME, Context.MODE_PRIVATE, null);			
		}
		catch (Exception ex)
		{
			Utility.log(ex);
		}
		
		return database;
	}
	
	private static void internalCloseDatabase(SQLiteDatabase database)
	{
		try
		{
			if (database != null && database.isOpen())
				database.close();
		}
		catch (Exception ex)
		{
			Utility.log(ex);
		}
	}
	
	private static Boolean internalTableExist(final SQLiteDatabase database)
	{
    	// Lists every table name and compares each exactly with EXCEPTION_TABLE_NAME; the cursor
    	// is closed on both the found and the not-found paths.
    	Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", new String[] { });
    	if (cursor != null)
    	{
	    	if (cursor.moveToFirst())
	    	{
	            while (!cursor.isAfterLast()) 
	            {
	                if (cursor.getString(0).compareTo(Constants.EXCEPTION_TABLE_NAME) == 0) 
	                {
	                	cursor.close();
	                	return true;
	                }       
	                
	                cursor.moveToNext();
	            }
	    	}
    	
	    	cursor.close();
    	}
    	
    	return false;
	}
	
	private static ArrayList<ExceptionItem> internalLoadExceptionItemCollection(final SQLiteDatabase database)
	{		
		ArrayList<ExceptionItem> exceptionCollection = null;
		
		try
		{
			// A missing table returns null rather than an empty list; an existing table with no
			// rows returns an empty list.
			if (internalTableExist(database))
			{
				// Newest records come first, ordered by UpdateDate.
				String selectQuery = String.format("SELECT * FROM %s ORDER BY UpdateDate DESC", Constants.EXCEPTION_TABLE_NAME);
		        Cursor cursor = database.rawQuery(selectQuery, null);
		        
		        exceptionCollection = new ArrayList<ExceptionItem>();
		        if (cursor.moveToFirst())
		        {
		            do 
		            {
		            	ExceptionItem exceptionItem = internalLoadExceptionItem(cursor);
		            	if (exceptionItem != null)
		            		exceptionCollection.add(exceptionItem);
		            }
		            while (cursor.moveToNext());
		        }
		        
		        cursor.close();
			}				
		}
		catch (Exception ex)
		{
			Utility.log(ex);
			// Any failure, including an Id that isn't a valid UUID, discards the whole list and
			// returns null.
			exceptionCollection = null;
		}
		
		return exceptionCollection;
	}	
	
	private static ExceptionItem internalLoadExceptionItem(final Cursor cursor)
	{
		ExceptionItem exceptionItem = new ExceptionItem();
		// Columns are read by position because the query is SELECT *, so this relies on the create
		// order Id, Message, StackTrace, UpdateDate.
		exceptionItem.setIndex(UUID.fromString(cursor.getString(0)));
		exceptionItem.setMessage(cursor.getString(1));
		exceptionItem.setStackTrace(cursor.getString(2));
		exceptionItem.setDate(new Date(cursor.getLong(3)));   
	    
		return exceptionItem;
	}	
	
	@Override
	public void uncaughtException(Thread thread, Throwable throwable) 
	{	
		// Stores the crash before logging it, then passes it on to the earlier handler.
		createException(m_context, throwable);
		Log.e(Constants.TAG, throwable.toString(), throwable);
		if (m_defaultHandler != null)
			m_defaultHandler.uncaughtException(thread, throwable);
	}
}

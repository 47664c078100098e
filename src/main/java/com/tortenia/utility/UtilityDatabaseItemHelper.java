package com.tortenia.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * This class is a utility class which helps application to manage database operations in database objects mode.
 */
public abstract class UtilityDatabaseItemHelper extends SQLiteOpenHelper
{
	//private field(s)
	private Context m_context = null;

	//constructor(s)
	/**
	 * Creates an instance of this class.
	 * @param context The context
	 * @param name The database file name
	 * @param factory The cursor factory
	 * @param version The database version
	 */
	public UtilityDatabaseItemHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
	{
	    super(context, name, factory, version);
	    m_context = context;
	}

	//public method(s)
	/**
	 * Dumps the specified cursor to string
	 * @param cursor The cursor
	 * @return The cursor as string
	 */
	public String cursorToString(Cursor cursor)
	{
		return DatabaseUtils.dumpCursorToString(cursor);
	}

	/**
	 * Gets the context
	 * @return The context
	 */
	public Context getContext()
	{
		return m_context;
	}
	
	/**
	 * Inserts the specified database item into database
	 * @param item The database item
	 * @return The result of operation
	 */
	public Boolean insertItem(UtilityDatabaseItemBase item)
	{
		// Every public operation locks on the class object, not on this instance, so all helper
		// instances in the process share one lock. Each operation opens and closes the database
		// itself, and the shared lock keeps one helper from closing a connection that another
		// helper is still using.
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalInsertItem(item);
		}
	}
	
	/**
	 * Replaces the specified database item into database
	 * @param item The database item
	 * @return The result of operation
	 */
	public Boolean replaceItem(UtilityDatabaseItemBase item)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalReplaceItem(item);
		}
	}
	
	/**
	 * Updates the specified database items which satisfy the specified criteria
	 * @param cls The database item class
	 * @param cv The content values
	 * @param whereClause The where clause
	 * @return The result of operation
	 */
	public <T extends UtilityDatabaseItemBase> Boolean updateItem(Class<T> cls, ContentValues cv, String whereClause)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalUpdateItem(cls, cv, whereClause);
		}
	}
	
	/**
	 * Updates the specified database item
	 * @param item The database item
	 * @return The result of operation
	 */
	public Boolean updateItem(UtilityDatabaseItemBase item)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalUpdateItem(item);
		}
	}

	/**
	 * Deletes the specified database item from database
	 * @param item The database item
	 * @return The result of operation
	 */
	public Boolean deleteItem(UtilityDatabaseItemBase item)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalDeleteItem(item);
		}
	}
	
	/**
	 * Deletes the rows of the specified table which satisfy the specified criteria
	 * @param tableName The table name
	 * @param whereClause The where clause
	 * @return The result of operation
	 */
	public Boolean delete(String tableName, String whereClause)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalDelete(tableName, whereClause);
		}
	}

	/**
	 * Gets the specified database item from database
	 * @param cls The database item class
	 * @return The database item
	 */
	public <T extends UtilityDatabaseItemBase> T selectItem(Class<T> cls)
	{
		return selectItem(null, cls, null, null, null);
	}

	/**
	 * Gets the specified database item from database
	 * @param tableName The table name
	 * @param cls The database item class
	 * @return The database item
	 */
	public <T extends UtilityDatabaseItemBase> T selectItem(String tableName, Class<T> cls)
	{
		return selectItem(tableName, cls, null, null, null);
	}

	/**
	 * Gets the specified database item from database
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @return The database item
	 */
	public <T extends UtilityDatabaseItemBase> T selectItem(Class<T> cls, String whereClause)
	{
		return selectItem(null, cls, whereClause, null, null);
	}

	/**
	 * Gets the specified database item from database
	 * @param tableName The table name
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @return The database item
	 */
	public <T extends UtilityDatabaseItemBase> T selectItem(String tableName, Class<T> cls, String whereClause)
	{
		return selectItem(tableName, cls, whereClause, null, null);
	}

	/**
	 * Gets the specified database item from database
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @param orderClause The order clause
	 * @return The database item
	 */
	public <T extends UtilityDatabaseItemBase> T selectItem(Class<T> cls, String whereClause, String orderClause)
	{
		return selectItem(null, cls, whereClause, orderClause, null);
	}

	/**
	 * Gets the specified database item from database
	 * @param tableName The table name
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @param orderClause The order clause
	 * @return The database item
	 */
	public <T extends UtilityDatabaseItemBase> T selectItem(String tableName, Class<T> cls, String whereClause, String orderClause)
	{
		return selectItem(tableName, cls, whereClause, orderClause, null);
	}

	/**
	 * Gets the specified database item from database
	 * @param tableName The table name
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @param orderClause The order clause
	 * @param limit The limit count
	 * @return The database item
	 */
	public <T extends UtilityDatabaseItemBase> T selectItem(String tableName, Class<T> cls, String whereClause, String orderClause, Integer limit)
	{
		// Returns null when the lookup fails, when nothing matches and when an exception occurs,
		// so a caller cannot tell "not found" from "error".
		T item = null;
		try
		{
			//check table name
			if (Utility.stringIsNullOrEmpty(tableName))
			{
				//create item instance to read the view name
				item = cls.newInstance();
				// Only the view name is used here. If it is empty, the empty name goes on to
				// selectItems, and selectItems then falls back to the table name.
				tableName = item.getParentViewName();
			}

			//select and check result
			ArrayList<T> items = selectItems(tableName, cls, whereClause, orderClause, 1);
			// A null list means the query failed. A list of size 0 means no row matched.
			if ((items == null) || (items.size() != 1))
			{
				return null;
			}

			//get first element
			item = items.get(0);
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
			item = null;
		}

		//return result
		return item;
	}
	
	/**
	 * Gets the database item collection from database
	 * @param cls The database item class
	 * @return The database item collection
	 */
	public <T extends UtilityDatabaseItemBase> ArrayList<T> selectItems(Class<T> cls)
	{
		return selectItems(null, cls, null, null, null);
	}

	/**
	 * Gets the database item collection from database
	 * @param tableName The table name
	 * @param cls The database item class
	 * @return The database item collection
	 */
	public <T extends UtilityDatabaseItemBase> ArrayList<T> selectItems(String tableName, Class<T> cls)
	{
		return selectItems(tableName, cls, null, null, null);
	}

	/**
	 * Gets the database item collection from database
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @return The database item collection
	 */
	public <T extends UtilityDatabaseItemBase> ArrayList<T> selectItems(Class<T> cls, String whereClause)
	{
		return selectItems(null, cls, whereClause, null, null);
	}

	/**
	 * Gets the database item collection from database
	 * @param tableName The table name
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @return The database item collection
	 */
	public <T extends UtilityDatabaseItemBase> ArrayList<T> selectItems(String tableName, Class<T> cls, String whereClause)
	{
		return selectItems(tableName, cls, whereClause, null, null);
	}

	/**
	 * Gets the database item collection from database
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @param orderClause The order clause
	 * @return The database item collection
	 */
	public <T extends UtilityDatabaseItemBase> ArrayList<T> selectItems(Class<T> cls, String whereClause, String orderClause)
	{
		return selectItems(null, cls, whereClause, orderClause, null);
	}

	/**
	 * Gets the database item collection from database
	 * @param tableName The table name
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @param orderClause The order clause
	 * @return The database item collection
	 */
	public <T extends UtilityDatabaseItemBase> ArrayList<T> selectItems(String tableName, Class<T> cls, String whereClause, String orderClause)
	{
		return selectItems(tableName, cls, whereClause, orderClause, null);
	}

	/**
	 * Gets the database item collection from database
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @param orderClause The order clause
	 * @param limit The limit count
	 * @return The database item collection
	 */
	public <T extends UtilityDatabaseItemBase> ArrayList<T> selectItems(Class<T> cls, String whereClause, String orderClause, Integer limit)
	{
		return selectItems(null, cls, whereClause, orderClause, limit);
	}

	/**
	 * Gets the database item collection from database
	 * @param tableName The table name
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @param orderClause The order clause
	 * @param limit The limit count
	 * @return The database item collection
	 */
	public <T extends UtilityDatabaseItemBase> ArrayList<T> selectItems(String tableName, Class<T> cls, String whereClause, String orderClause, Integer limit)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalSelectItems(tableName, cls, whereClause, orderClause, limit);
		}
	}

	/**
	 * Executes the specified query
	 * @param query The query
	 * @return The result of operation
	 */
	public Boolean executeQuery(String query)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalExecuteQuery(query);
		}
	}

	/**
	 * Checks column existence
	 * @param table The table name
	 * @param column The column name
	 * @return The existence status
	 */
	public Boolean checkColumnExists(String table, String column)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalCheckColumnExists(table, column);
		}
	}
	
	/**
	 * Checks table existence
	 * @param tableName The table name
	 * @param sd The readable database
	 * @return The existence status
	 */
	private Boolean checkTableExists(String tableName, SQLiteDatabase sd)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalCheckTableExists(tableName, sd);
		}
	}
	
	/**
	 * Gets the max column value
	 * @param returnDataType The data type of returned value
	 * @param cls The database item class
	 * @param columnName The column name
	 * @return The max column value
	 */
	public <T extends UtilityDatabaseItemBase> Object getMaxColumnValue(Class<?> returnDataType, Class<T> cls, String columnName)
	{
		// A failed reflective instantiation is only logged, and the method returns null, the same
		// as for an empty table.
		Object result = null;
		try
		{
			//create item instance to read the table name
			T item = cls.newInstance();
			
			//get the max value
			result = getMaxColumnValue(returnDataType, item.getParentTableName(), columnName);
		}
		catch (Exception ex)
		{
			Utility.log(m_context, ex);
		}
		
		//return result
		return result;
	}
	
	/**
	 * Gets the max column value
	 * @param returnDataType The data type of returned value
	 * @param tableName The table name
	 * @param columnName The column name
	 * @return The max column value
	 */
	public Object getMaxColumnValue(Class<?> returnDataType, String tableName, String columnName)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalGetMaxColumnValue(returnDataType, tableName, columnName);
		}
	}
	
	/**
	 * Gets the sum column value
	 * @param returnDataType The data type of returned value
	 * @param tableName The table name
	 * @param columnName The column name
	 * @param whereClause The where clause
	 * @return The sum column value
	 */
	public Object getSumColumnValue(Class<?> returnDataType, String tableName, String columnName, String whereClause)
	{
		synchronized (UtilityDatabaseItemHelper.class) 
		{
			return internalGetSumColumnValue(returnDataType, tableName, columnName, whereClause);
		}
	}
	
	//private method(s)
	/**
	 * Inserts the specified database item into database
	 * @param item The database item
	 * @return The result of operation
	 */
	private Boolean internalInsertItem(UtilityDatabaseItemBase item)
	{
		Boolean result = false;
		if (item == null)
		{
			// A null item throws instead of returning false. The null check sits outside the try,
			// so the exception reaches the caller and is not logged.
			throw new NullPointerException();
		}

		//initialize method
		SQLiteDatabase db = null;
		try
		{
			//initialize variable(s)
			db = getWritableDatabase();
			ContentValues cv = item.getContentValues();
			// insertOrThrow surfaces constraint violations as exceptions. The catch below logs
			// them and turns them into false.
			long rowId = db.insertOrThrow(item.getParentTableName(), null, cv);
			// insert returns the new rowid, or -1 on failure. Any rowid of 0 or more counts as
			// success.
			result = (rowId >= 0);
		}
		catch (Exception ex)
		{
			Utility.log(m_context, ex);
			result = false;
		}
		finally
		{
			if (db != null)
			{
				// The database is closed after every call. The next operation reopens it through
				// the helper.
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * Replaces the specified database item into database
	 * @param item The database item
	 * @return The result of operation
	 */
	private Boolean internalReplaceItem(UtilityDatabaseItemBase item)
	{
		Boolean result = false;
		if (item == null)
		{
			throw new NullPointerException();
		}

		//initialize method
		SQLiteDatabase db = null;
		try
		{
			//initialize variable(s)
			db = getWritableDatabase();
			ContentValues cv = item.getContentValues();
			long rowId = db.replaceOrThrow(item.getParentTableName(), null, cv);
			// This test is stricter than the insert test: a rowid of 0 counts as failure here.
			result = (rowId > 0);
		}
		catch (Exception ex)
		{
			Utility.log(m_context, ex);
			result = false;
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	/**
	 * Updates the specified database items which satisfy the specified criteria
	 * @param cls The database item class
	 * @param cv The content values
	 * @param whereClause The where clause
	 * @return The result of operation
	 */
	private <T extends UtilityDatabaseItemBase> Boolean internalUpdateItem(Class<T> cls, ContentValues cv, String whereClause)
	{
		Boolean result = false;
		
		//initialize method
		SQLiteDatabase db = null;
		try
		{
			//initialize instance
			T item = cls.newInstance();

			//check table name
			if (Utility.stringIsNullOrEmpty(item.getParentTableName()))
			{
				// The NullPointerException is thrown only so the catch below logs it and returns
				// false. It never reaches the caller.
				throw new NullPointerException(); 
			}

			//update rows
			db = getWritableDatabase();
			// whereClause is placed into the SQL unchanged and no bind arguments are given, so
			// callers must quote any values themselves. A null whereClause updates every row in
			// the table.
			int rowAffected = db.update(item.getParentTableName(), cv, whereClause, null);
			// Returns false both when no row matched and when an error occurred.
			result = (rowAffected > 0);
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
			result = false;
		}
  		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		
		//return result
		return result;
	}

	/**
	 * Updates the specified database item
	 * @param item The database item
	 * @return The result of operation
	 */
	private Boolean internalUpdateItem(UtilityDatabaseItemBase item)
	{
		Boolean result = false;
		
		//check input parameters
		if (item == null)
		{
			throw new NullPointerException();
		}

		//initialize method
		SQLiteDatabase db = null;
		try
		{
			//update row
			db = getWritableDatabase();
			// The row is matched only by the item's own primary-key clause. A clause that matches
			// nothing gives false, not an exception.
			String whereClause = item.getPrimaryKeyWhereClause();
			ContentValues cv = item.getContentValues();
			int rowAffected = db.update(item.getParentTableName(), cv, whereClause, null);
			result = (rowAffected > 0);
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
			result = false;
		}
  		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		
		//return result
		return result;
	}

	/**
	 * Deletes the specified database item from database
	 * @param item The database item
	 * @return The result of operation
	 */
	private Boolean internalDeleteItem(UtilityDatabaseItemBase item)
	{
		Boolean result = false;
		
		//check input parameters
		if (item == null)
		{
			throw new NullPointerException();
		}

		//initialize method
		SQLiteDatabase db = null;
		try
		{
			//delete row
			db = getWritableDatabase();
			String whereClause = item.getPrimaryKeyWhereClause();
			int rowDeleted = db.delete(item.getParentTableName(), whereClause, null);
			result = (rowDeleted > 0);
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
			result = false;
		}
  		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		
		//return result
		return result;
	}

	/**
	 * Deletes the rows of the specified table which satisfy the specified criteria
	 * @param tableName The table name
	 * @param whereClause The where clause
	 * @return The result of operation
	 */
	private Boolean internalDelete(String tableName, String whereClause)
	{
		Boolean result = false;

		//initialize method
		SQLiteDatabase db = null;
		try
		{
			//delete rows
			db = getWritableDatabase();
			// A null whereClause deletes all rows. The result is still false when the table was
			// already empty.
			int rowDeleted = db.delete(tableName, whereClause, null);
			result = (rowDeleted > 0);
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
			result = false;
		}
  		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		
		//return result
		return result;
	}

	/**
	 * Gets the database item collection from database
	 * @param tableName The table name
	 * @param cls The database item class
	 * @param whereClause The where clause
	 * @param orderClause The order clause
	 * @param limit The limit count
	 * @return The database item collection
	 */
	private <T extends UtilityDatabaseItemBase> ArrayList<T> internalSelectItems(String tableName, 
			Class<T> cls, String whereClause, String orderClause, Integer limit)
	{
		//initialize method
		ArrayList<T> result = null;						//the result
		SQLiteDatabase db = null;						//the database instance
		Cursor cursor = null;							//the cursor
		
		//check database object
		if (cls == null)
		{
			throw new NullPointerException();
		}
		
		try
		{
			//initialize method variable(s)
			result = null;

			//check table name
			if (Utility.stringIsNullOrEmpty(tableName))
			{
				//create item instance to read the view or table name
				T item = cls.newInstance();

				//check view
				tableName = item.getParentViewName();
				if (Utility.stringIsNullOrEmpty(tableName))
				{
					//select from table
					tableName = item.getParentTableName();
				}
			}

			//check table name string
			if (Utility.stringIsNullOrEmpty(tableName))
			{
				throw new NullPointerException(); 
			}

			//build sql code
			db = getReadableDatabase();
			// Every part is formatted straight into the SQL text, so the table name, the where
			// clause and the order clause must already be valid SQL. A missing part leaves extra
			// spaces, which SQLite ignores. For example, a limit of 1 with no where or order gives
			// "SELECT * FROM t   LIMIT 1".
			String query = String.format("SELECT * FROM %s %s %s %s", tableName,
							(whereClause == null ? "" : String.format("WHERE %s", whereClause)),
							(orderClause == null ? "" : String.format("ORDER BY %s", orderClause)),
							(limit == null ? "" : String.format("LIMIT %s", limit)));
			cursor = db.rawQuery(query, null);
			if (cursor != null)
			{
				//initialize variable(s)
				result = new ArrayList<T>();

				//read data
				if (cursor.moveToFirst())
				{
					do
					{
						//initialize variable(s)
						T item = cls.newInstance();
						// A fresh instance is made for each row, so the class needs a public
						// no-argument constructor. The null check below can never fail after
						// newInstance.
						item.readFromCursor(cursor);

						//add item to list
						if (item != null)
						{
							result.add(item);
						}
					}
					while (cursor.moveToNext());
				}
			}
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
			// Any failure, including one partway through reading rows, throws away the rows read
			// so far and returns null, not a partial list.
			result = null;
		}
  		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}

			if (db != null)
			{
				db.close();
			}
		}
		
		//return result
		return result;
	}
	
	/**
	 * Executes the specified query
	 * @param query The query
	 * @return The result of operation
	 */
	private Boolean internalExecuteQuery(String query)
	{
		//initialize variables
		SQLiteDatabase db = null;
		
		try
		{
			//execute query
			db = getReadableDatabase();
			db.execSQL(query);

			//result
			return true;
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
			return false;
		}
  		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * Checks column existence
	 * @param table The table name
	 * @param column The column name
	 * @return The existence status
	 */
	private Boolean internalCheckColumnExists(String table, String column)
	{
		//initialize variables
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try
		{
			//open read only database
			db = getReadableDatabase();
			cursor = db.rawQuery(String.format("PRAGMA table_info(%s)", table), null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					do
					{
						String columnName = cursor.getString(1);
						// The comparison ignores case because SQLite column names are
						// case-insensitive.
						if (columnName.equalsIgnoreCase(column))
						{
							return true;
						}
					}
					while (cursor.moveToNext());
				}
			}
			
			//not found
			return false;
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
			return false;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			
			if (db != null)
			{
				db.close();
			}
		}
	}
	
	/**
	 * Checks table existence
	 * @param tableName The table name
	 * @param sd The readable database
	 * @return The existence status
	 */
	private Boolean internalCheckTableExists(String tableName, SQLiteDatabase sd)
	{
		// When the caller passes sd, that connection is used and is never closed here. Neither the
		// cursor nor a self-opened database is closed in this method.
		try
		{
			//initialize variables
			SQLiteDatabase db = (sd == null ? getReadableDatabase() : sd);

			//execute query
			Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?", new String[] { tableName });
			if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst())
			{
				String tableName2 = cursor.getString(0);
				// sqlite_master matches tbl_name with case-sensitive "=", so this recheck only
				// confirms the exact match.
				return tableName.equalsIgnoreCase(tableName2);
			}
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
		}
		return false;
	}
	
	/**
	 * Gets the max column value
	 * @param returnDataType The data type of returned value
	 * @param cls The database item class
	 * @param columnName The column name
	 * @return The max column value
	 */
	private <T extends UtilityDatabaseItemBase> Object internalGetMaxColumnValue(Class<?> returnDataType, Class<T> cls, String columnName)
	{
		Object result = null;
		try
		{
			//create item instance to read the table name
			T item = cls.newInstance();
			
			//get the max value
			result = getMaxColumnValue(returnDataType, item.getParentTableName(), columnName);
		}
		catch (Exception ex)
		{
			Utility.log(m_context, ex);
		}
		
		//return result
		return result;
	}
	
	/**
	 * Gets the max column value
	 * @param returnDataType The data type of returned value
	 * @param tableName The table name
	 * @param columnName The column name
	 * @return The max column value
	 */
	private Object internalGetMaxColumnValue(Class<?> returnDataType, String tableName, String columnName)
	{
		//initialize variables
		Object result = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try
		{
			//open read only database
			db = getReadableDatabase();
			// MAX over an empty table gives one row holding NULL. That case is caught below and
			// returns null.
			cursor = db.rawQuery(String.format("SELECT MAX(%s) FROM %s ", columnName, tableName), null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					if (cursor.isNull(0))
					{
						//no data
						return result;
					}
					
					//read data
					int fieldIndex = 0;
					// Dates are read as a long number of milliseconds, the unit that
					// java.util.Date expects. An unsupported returnDataType leaves the result
					// null.
					if (returnDataType.equals(Date.class))
					{
						long milliseconds = cursor.getLong(fieldIndex);
						result = new Date(milliseconds);
					}
					else if (returnDataType.equals(Long.class))
					{
						result = cursor.getLong(fieldIndex);
					}
					else if (returnDataType.equals(String.class))
					{
						result = cursor.getString(fieldIndex);
					}
					else if (returnDataType.equals(Integer.class))
					{
						result = cursor.getInt(fieldIndex);
					}
					else if (returnDataType.equals(Float.class))
					{
						result = cursor.getFloat(fieldIndex);
					}
					else if (returnDataType.equals(Double.class))
					{
						result = cursor.getDouble(fieldIndex);
					}
				}
			}
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			
			if (db != null)
			{
				db.close();
			}
		}
		
		//return result
		return result;
	}
	
	/**
	 * Gets the sum column value
	 * @param returnDataType The data type of returned value
	 * @param tableName The table name
	 * @param columnName The column name
	 * @param whereClause The where clause
	 * @return The sum column value
	 */
	private Object internalGetSumColumnValue(Class<?> returnDataType, String tableName, String columnName, String whereClause)
	{
		//initialize variables
		Number result = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try
		{
			//open read only database
			db = getReadableDatabase();
			// When whereClause is null the string ends in a trailing space, which is harmless. SUM
			// of no rows is NULL, and the method then returns null, not 0.
			cursor = db.rawQuery(String.format("SELECT SUM(%s) FROM %s %s", columnName, tableName,
					(whereClause == null ? "" : String.format("WHERE %s", whereClause))), null);
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					if (cursor.isNull(0))
					{
						//no data
						return result;
					}
					
					//read data
					int fieldIndex = 0;
					// String and Date are not handled for sums. Such types give null, just as an
					// empty result does.
					if (returnDataType.equals(Long.class))
					{
						result = cursor.getLong(fieldIndex);
					}
					else if (returnDataType.equals(Integer.class))
					{
						result = cursor.getInt(fieldIndex);
					}
					else if (returnDataType.equals(Float.class))
					{
						result = cursor.getFloat(fieldIndex);
					}
					else if (returnDataType.equals(Double.class))
					{
						result = cursor.getDouble(fieldIndex);
					}
				}
			}
		}
		catch(Exception ex)
		{
			Utility.log(m_context, ex);
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			
			if (db != null)
			{
				db.close();
			}
		}
		
		//return result
		return result;
	}
	
	//abstract method(s)
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public abstract void onCreate(SQLiteDatabase db);

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}

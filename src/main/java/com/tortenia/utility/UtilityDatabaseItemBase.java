package com.tortenia.utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

// abstract class UtilityDatabaseItemBase: Класс содержит базовые методы сущности
public abstract class UtilityDatabaseItemBase implements Parcelable {
	// переменные класса сущности
	private Date m_createDate = null;
	private Date m_updateDate = null;

	// свойства класса сущности
	public Date getCreateDate() {
		return m_createDate;
	}
	public void setCreateDate(Date createDate) {
		m_createDate = createDate;
	}
	public Date getUpdateDate() {
		return m_updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		m_updateDate = updateDate;
	}
	
	// Класс сущности android.os.Parcelable
	public abstract void writeToParcel(Parcel out, int flags);
	public abstract void readFromParcel(Parcel in);
	/**
	 * Returns 0 because there are no special objects such as file descriptors in the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	// Класс сущности database
	public abstract ContentValues getContentValues();
	public abstract void readFromCursor(Cursor c);	
	
	// Класс сущности JSON
	public abstract void fromJsonObject(JSONObject json) throws JSONException;
	public abstract JSONObject toJsonObject() throws JSONException;
	
	// Класс сущности зависимости объекта от таблиц
	public abstract String getParentTableName();
	public abstract String getParentViewName();
	public abstract String getPrimaryKedColumnName();
	/**
	 * Used to select this row by its primary key in update or delete queries.
	 */
	public abstract String getPrimaryKeyWhereClause();
}

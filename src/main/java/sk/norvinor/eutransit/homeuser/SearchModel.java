/*
 * Parcelable search filter that the search screen fills and turns into an SQL WHERE clause by
 * calling getWhereClause. Each field that is set adds one condition, and the conditions are joined
 * with AND.
 */
package sk.norvinor.eutransit.homeuser;

import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tortenia.utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Search filter over RoadTable; a field left null or empty adds no condition.
 */
public class SearchModel implements Parcelable
{
	// ========================================================================================
	// PRIVATE FIELDS
	// ========================================================================================

	private String m_from = null;
	private String m_to = null;
	private String m_carrierName = null;
	private Date m_date = null;

	/**
	 * createFromParcel must read the fields in the order writeToParcel writes them (from, to,
	 * carrier name, date). Changing one order without the other mixes up the values.
	 */
	public static final Parcelable.Creator<SearchModel> CREATOR = new Parcelable.Creator<SearchModel>()
	{
		@Override
		public SearchModel createFromParcel(Parcel source)
		{
			SearchModel model = new SearchModel();
			model.m_from = source.readString();
			model.m_to = source.readString();
			model.m_carrierName = source.readString();
			model.m_date = (Date) source.readSerializable();
			return model;
		}

		@Override
		public SearchModel[] newArray(int size)
		{
			return new SearchModel[size];
		}
	};

	// ================================================================================
	// PUBLIC METHODS
	// ================================================================================

	public String getFrom()
	{
		return m_from;
	}

	public void setFrom(String value)
	{
		m_from = value;
	}

	public String getTo()
	{
		return m_to;
	}

	public void setTo(String value)
	{
		m_to = value;
	}

	public void setCarrierName(String value)
	{
		m_carrierName = value;
	}

	public Date getDate()
	{
		return m_date;
	}

	public void setDate(Date value)
	{
		m_date = value;
	}

	/**
	 * Regions holds lower-case region ids, each with a space on both sides; DateTime is in ms and
	 * must fall on the chosen day. Returns null when there is no condition.
	 */
	public String getWhereClause()
	{
		ArrayList<String> conditions = new ArrayList<String>();
		if (!Utility.stringIsNullOrEmpty(m_from))
		{
			// The value is lower-cased to match the stored ids, and it is wrapped in spaces and %
			// wildcards. "Brno" gives the pattern '% brno %', which matches " bratislava brno
			// praha " but not a region whose id only contains "brno" inside a longer word.
			// sqlEscapeString adds the quotes and doubles any quote in the input.
			conditions.add("Regions LIKE " + DatabaseUtils.sqlEscapeString("% " + m_from.toLowerCase() + " %"));
		}
		if (!Utility.stringIsNullOrEmpty(m_to))
		{
			conditions.add("Regions LIKE " + DatabaseUtils.sqlEscapeString("% " + m_to.toLowerCase() + " %"));
		}
		if (!Utility.stringIsNullOrEmpty(m_carrierName))
		{
			// Carrier names are compared exactly, without lower-casing.
			conditions.add("CarrierName = " + DatabaseUtils.sqlEscapeString(m_carrierName));
		}
		if (m_date != null)
		{
			// The day bounds use the device's default time zone. For a search date of 14:30 on the
			// 31st, the range runs from midnight on the 31st to midnight on the 1st of the next
			// month.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(m_date);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			long dayStart = calendar.getTimeInMillis();
			// Adding a calendar day, rather than a fixed 24 h, keeps the end at midnight even on a
			// day when the clock shifts.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			conditions.add("DateTime >= " + dayStart + " AND DateTime < " + calendar.getTimeInMillis());
		}
		// With from "Brno" and carrier "X", this returns "Regions LIKE '% brno %' AND CarrierName
		// = 'X'".
		return conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(m_from);
		dest.writeString(m_to);
		dest.writeString(m_carrierName);
		// The Date travels as a Serializable, so a null date is also written and comes back as
		// null.
		dest.writeSerializable(m_date);
	}
}

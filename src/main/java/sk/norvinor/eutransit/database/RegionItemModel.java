package sk.norvinor.eutransit.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityDatabaseItemBase;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of RegionTable. It is filled from server JSON or a cursor and written back through
 * ContentValues.
 */
public class RegionItemModel  extends UtilityDatabaseItemBase {
    // region field members
    private static final String PARENT_VIEW_NAME = DatabaseHelper.REGION_TABLE_NAME;
    private static final String PARENT_TABLE_NAME = DatabaseHelper.REGION_TABLE_NAME;

    private UUID m_idRegion = null;
    private String m_regionName = null;
    private String m_countryName = null;
    private String m_countryCode = null;
    private Date m_updateDate = null;

    // endregion

    // region gettes abd setters

    /**
     * Get id region
     *
     * @return
     */
    public UUID getIdRegion() {
        return m_idRegion;
    }

    /**
     * Set id region
     *
     * @param value
     */
    public void setIdRegion(UUID value) {
        m_idRegion = value;
    }

    /**
     * Get region name
     *
     * @return
     */
    public String getRegionName() {
        return m_regionName;
    }

    /**
     * Set region name
     *
     * @param value
     */
    public void setRegionName(String value) {
        m_regionName = value;
    }

    /**
     * Get country name
     *
     * @return
     */
    public String getCountryName() {
        return m_countryName;
    }

    /**
     * Set country name
     *
     * @param value
     */
    public void setCountryName(String value) {
        m_countryName = value;
    }

    /**
     * Get country code
     *
     * @return
     */
    public String getCountryCode() {
        return m_countryCode;
    }

    /**
     * Set country code
     *
     * @param value
     */
    public void setCountryCode(String value) {
        m_countryCode = value;
    }

    /**
     * Get update date
     *
     * @return
     */
    @Override
    public Date getUpdateDate() {
        return m_updateDate;
    }

    /**
     * Set update date
     *
     * @param value
     */
    @Override
    public void setUpdateDate(Date value) {
        m_updateDate = value;
    }

    // endregion

    // region base model abstract method

    /**
     * Get table name
     *
     * @return
     */
    @Override
    public String getParentTableName() {
        return PARENT_TABLE_NAME;
    }

    /**
     * Get view name
     *
     * @return
     */
    @Override
    public String getParentViewName() {
        return PARENT_VIEW_NAME;
    }

    // endregion

    // region item base abstract method

    /**
     * Get table primary key column name
     *
     * @return
     */
    @Override
    public String getPrimaryKedColumnName() {
        return "IdRegion";
    }

    /**
     * Get primary key where clause
     *
     * @return
     */
    @Override
    public String getPrimaryKeyWhereClause() {
        // UUID.toString gives the lowercase hyphenated form, the same text getContentValues
        // stores, so the quoted comparison matches the key. A null id renders as 'null' and
        // matches no row.
        return String.format("%s = '%s'", getPrimaryKedColumnName(), getIdRegion());
    }

    /**
     * Fill content values
     *
     * @return
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        // The id and both dates must be set before this call, because a null in any of them throws
        // here. Keys must match the column names in DatabaseHelper, including "CcountryCode".
        contentValues.put("IdRegion", getIdRegion().toString());
        contentValues.put("RegionName", getRegionName());
        contentValues.put("CountryName", getCountryName());
        contentValues.put("CcountryCode", getCountryCode());
        contentValues.put("CreateDate", getCreateDate().getTime());
        contentValues.put("UpdateDate", getUpdateDate().getTime());
        return contentValues;
    }

    /**
     * Fill item
     *
     * @param cursor
     */
    @Override
    public void readFromCursor(Cursor cursor) {
        // fill table values
        setIdRegion(UUID.fromString(cursor.getString(0)));
        // Positions 0 to 5 follow the CREATE TABLE order, so the cursor must carry every column in
        // that order.
        setRegionName(cursor.getString(1));
        setCountryName(cursor.getString(2));
        setCountryCode(cursor.getString(3));
        // Dates are stored as epoch milliseconds from Date.getTime and rebuilt from them.
        setCreateDate(new Date(cursor.getLong(4)));
        setUpdateDate(new Date(cursor.getLong(5)));
    }

    /**
     * Fill item
     *
     * @param item
     */
    @Override
    public void readFromParcel(Parcel item) {
    }

    /**
     * Fill item
     *
     * @param item
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel item, int flags) {
    }

    /**
     * Fill json object
     * @return
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        // not implemented yet
        return null;
    }

    /**
     * Fill object from json data
     *
     * @param jsonData
     * @throws JSONException
     */
    @Override
    public void fromJsonObject(JSONObject jsonData) throws JSONException {
        // Any missing key makes getString throw JSONException. The JSON key is "CountryCode",
        // while the column is "CcountryCode".
        setIdRegion(UUID.fromString(jsonData.getString("IdRegion").toLowerCase()));
        setRegionName(jsonData.getString("RegionName"));
        setCountryName(jsonData.getString("CountryName"));
        setCountryCode(jsonData.getString("CountryCode"));
        setCreateDate(Utility.convertStringToDate(jsonData.getString("CreateDateProxy")));
        setUpdateDate(Utility.convertStringToDate(jsonData.getString("UpdateDateProxy")));
    }

    /**
     * Get item name
     *
     * @return
     */
    @Override
    public String toString() {
        if (getCountryName() != null && getRegionName() != null) {
            // Names that are equal ignoring case collapse to the upper-cased country, e.g.
            // "Slovakia"/"slovakia" gives "SLOVAKIA", while "Slovakia"/"Nitra" gives "Slovakia -
            // Nitra". If either name is null the result is an empty string.
            return  getCountryName().equalsIgnoreCase(getRegionName()) ?
                    String.format("%s", getCountryName().toUpperCase()) : String.format("%s - %s", getCountryName(), getRegionName());
        } else {
            return "";
        }
    }

    // endregion

    // region static methods

    /**
     * Parse
     *
     * @param jsonData
     * @return
     */
    public static RegionItemModel parse(JSONObject jsonData) throws JSONException {
        // If fromJsonObject throws, the exception propagates and the partly filled item is never
        // returned.
        RegionItemModel item = new RegionItemModel();
        item.fromJsonObject(jsonData);
        return item;
    }

    // endregion
}

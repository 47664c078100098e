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
 * One row of RoadTable. It is filled from server JSON or a cursor and written back through
 * ContentValues.
 */
public class RoadItemModel extends UtilityDatabaseItemBase {
    // region field members
    private static final String PARENT_VIEW_NAME = DatabaseHelper.ROAD_TABLE_NAME;
    private static final String PARENT_TABLE_NAME = DatabaseHelper.ROAD_TABLE_NAME;

    private UUID m_idRoad = null;
    private String m_carrierName = null;
    private String m_carrierContactPerson = null;
    private String m_carrierTel = null;
    private String m_carrierEmail = null;
    private String m_direction = null;
    private String m_items = null;
    /**
     * Boxed Double, so a missing price can stay null and be written as SQL NULL.
     */
    private Double m_defaultPrice = null;
    private String m_regions = null;
    private Date m_dateTime = null;
    private String m_description = null;
    private String m_fromItem = null;
    private String m_toItem = null;
    private Date m_createDate = null;
    private Date m_updateDate = null;

    // endregion

    // region gettes and setters

    /**
     * Get id road
     *
     * @return
     */
    public UUID getIdRoad() {
        return m_idRoad;
    }

    /**
     * Set id road
     *
     * @param value
     */
    public void setIdRoad(UUID value) {
        m_idRoad = value;
    }

    /**
     * Get carrier name
     *
     * @return
     */
    public String getCarrierName() {
        return m_carrierName;
    }

    /**
     * Set carrier name
     *
     * @param value
     */
    public void setCarrierName(String value) {
        m_carrierName = value;
    }

    /**
     * Get carrier contact person
     *
     * @return
     */
    public String getCarrierContactPerson() {
        return m_carrierContactPerson;
    }

    /**
     * Set carrier contact person
     *
     * @param value
     */
    public void setCarrierContactPerson(String value) {
        m_carrierContactPerson = value;
    }

    /**
     * Get carrier tel
     *
     * @return
     */
    public String getCarrierTel() {
        return m_carrierTel;
    }

    /**
     * Set carrier tel
     *
     * @param value
     */
    public void setCarrierTel(String value) {
        m_carrierTel = value;
    }

    /**
     * Get carrier email
     *
     * @return
     */
    public String getCarrierEmail() {
        return m_carrierEmail;
    }

    /**
     * Set carrier email
     *
     * @param value
     */
    public void setCarrierEmail(String value) {
        m_carrierEmail = value;
    }

    /**
     * Get road regions
     *
     * @return
     */
    public String getRegions() {
        return m_regions;
    }

    /**
     * Set road regions
     * @param value
     */
    public void setRegions(String value) {
        m_regions = value;
    }

    /**
     * Get direction
     *
     * @return
     */
    public String getDirection() {
        return m_direction;
    }

    /**
     * Set direction
     *
     * @param value
     */
    public void setDirection(String value) {
        m_direction = value;
    }

    /**
     * Get transport items
     *
     * @return
     */
    public String getItems() {
        return m_items;
    }

    /**
     * Set transport items
     *
     * @param value
     */
    public void setItems(String value) {
        m_items = value;
    }

    /**
     * Get date time
     *
     * @return
     */
    public Date getDateTime() {
        return m_dateTime;
    }

    /**
     * Set date time
     *
     * @param value
     */
    public void setDateTime(Date value) {
        m_dateTime = value;
    }

    /**
     * Get description
     *
     * @return
     */
    public String getDescription() {
        return m_description;
    }

    /**
     * Set description
     *
     * @param value
     */
    public void setDescription(String value) {
        m_description = value;
    }

    /**
     * Get road from point
     *
     * @return
     */
    public String getFromItem() {
        return m_fromItem;
    }

    /**
     * Set road from point
     *
     * @param value
     */
    public void setFromItem(String value) {
        m_fromItem = value;
    }

    /**
     * Get road to point
     *
     * @return
     */
    public String getToItem() {
        return m_toItem;
    }

    /**
     * Set road to point
     *
     * @param value
     */
    public void setToItem(String value) {
        m_toItem = value;
    }

    /**
     * Get create date
     *
     * @return
     */
    @Override
    public Date getCreateDate() {
        return m_createDate;
    }

    /**
     * Set create date
     *
     * @param value
     */
    @Override
    public void setCreateDate(Date value) {
        m_createDate = value;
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

    /**
     * GET DEFAULT PRICE
     * @return
     */
    public Double getDefaultPrice() {
        return m_defaultPrice;
    }

    /**
     * Set defult price
     *
     * @param value
     */
    public void setDefaultPrice(Double value) {
        m_defaultPrice = value;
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
        return "IdRoad";
    }

    /**
     * Get primary key where clause
     *
     * @return
     */
    @Override
    public String getPrimaryKeyWhereClause() {
        // UUID.toString gives the lowercase hyphenated form that getContentValues stores, so the
        // quoted comparison matches the key. A null id renders as 'null' and matches no row.
        return String.format("%s = '%s'", getPrimaryKedColumnName(), getIdRoad());
    }

    /**
     * Fill content values
     *
     * @return
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        // Id, DateTime, CreateDate and UpdateDate must be non-null before this call, or it throws.
        // Description and DefaultPrice may be null and map to the two nullable columns.
        contentValues.put("IdRoad", getIdRoad().toString());
        contentValues.put("CarrierName", getCarrierName());
        contentValues.put("CarrierContactPerson", getCarrierContactPerson());
        contentValues.put("CarrierTel", getCarrierTel());
        contentValues.put("CarrierEmail", getCarrierEmail());
        contentValues.put("Direction", getDirection());
        contentValues.put("Items", getItems());
        contentValues.put("Regions", getRegions());
        contentValues.put("DateTime", getDateTime().getTime());
        // putNull writes an explicit NULL, so an update clears an earlier value instead of leaving
        // the column untouched.
        if (getDescription() == null)
            contentValues.putNull("Description");
        else
            contentValues.put("Description", getDescription());

        if (getDefaultPrice() == null)
            contentValues.putNull("DefaultPrice");
        else
            contentValues.put("DefaultPrice", getDefaultPrice());

        contentValues.put("FromItem", getFromItem());
        contentValues.put("ToItem", getToItem());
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
        setIdRoad(UUID.fromString(cursor.getString(0)));
        // Indices follow the CREATE TABLE order, so the cursor must carry all 15 columns in that
        // order.
        setCarrierName(cursor.getString(1));
        setCarrierContactPerson(cursor.getString(2));
        setCarrierTel(cursor.getString(3));
        setCarrierEmail(cursor.getString(4));
        setDirection(cursor.getString(5));
        setItems(cursor.getString(6));
        setRegions(cursor.getString(7));
        setDateTime(new Date(cursor.getLong(8)));
        // The isNull checks keep a stored NULL description or price as null.
        setDescription(cursor.isNull(9) ? null : cursor.getString(9));
        // The calls run out of index order, but each reads its own index, so 11 is FromItem and 10
        // is DefaultPrice, as in the schema.
        setFromItem(cursor.getString(11));
        setDefaultPrice(cursor.isNull(10) ? null : cursor.getDouble(10));
        setToItem(cursor.getString(12));
        setCreateDate(new Date(cursor.getLong(13)));
        setUpdateDate(new Date(cursor.getLong(14)));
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
     * To json object
     *
     * @return
     */
    @Override
    public JSONObject toJsonObject() throws JSONException {
        // not implemented yet
        return null;
    }

    /**
     * From json object
     *
     * @param jsonData
     * @throws JSONException
     */
    @Override
    public void fromJsonObject(JSONObject jsonData) throws JSONException {
        // Each getString throws JSONException when its key is missing, which aborts the whole
        // fill.
        setIdRoad(UUID.fromString(jsonData.getString("IdRoad")));
        setCarrierName(jsonData.getString("CarrierName"));
        setCarrierContactPerson(jsonData.getString("CarrierContactPerson"));
        setCarrierTel(jsonData.getString("CarrierTel"));
        setCarrierEmail(jsonData.getString("CarrierEmail"));
        setDirection(jsonData.getString("Direction"));
        setItems(jsonData.getString("Items"));
        // Lower-cased and wrapped in single spaces so every entry, the first and last included,
        // has a space on both sides. For example "SK CZ" is stored as " sk cz ".
        setRegions(" " + jsonData.getString("Regions").toLowerCase() + " ");
        // isNull is true both for an absent key and for a JSON null, so either case leaves the
        // field null rather than throwing.
        setDescription(jsonData.isNull("Description") ? null : jsonData.getString("Description"));
        setDefaultPrice(jsonData.isNull("DefaultPrice") ? null : jsonData.getDouble("DefaultPrice"));
        setFromItem(jsonData.getString("FromItem"));
        setToItem(jsonData.getString("ToItem"));
        // The three dates come from the *Proxy string fields through Utility.convertStringToDate,
        // not from the raw date fields.
        setDateTime(Utility.convertStringToDate(jsonData.getString("DateTimeProxy")));
        setCreateDate(Utility.convertStringToDate(jsonData.getString("CreateDateProxy")));
        setUpdateDate(Utility.convertStringToDate(jsonData.getString("UpdateDateProxy")));
    }

    // endregion

    // region static methods

    /**
     * Parse
     *
     * @param jsonData
     * @return
     */
    public static RoadItemModel parse(JSONObject jsonData) throws JSONException {
        // If fromJsonObject throws, the exception propagates and the partly filled item is never
        // returned.
        RoadItemModel item = new RoadItemModel();
        item.fromJsonObject(jsonData);
        return item;
    }

    // endregion
}

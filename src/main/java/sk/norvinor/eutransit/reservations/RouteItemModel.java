/*
 * Describes one stop on a route, parsed from JSON by parse, which returns null on any failure. The
 * region object is not set by parse; it is attached later through setRegion and is read only by
 * toString to add a country code.
 */
package sk.norvinor.eutransit.reservations;

import com.tortenia.utility.Utility;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import sk.norvinor.eutransit.database.RegionItemModel;

public class RouteItemModel
{
    /**
     * Nullable: null when the JSON holds null for Time.
     */
    private Integer m_time = null;
    private Integer m_index = null;
    private UUID m_idRouteItem = null;
    private String m_title = null;
    private UUID m_regionId = null;
    /**
     * Set only through setRegion and read only by toString; there is no getter.
     */
    private RegionItemModel m_region = null;

    public void setRegion( RegionItemModel region )
    {
        m_region = region;
    }

    public Integer getTime()
    {
        return m_time;
    }
    public void setTime( Integer time )
    {
        m_time = time;
    }

    public Integer getIndex()
    {
        return m_index;
    }
    public void setIndex( Integer index )
    {
        m_index = index;
    }

    public UUID getIdRouteItem()
    {
        return m_idRouteItem;
    }
    public void setIdRouteItem( UUID idRouteItem )
    {
        m_idRouteItem = idRouteItem;
    }

    public String getTitle()
    {
        return  m_title;
    }
    public void setTitle( String title )
    {
        m_title = title;
    }

    public UUID getRegionId()
    {
        return m_regionId;
    }
    public void setRegionId( UUID regionId )
    {
        m_regionId = regionId;
    }


    /**
     * Returns the title alone, or the title followed by the region's country code in brackets once
     * a region is set, for example "Stop A (XX)". A null title gives null or "null (XX)".
     */
    @Override
    public String toString()
    {
        String res = m_title;

        if( m_region != null )
            res = String.format( "%s (%s)", m_title, m_region.getCountryCode() );

        return res;
    }

    /**
     * Catches any Exception from internalParse, logs it and returns null, so callers drop the
     * entry.
     */
    public static RouteItemModel parse( JSONObject data )
    {
        RouteItemModel res = null;

        try
        {
            res = internalParse( data );
        }
        catch( Exception ex )
        {
            Utility.log( ex );
        }

        return res;
    }
    private static RouteItemModel internalParse( JSONObject data ) throws JSONException
    {
        RouteItemModel res = new RouteItemModel();

        // Time is optional, while Index, Title, IdRouteItem and RegionId are required; a missing
        // key or a malformed UUID fails the parse.
        res.setTime( ( data.isNull("Time") ? null : data.getInt("Time") ) );
        res.setIndex( data.getInt("Index") );
        res.setTitle( data.getString("Title") );
        res.setIdRouteItem( UUID.fromString(data.getString("IdRouteItem")) );
        res.setRegionId( UUID.fromString(data.getString("RegionId")) );

        return res;
    }

}

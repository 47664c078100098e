/*
 * Holds one reservation as returned by the reservations request, with a getter and setter per
 * field. parse builds an instance from a JSON object and returns null instead of throwing when any
 * required key is missing, has the wrong type or holds a malformed UUID; the list loader in
 * FragmentViewReservations skips those nulls. Only Message and Price may be null after a
 * successful parse. The state defaults to Waiting until it is parsed or set.
 */
package sk.norvinor.eutransit.reservations;

import com.tortenia.utility.Utility;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationItemModel
{


    private UUID m_idReservation = null;
    private int m_numberOfPlaces = 0;
    private String m_description = null;
    private UUID m_roadId = null;
    /**
     * Null when the JSON holds null for Message; the adapter then hides the message view.
     */
    private String m_message = null;

    private String m_carrierTel = null;
    private String m_carrierName = null;

    private String m_fromRouteItemTitle = null;
    private String m_fromRouteAddress = null;
    private String m_direction = null;
    private String m_carName = null;
    private String m_toRouteItemTitle = null;
    private String m_toRouteAddress = null;

    /**
     * Waiting is the default until parse or setState replaces it.
     */
    private ReservationStateTypes m_state = ReservationStateTypes.Waiting;
    private Date m_dateTime = null;
    /**
     * A boxed Float, so that null can mean no price; the adapter then hides the price row.
     */
    private Float m_price = null;
    private Date m_updateDate = null;


    public ReservationItemModel()
    {

    }


    public UUID getIdReservation()
    {
        return m_idReservation;
    }
    public int getNumberOfPlaces()
    {
        return m_numberOfPlaces;
    }
    public String getDescription()
    {
        return m_description;
    }
    public UUID getRoadId()
    {
        return m_roadId;
    }
    public String  getMessage()
    {
        return m_message;
    }

    public String getCarrierTel()
    {
        return m_carrierTel;
    }
    public String getCarrierName()
    {
        return m_carrierName;
    }

    public String getFromRouteItemTitle()
    {
        return m_fromRouteItemTitle;
    }
    public String getFromRouteAddress()
    {
        return m_fromRouteAddress;
    }
    public String getDirection()
    {
        return m_direction;
    }
    public String getCarName()
    {
        return m_carName;
    }
    public String getToRouteItemTitle()
    {
        return m_toRouteItemTitle;
    }
    public String getToRouteAddress()
    {
        return m_toRouteAddress;
    }

    public ReservationStateTypes getState()
    {
        return m_state;
    }
    public Date getDateTime()
    {
        return m_dateTime;
    }
    public Float getPrice()
    {
        return m_price;
    }

    public Date getUpdateDate()
    {
        return m_updateDate;
    }


    public void setIdReservation( UUID idReservation )
    {
        m_idReservation = idReservation;
    }
    public void setNumberOfPlaces( int numberOfPlaces )
    {
        m_numberOfPlaces = numberOfPlaces;
    }
    public void setDescription( String description )
    {
        m_description = description;
    }
    public void setRoadId( UUID roadId )
    {
        m_roadId = roadId;
    }
    public void setMessage( String message )
    {
        m_message = message;
    }

    public void setCarrierTel( String carrierTel )
    {
        m_carrierTel = carrierTel;
    }
    public void setCarrierName( String carrierName )
    {
        m_carrierName = carrierName;
    }

    public void setFromRouteItemTitle( String fromRouteItemTitle )
    {
        m_fromRouteItemTitle = fromRouteItemTitle;
    }
    public void setFromRouteAddress( String fromRouteAddress )
    {
        m_fromRouteAddress = fromRouteAddress;
    }

    public void setDirection( String direction )
    {
        m_direction = direction;
    }

    public void setCarName( String carName )
    {
        m_carName = carName;
    }

    public void setToRouteItemTitle( String toRouteItemTitle )
    {
        m_toRouteItemTitle = toRouteItemTitle;
    }
    public void setToRouteAddress( String toRouteAddress )
    {
        m_toRouteAddress = toRouteAddress;
    }

    public void setState( ReservationStateTypes state )
    {
        m_state = state;
    }
    public void setDateTime( Date dateTime )
    {
        m_dateTime = dateTime;
    }
    public void setPrice( Float price )
    {
        m_price = price;
    }

    public void setUpdateDate( Date updateDate )
    {
        m_updateDate = updateDate;
    }


    /**
     * Wraps internalParse and catches any Exception, including the IllegalArgumentException from a
     * malformed UUID. The error is logged and null is returned. res is set only after
     * internalParse finishes, so a half-filled object is never returned.
     */
    public static ReservationItemModel parse( JSONObject data )
    {
        ReservationItemModel res = null;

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
    /**
     * Every key except Message and Price is required. getString, getInt and getDouble throw
     * JSONException for a missing key or a wrong type, which ends the parse. The isNull checks let
     * those two fields become Java null.
     */
    private static ReservationItemModel internalParse( JSONObject data ) throws JSONException
    {
        ReservationItemModel res = new ReservationItemModel();

        res.setIdReservation( UUID.fromString(data.getString("IdReservation")) );
        res.setNumberOfPlaces( data.getInt("NumberOfPlaces") );
        res.setDescription( data.getString("Description") );
        res.setRoadId( UUID.fromString(data.getString("RoadId")) );
        res.setMessage( ( data.isNull("Message") ? null : data.getString("Message") ) );
        res.setCarrierTel( data.getString("CarrierTel") );
        res.setCarrierName( data.getString("CarrierName") );

        res.setFromRouteItemTitle( data.getString("FromRouteItemTitle") );
        res.setFromRouteAddress( data.getString("FromRouteAddress") );
        res.setDirection( data.getString("Direction") );
        res.setCarName( data.getString("CarName") );
        res.setToRouteItemTitle( data.getString("ToRouteItemTitle") );
        res.setToRouteAddress( data.getString("ToRouteAddress") );

        // The state arrives as an integer index, and parseFromIndex maps any unknown value to
        // Waiting.
        res.setState( ReservationStateTypes.parseFromIndex( data.getInt("State") ) );
        res.setDateTime( Utility.convertJsonDateToDate(data.getString("DateTime")) );
        // The price is read as a double and narrowed to float, so digits beyond float precision
        // are dropped.
        res.setPrice( ( data.isNull("Price") ? null : (float) data.getDouble("Price") ) );
        res.setUpdateDate( Utility.convertJsonDateToDate(data.getString("UpdateDate")) );

        return res;
    }
}

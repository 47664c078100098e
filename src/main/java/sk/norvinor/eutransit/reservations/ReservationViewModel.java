/*
 * Parses a reservation-view JSON payload into its route items, an optional user, a road and a car.
 * parse returns null when any required part fails, so the caller receives either a fully parsed
 * object or null.
 */
package sk.norvinor.eutransit.reservations;

import com.tortenia.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sk.norvinor.eutransit.database.RoadItemModel;

public class ReservationViewModel
{
    /**
     * Created in the constructor, so it is never null; parsing only appends to it.
     */
    private ArrayList<RouteItemModel> m_routeItems = null;
    private UserModel m_user = null;
    private RoadItemModel m_road = null;
    private CarModel m_car = null;

    public ReservationViewModel()
    {
        m_routeItems = new ArrayList<>();
    }

    public UserModel getUser()
    {
        return m_user;
    }
    public ArrayList<RouteItemModel> getRouteItems()
    {
        return m_routeItems;
    }
    public RoadItemModel getRoad()
    {
        return m_road;
    }
    public CarModel getCar()
    {
        return m_car;
    }


    /**
     * Catches any Exception from internalParse, logs it and returns null.
     */
    public static ReservationViewModel parse( JSONObject data )
    {
        ReservationViewModel res = null;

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
    private static ReservationViewModel internalParse( JSONObject data ) throws JSONException
    {
        ReservationViewModel res = new ReservationViewModel();

        // RouteItems is required. Entries that RouteItemModel.parse rejects are dropped, and the
        // rest keep their order.
        res.m_routeItems.addAll( internalParseRouteItems(data.getJSONArray("RouteItems")) );
        // User may be JSON null and then stays null, while Road and Car must be present or
        // getJSONObject throws and the whole parse fails.
        res.m_user = ( data.isNull("User") ? null : UserModel.parse(data.getJSONObject("User")) );
        res.m_road = RoadItemModel.parse( data.getJSONObject("Road") );
        res.m_car = CarModel.parse( data.getJSONObject("Car") );

        return res;
    }
    private static ArrayList<RouteItemModel> internalParseRouteItems( JSONArray arrayData ) throws JSONException
    {
        ArrayList<RouteItemModel> res = new ArrayList<>();

        for( int index = 0; index < arrayData.length(); ++index )
        {
            RouteItemModel item = RouteItemModel.parse( arrayData.getJSONObject(index) );
            if( item != null )
                res.add( item );
        }

        return res;
    }

}

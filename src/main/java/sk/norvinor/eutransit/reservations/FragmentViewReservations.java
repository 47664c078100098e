/*
 * Loads the signed-in user's reservations from the server, shows them in a list and lets the user
 * act on one. Initialization, the refresh menu item and a finished synchronization all lead to
 * internalLoadReservationCollection, which posts an authorized request. The handler's prepare hook
 * turns the JSON array into ReservationItemModel objects, and its post-execute hook fills the
 * ListView or shows the empty image. Tapping a row opens an options dialog whose entries depend on
 * the reservation state. A state change is posted to the server and, on success, the whole list is
 * fetched again.
 */
package sk.norvinor.eutransit.reservations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortenia.utility.IUtilityAuthorizeRequestHandler;
import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityResponse;
import com.tortenia.utility.UtilityResponseTypes;
import com.tortenia.utility.UtilityUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import sk.norvinor.eutransit.FragmentViewBase;
import sk.norvinor.eutransit.R;
import sk.norvinor.eutransit.ServiceRequest;

public class FragmentViewReservations extends FragmentViewBase
{
    public FragmentViewReservations( Context context )
    {
        super( context );
    }
    public FragmentViewReservations( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }
    public FragmentViewReservations( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    @Override
    public void initialize()
    {
        internalLoadReservationCollection();
    }

    /**
     * Handles only the refresh item and returns true to mark it consumed; any other item returns
     * false so other handlers can take it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean res  = false;

        switch( item.getItemId() )
        {
            case  R.id.main_menu_iRefresh:
                internalSynchronization();
                res = true;
                break;
        }

        return res;
    }
    /**
     * Returns true only for the refresh item, so it is the one menu item this view claims; every
     * other item yields false.
     */
    @Override
    public boolean onPrepareOptionsMenuItem(MenuItem item)
    {
        boolean res = false;

        switch( item.getItemId() )
        {
            case R.id.main_menu_iRefresh:
                res = true;
                break;
        }

        return res;
    }


    /**
     * Fetches the list again, then invalidates the options menu so that onPrepareOptionsMenuItem
     * is asked again for each item.
     */
    @Override
    public void synchronizationComplete()
    {
        internalLoadReservationCollection();
        invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {

    }

    /**
     * A refresh repeats the full server load, since the view keeps no reservation data of its own
     * between loads.
     */
    private void internalSynchronization()
    {
        internalLoadReservationCollection();
    }

    private void internalLoadReservationCollection()
    {
        // When offline no request is sent; an alert is shown instead and the list already on
        // screen stays as it was.
        if( Utility.checkNetworkConnection(getContext()) )
        {
            // This progress dialog is hidden only in onPostExecute below.
            Utility.showProgressDialog( getContext(), null, super.getString(R.string.str_0031) );

            final UtilityUrl url = new UtilityUrl( String.format("%s/user/reservations/", "https://eutransit.example/mobile") );
            // A POST with no body; the server selects the reservations from the authorized
            // request.
            url.setIsPostType( true );

            ServiceRequest request = new ServiceRequest( getContext() );
            request.asyncRequest( url, true, new IUtilityAuthorizeRequestHandler()
            {
                @Override
                public void onPostExecute( UtilityResponse response )
                {
                    Utility.hideProgressDialog();
                    internalReservationCollectionPostExecute( response );
                }
                @Override
                public UtilityResponse onPrepareResponse( UtilityResponse response )
                {
                    return internalReservationCollectionPrepareResponse(response);
                }
            });
        }
        else
            Utility.showAlertDialog( getContext(), getString(R.string.app_name), getString(R.string.str_0065), getString(android.R.string.ok), null );
    }
    /**
     * A null or non-success response shows an error alert. On success the list is drawn only if
     * the data is an ArrayList, that is, if the prepare step converted it; otherwise neither the
     * list nor an alert changes.
     */
    private void internalReservationCollectionPostExecute( UtilityResponse response )
    {
        if( response == null || response.getResult() != UtilityResponseTypes.Success )
            Utility.showAlertDialog( getContext(), getString(R.string.app_name), getString(R.string.str_0034), getString(android.R.string.ok), null );
        else
        {
            Object data = response.getData();
            if( data instanceof ArrayList )
            {
                // Element types are not checked at runtime; the list comes from the prepare step,
                // which adds only ReservationItemModel entries.
                @SuppressWarnings("unchecked")
                ArrayList<ReservationItemModel> collection = (ArrayList<ReservationItemModel>) data;
                internalLoadReservationCollection( collection );
            }
        }
    }
    /**
     * Replaces the response's JSON array with a list of parsed models and returns the same
     * response object. Entries that ReservationItemModel.parse rejects come back as null and are
     * skipped, so three entries with one malformed give a list of two. If an entry is not a JSON
     * object, getJSONObject throws; the exception is logged and the data stays a JSONArray.
     */
    private UtilityResponse internalReservationCollectionPrepareResponse( UtilityResponse response )
    {
        if( response != null && response.getResult() == UtilityResponseTypes.Success )
        {
            Object data = response.getData();
            if( data instanceof JSONArray )
            {
                try
                {
                    JSONArray arrayData = (JSONArray) data;
                    ArrayList<ReservationItemModel> collection = new ArrayList<>();
                    for( int index = 0; index < arrayData.length(); ++index )
                    {
                        ReservationItemModel item = ReservationItemModel.parse( arrayData.getJSONObject(index) );
                        if( item != null )
                            collection.add( item );
                    }
                    response.setData( collection );
                }
                catch( Exception ex )
                {
                    Utility.log( getContext(), ex );
                }
            }
        }

        return response;
    }
    /**
     * Draws a parsed list: state is true only for a non-null list with at least one entry, and it
     * selects between the list and the empty image.
     */
    private void internalLoadReservationCollection( ArrayList<ReservationItemModel> data )
    {
        Boolean state = ( data != null && data.size() > 0 );

        ListView lvItems = (ListView) findViewById( R.id.fragment_view_reservations_lvItems );
        if( lvItems != null )
        {
            // INVISIBLE hides the list but keeps its layout space.
            lvItems.setVisibility( state ? View.VISIBLE : View.INVISIBLE );
            if( state )
            {
                // Each load installs a new adapter over the given list and sets the click listener
                // again.
                lvItems.setAdapter( new ReservationItemAdapter(getContext(), data) );
                lvItems.setOnItemClickListener( new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                    {
                        // The adapter returns the ReservationItemModel at the tapped position, and
                        // the options dialog is built for it.
                        internalSelectedItem( (ReservationItemModel) parent.getItemAtPosition(position) );
                    }
                });
            }
        }

        ImageView ivEmpty = (ImageView) findViewById( R.id.fragment_view_reservations_ivEmpty);
        if( ivEmpty != null )
            ivEmpty.setVisibility( !state ? View.VISIBLE : View.INVISIBLE );

        // An empty server array gives an empty list, which shows the empty image and this alert.
        if( !state )
            Utility.showAlertDialog( getContext(), getString(R.string.app_name), getString(R.string.str_0035), getString(android.R.string.ok), null );
    }

    /**
     * Shows a dialog whose entries come from internalGetItemOptionsList for the reservation's
     * state. The tapped index is handed to the two-argument overload, so the order of entries
     * there must match the index checks there.
     */
    private void internalSelectedItem( final ReservationItemModel reservationItem )
    {
        ArrayList<String> collection = internalGetItemOptionsList( reservationItem.getState() );

        String[] items = collection.toArray( new String[]{ } );

        AlertDialog.Builder builder = new AlertDialog.Builder( getContext() );
        builder.setTitle( getString(R.string.str_0058) );
        builder.setItems( items, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int index )
            {
                internalSelectedItem( reservationItem, index );
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    /**
     * Index 0 always calls the carrier. For CarrierApproved, 1 approves and 2 rejects; for
     * UserApproved, 1 cancels. Any other pair does nothing. Example: a CarrierApproved item tapped
     * at index 2 sends UserRejected.
     */
    private  void internalSelectedItem( ReservationItemModel item, int index )
    {
        if( index == 0 )
            internalCall( item.getCarrierTel() );
        else if( index == 1 && item.getState() == ReservationStateTypes.CarrierApproved )
            internalSetReservationState( item, ReservationStateTypes.UserApproved );
        else if( index == 2 && item.getState() == ReservationStateTypes.CarrierApproved )
            internalSetReservationState( item, ReservationStateTypes.UserRejected );
        else if( index == 1 && item.getState() == ReservationStateTypes.UserApproved )
            internalSetReservationState( item, ReservationStateTypes.UserCanceled );
    }

    /**
     * Builds the request body first; if that fails it returns null and nothing is sent, with no
     * dialog shown.
     */
    private void internalSetReservationState( ReservationItemModel item, ReservationStateTypes type )
    {
        if( Utility.checkNetworkConnection(getContext()) )
        {
            JSONObject jsonData = internalGetReservationStateJsonData(item, type);
            if( jsonData != null )
            {
                Utility.showProgressDialog( getContext(), null, super.getString(R.string.str_0031) );

                final UtilityUrl url = new UtilityUrl( String.format("%s/user/change/reservation/state", "https://eutransit.example/mobile") );
                url.setIsPostType( true );
                url.addJsonData( jsonData );

                ServiceRequest request = new ServiceRequest( getContext() );
                request.asyncRequest( url, true, new IUtilityAuthorizeRequestHandler()
                {
                    @Override
                    public void onPostExecute( UtilityResponse response )
                    {
                        Utility.hideProgressDialog();
                        internalReservationStatePostExecute( response );
                    }
                    // The response is passed on unchanged, because only its result code is used
                    // afterwards.
                    @Override
                    public UtilityResponse onPrepareResponse( UtilityResponse arg )
                    {
                        return arg;
                    }
                });
            }
        }
        else
            Utility.showAlertDialog( getContext(), getString(R.string.app_name), getString(R.string.str_0065), getString(android.R.string.ok), null );
    }
    /**
     * On success the whole list is fetched again instead of changing the item in place, so the
     * state shown is the one the server returns.
     */
    private void internalReservationStatePostExecute( UtilityResponse response )
    {
        if( response == null || response.getResult() != UtilityResponseTypes.Success )
            Utility.showAlertDialog( getContext(), getString(R.string.app_name), getString(R.string.str_0064), getString(android.R.string.ok), null );
        else
            internalLoadReservationCollection();
    }
    /**
     * Builds the body as Id, the reservation UUID as a string, and State, the enum's numeric
     * index; for example, UserApproved gives 3. Any exception, including a null reservation id, is
     * logged and gives null.
     */
    private JSONObject internalGetReservationStateJsonData( ReservationItemModel item, ReservationStateTypes type )
    {
        JSONObject res = null;

        try
        {
            res = new JSONObject();
            res.put( "Id", item.getIdReservation().toString() );
            res.put( "State", type.getIndex() );
        }
        catch( Exception ex )
        {
            Utility.log( getContext(), ex );
            res = null;
        }

        return res;
    }
    /**
     * Dials through a tel: URI. The intent is started from getFragmentParent, which must be an
     * Activity or the cast throws a ClassCastException.
     */
    private void internalCall( String tel )
    {
        Intent callIntent = new Intent( Intent.ACTION_CALL );
        callIntent.setData( Uri.parse(String.format("tel:%s",tel)) );
        ((Activity)getFragmentParent()).startActivity( callIntent );
    }

    /**
     * The first entry, calling the carrier, is always present. CarrierApproved adds two entries,
     * at indexes 1 and 2, and UserApproved adds one, at index 1. This order is the contract that
     * internalSelectedItem(item, index) decodes.
     */
    private ArrayList<String> internalGetItemOptionsList( ReservationStateTypes type )
    {
        ArrayList<String> res = new ArrayList<>();

        res.add( getString(R.string.str_0059) );
        if( type == ReservationStateTypes.CarrierApproved )
        {
            res.add( getString(R.string.str_0060) );
            res.add( getString(R.string.str_0061) );
        }
        else if( type == ReservationStateTypes.UserApproved )
            res.add( getString(R.string.str_0062) );

        return res;
    }

}

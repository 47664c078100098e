/*
 * Fills a reservation_item row for each ReservationItemModel in the list that
 * FragmentViewReservations gives it. Each row shows the route direction, date and time, the number
 * of places, an optional message, the state text and icon, the carrier and car details, and an
 * optional price.
 */
package sk.norvinor.eutransit.reservations;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortenia.utility.Utility;

import java.util.List;

import sk.norvinor.eutransit.R;

@SuppressWarnings("ConstantConditions")
public class ReservationItemAdapter extends ArrayAdapter<ReservationItemModel>
{
    public ReservationItemAdapter( Context context, List<ReservationItemModel> objects )
    {
        super( context, R.layout.reservation_item, objects );
    }

    /**
     * Inflates a new row layout for each call and fills it only when both the view and the item at
     * this position are non-null.
     */
    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        LayoutInflater inflater = (LayoutInflater)  getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View view = inflater.inflate( R.layout.reservation_item, null );

        ReservationItemModel item = super.getItem( position );
        if( view != null && item != null )
        {
            // Backgrounds alternate by position: 0, 2 and 4 get the first color, and 1, 3 and 5
            // get the second.
            view.setBackgroundResource( ( position % 2 == 0 ? R.color.item_first_background : R.color.item_second_background ) );

            // The direction is written as the two titles joined by an arrow, for example "A -> B".
            Utility.setTextViewText( view, R.id.reservation_item_tvDirection, String.format("%s -> %s", item.getFromRouteItemTitle(), item.getToRouteItemTitle()), false );
            Utility.setTextViewText( view, R.id.reservation_item_tvDateTime, Utility.convertDateToString(item.getDateTime(), "dd.MM.yyyy HH:mm"), false );
            Utility.setTextViewText( view, R.id.reservation_item_tvNumberOfPlaces, item.getNumberOfPlaces() + "", false );

            TextView tvMessage = (TextView) view.findViewById( R.id.reservation_item_tvMessage );
            if( tvMessage != null )
            {
                // A null message hides the view with GONE so it takes no space; an empty string
                // still leaves it visible.
                tvMessage.setVisibility( item.getMessage() == null ? View.GONE : View.VISIBLE );
                tvMessage.setText( item.getMessage() );
            }

            // The state text and the icon both come from the mappings in ReservationStateTypes.
            Utility.setTextViewText( view, R.id.reservation_item_tvStateDescription, ReservationStateTypes.getDescription(getContext(), item.getState()), false );
            ImageView ivState = (ImageView) view.findViewById( R.id.reservation_item_ivState );
            if( ivState != null )
                ivState.setImageResource( ReservationStateTypes.getResourceImageStateId(item.getState()) );

            Utility.setTextViewText( view, R.id.reservation_item_tvCarrierName, item.getCarrierName(), false );
            Utility.setTextViewText( view, R.id.reservation_item_tvCarrierTel, item.getCarrierTel(), false );
            Utility.setTextViewText( view, R.id.reservation_item_tvCarName, item.getCarName(), false );

            LinearLayout llPrice = (LinearLayout) view.findViewById( R.id.reservation_item_llPrice );
            // A null price hides the whole price row with GONE.
            if( llPrice != null )
                llPrice.setVisibility( ( item.getPrice() == null ? View.GONE : View.VISIBLE ) );

            // A non-null price is formatted and given a euro sign; a null price gives empty text.
            Utility.setTextViewText( view, R.id.reservation_item_tvPrice, ( item.getPrice()==null ? "" : Utility.numberFormatting(item.getPrice()) + " €" ), false );
        }

        return view;
    }


}

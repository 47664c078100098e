/*
 * Lists the reservation states together with the integer index the server uses for each in JSON,
 * plus mappings to display text and an icon. parseFromIndex turns a received number into a
 * constant, and getIndex turns a constant back into a number when a state change is sent. The
 * numbers in the constructors must therefore stay in step with the cases in parseFromIndex.
 */
package sk.norvinor.eutransit.reservations;

import android.content.Context;

import sk.norvinor.eutransit.R;

public enum ReservationStateTypes
{
    Waiting(0),
    CarrierApproved(1),
    CarrierRejected(2),
    UserApproved(3),
    UserRejected(4),
    UserCanceled(5);

    private int m_index = 0;

    ReservationStateTypes( int index )
    {
        m_index = index;
    }

    public int getIndex()
    {
        return m_index;
    }

    /**
     * Any number without a case, negative or above 5, goes to default and becomes Waiting; for
     * example, 7 gives Waiting.
     */
    public static ReservationStateTypes parseFromIndex( int index )
    {
        ReservationStateTypes res;

        switch( index )
        {
            default:
            case 0:
                res = Waiting;
                break;
            case 1:
                res = CarrierApproved;
                break;
            case 2:
                res = CarrierRejected;
                break;
            case 3:
                res = UserApproved;
                break;
            case 4:
                res = UserRejected;
                break;
            case 5:
                res = UserCanceled;
                break;
        }

        return  res;
    }

    /**
     * Waiting and default share one string. A null type throws NullPointerException, because a
     * switch on a null enum does.
     */
    public static String getDescription( Context context, ReservationStateTypes type )
    {
        String res = "";

        switch( type )
        {
            case Waiting:
            default:
                res = context.getString( R.string.str_0039 );
                break;
            case CarrierApproved:
                res = context.getString( R.string.str_0040 );
                break;
            case CarrierRejected:
                res = context.getString( R.string.str_0041 );
                break;
            case UserApproved:
                res = context.getString( R.string.str_0042 );
                break;
            case UserRejected:
                res = context.getString( R.string.str_0043 );
                break;
            case UserCanceled:
                res = context.getString( R.string.str_0053 );
                break;
        }

        return res;
    }

    /**
     * Rejected and canceled states share one icon, Waiting and CarrierApproved share another, and
     * UserApproved has its own. A null type throws NullPointerException.
     */
    public static int getResourceImageStateId( ReservationStateTypes type )
    {
        int res = 0;

        switch( type )
        {
            case Waiting:
            case CarrierApproved:
            default:
                res = R.drawable.ico_info;
                break;
            case CarrierRejected:
            case UserRejected:
            case UserCanceled:
                res = R.drawable.ico_rejected;
                break;
            case UserApproved:
                res = R.drawable.ico_approved;
                break;
        }

        return res;
    }
}

/*
 * Tests the Reservations list of the user main screen against the live service. openReservations
 * starts from UserHomeTest.home, clicks the Reservations drawer row and waits until the list has
 * rows. Rows are found by state or by id, and their positions are looked up again after each
 * action. options clicks a row and checks the exact option labels in order. waitForRow waits until
 * a reservation reaches a state, then checks its state text and icon. One test confirms and then
 * cancels a carrier-approved reservation; the other checks that waiting and rejected ones offer
 * only the call.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sk.norvinor.eutransit.reservations.ReservationItemModel;
import sk.norvinor.eutransit.reservations.ReservationStateTypes;

public class ReservationsTest extends AppTest
{
	/**
	 * Opens Reservations from the drawer of the user's main screen, once its list is loaded; automatic synchronization is off, so
	 * no synchronization reloads the list while a test uses it.
	 */
	private static ListView openReservations() throws Exception
	{
		MainUserActivity main = UserHomeTest.home();
		shadowOf((ListView) main.findViewById(R.id.main_activity_lvMenu)).performItemClick(MenuViewUserTypes.ViewReservations.getIndex());
		// The list view exists only once the fragment is created, so the null check must come
		// before getCount.
		waitFor(() -> main.findViewById(R.id.fragment_view_reservations_lvItems) != null
				&& ((ListView) main.findViewById(R.id.fragment_view_reservations_lvItems)).getCount() > 0);
		return main.findViewById(R.id.fragment_view_reservations_lvItems);
	}

	private static ReservationItemModel item(ListView list, int position)
	{
		return (ReservationItemModel) list.getItemAtPosition(position);
	}

	/** The position of the first row in the state, or of the reservation with the id. */
	private static int find(ListView list, ReservationStateTypes state, UUID id)
	{
		// With a null id the first row in the state matches, otherwise only the id counts and the
		// state is ignored.
		for (int i = 0; i < list.getCount(); i++)
			if (id == null ? item(list, i).getState() == state : item(list, i).getIdReservation().equals(id))
				return i;
		return -1;
	}

	/** Clicks the row, checks the offered options (string ids) and returns the option dialog. */
	private static AlertDialog options(ListView list, int position, int... expected)
	{
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String[] texts = new String[expected.length];
		for (int i = 0; i < expected.length; i++)
			texts[i] = app().getString(expected[i]);
		// assertArrayEquals compares count and order, so an extra, missing or reordered option
		// fails.
		assertArrayEquals(texts, shadowOf(dialog).getItems());
		return dialog;
	}

	/** Waits until the row of the reservation shows the state with its text and icon. */
	private static void waitForRow(ListView list, UUID id, ReservationStateTypes state, int text, int icon) throws Exception
	{
		// The position is looked up again on every check, since the reloaded list holds new items.
		waitFor(() -> item(list, find(list, null, id)).getState() == state);
		View row = list.getAdapter().getView(find(list, null, id), null, list);
		assertEquals(app().getString(text), ((TextView) row.findViewById(R.id.reservation_item_tvStateDescription)).getText().toString());
		// getCreatedFromResId tells which drawable resource the icon was built from.
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.reservation_item_ivState)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void confirmingAndCancellingReloadTheListWithTheNewState() throws Exception
	{
		ListView list = openReservations();
		UUID id = item(list, find(list, ReservationStateTypes.CarrierApproved, null)).getIdReservation();
		waitForRow(list, id, ReservationStateTypes.CarrierApproved, R.string.str_0040, R.drawable.ico_info);
		// A carrier-approved row offers three options; option 1, str_0060, moves the reservation
		// to UserApproved.
		shadowOf(options(list, find(list, null, id), R.string.str_0059, R.string.str_0060, R.string.str_0061)).clickOnItem(1);
		waitForRow(list, id, ReservationStateTypes.UserApproved, R.string.str_0042, R.drawable.ico_approved);
		// Once user-approved, the row offers two options, and option 1, str_0062, cancels it.
		shadowOf(options(list, find(list, null, id), R.string.str_0059, R.string.str_0062)).clickOnItem(1);
		waitForRow(list, id, ReservationStateTypes.UserCanceled, R.string.str_0053, R.drawable.ico_rejected);
	}

	@Test
	public void waitingAndRejectedReservationsOfferOnlyTheCall() throws Exception
	{
		ListView list = openReservations();
		options(list, find(list, ReservationStateTypes.Waiting, null), R.string.str_0059);
		int rejected = find(list, ReservationStateTypes.CarrierRejected, null);
		// Option 0, str_0059, is the only one offered, and clicking it starts the call.
		shadowOf(options(list, rejected, R.string.str_0059)).clickOnItem(0);
		Intent call = nextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number comes from the row's model, as tel: followed by the carrier's phone.
		assertEquals("tel:" + item(list, rejected).getCarrierTel(), call.getDataString());
	}
}

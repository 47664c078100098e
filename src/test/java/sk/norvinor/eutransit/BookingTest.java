/*
 * Books seats through the reservation form of a road opened by RoadDetailTest.openRoad. It checks
 * a successful booking at the default price, a refusal from the service when too few seats are
 * free, and the form's own checks that stop sending.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sk.norvinor.eutransit.reservations.ReservationItemModel;
import sk.norvinor.eutransit.reservations.ReservationStateTypes;

public class BookingTest extends AppTest
{
	/**
	 * The seat spinner starts at one seat, so position seats - 1 selects the requested count; from
	 * is a position in the stop spinner.
	 */
	private static void fill(MainUserActivity main, int from, String fromAddress, String toAddress, int seats)
	{
		((Spinner) main.findViewById(R.id.fragment_view_reservation_sFrom)).setSelection(from);
		((EditText) main.findViewById(R.id.fragment_view_reservation_etFromAddress)).setText(fromAddress);
		((EditText) main.findViewById(R.id.fragment_view_reservation_etToAddress)).setText(toAddress);
		((Spinner) main.findViewById(R.id.fragment_view_reservation_sNumberOfPlaces)).setSelection(seats - 1);
	}

	@Test
	public void bookingAtDefaultPriceOpensReservationsWithIt() throws Exception
	{
		// road 3 runs Bratislava - Brno - Praha with a default price of 25 a seat
		MainUserActivity main = RoadDetailTest.openRoad(3);
		fill(main, 1, "Koblizna 3, Brno", "Narodni 5, Praha", 2);
		// The default-price button books without a price of the user's own, so the expected price
		// comes from the road.
		main.findViewById(R.id.fragment_view_reservation_btnRegistrationDefault).performClick();
		// Waits for the confirmation dialog; its positive button then leads to the reservations
		// list.
		waitFor(() -> main.getString(R.string.str_0099).equals(dialogMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> main.findViewById(R.id.fragment_view_reservations_lvItems) != null
				&& ((ListView) main.findViewById(R.id.fragment_view_reservations_lvItems)).getCount() > 0);
		ListView list = main.findViewById(R.id.fragment_view_reservations_lvItems);
		String booked = "";
		// Only reservations of road 3 are collected, so bookings other tests leave on the service
		// do not change the result; the trailing ";" per item makes a second match fail the
		// assert.
		for (int i = 0; i < list.getCount(); i++)
		{
			ReservationItemModel item = (ReservationItemModel) list.getItemAtPosition(i);
			if (item.getRoadId().equals(RoadDetailTest.road(3).getIdRoad()))
				booked += item.getFromRouteItemTitle() + " -> " + item.getToRouteItemTitle() + ", " + item.getNumberOfPlaces() + ", " + item.getPrice() + ", "
						+ item.getFromRouteAddress() + ", " + item.getState() + ";";
		}
		// 2 seats at 25 each give 50.0, and a new reservation is in the Waiting state.
		assertEquals("Brno -> Praha, 2, 50.0, Koblizna 3, Brno, " + ReservationStateTypes.Waiting + ";", booked);
	}

	@Test
	public void tooManySeatsShowsTheServiceMessage() throws Exception
	{
		// road 1 has a 4-seat car with 3 seats taken
		MainUserActivity main = RoadDetailTest.openRoad(1);
		fill(main, 0, "Mlynska 3, Kosice", "Ring 2, Wien", 2);
		main.findViewById(R.id.fragment_view_reservation_btnRegistration).performClick();
		// 3 of 4 seats are taken and 2 are asked for, so the service refuses and the dialog shows
		// its message as sent.
		waitFor(() -> "Only 1 free seat(s) are left on this road.".equals(dialogMessage()));
	}

	@Test
	public void formChecksStopsAddressesAndEmailBeforeSending() throws Exception
	{
		MainUserActivity main = RoadDetailTest.openRoad(0);
		// Each case refills the whole form and breaks one field. Here the from stop is changed to
		// position 2, and the expected toast is str_0090.
		fill(main, 2, "Hlavna 12, Bratislava", "Narodni 5, Praha", 1);
		book(main, R.string.str_0090);
		// An address as short as "Hlav" gives str_0091.
		fill(main, 0, "Hlav", "Narodni 5, Praha", 1);
		book(main, R.string.str_0091);
		// An empty destination address gives str_0092.
		fill(main, 0, "Hlavna 12, Bratislava", "", 1);
		book(main, R.string.str_0092);
		fill(main, 0, "Hlavna 12, Bratislava", "Narodni 5, Praha", 1);
		((EditText) main.findViewById(R.id.fragment_view_reservation_etEmail)).setText("jana.mail.example");
		book(main, R.string.str_0094);
		// None of the failed checks led to the str_0076 dialog.
		assertNotEquals(main.getString(R.string.str_0076), dialogMessage());
	}

	/** Sends the form through the menu's Book item and expects the toast of the failed check. */
	private static void book(MainUserActivity main, int toast)
	{
		// Idling the main looper after the menu click lets the click handler run and show its
		// toast before the assert.
		shadowOf(main).clickMenuItem(R.id.main_menu_iAccept);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getString(toast), ShadowToast.showedToast(main.getString(toast)));
	}
}

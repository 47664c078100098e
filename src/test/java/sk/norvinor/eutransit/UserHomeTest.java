/*
 * home builds the user main screen with a saved account and automatic synchronization off, so the
 * list shows only roads the test writes to SQLite; SearchTest and SynchronizationTest reuse it.
 * The test first sees the empty image while no roads exist. It then writes one past and two
 * upcoming roads and broadcasts synchronization_complete so Home reloads. Finally it checks the
 * order, the alternating row backgrounds, and that clicking a row opens the reservation view with
 * that road's id.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import sk.norvinor.eutransit.database.DatabaseHelper;
import sk.norvinor.eutransit.database.DatabaseHelperTest;
import sk.norvinor.eutransit.database.RoadItemModel;

public class UserHomeTest extends AppTest
{
	/** The user main screen on Home, with automatic synchronization off so only the test's roads are in SQLite. */
	static MainUserActivity home()
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		// commit writes the preference synchronously, before the activity built next reads it.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("config_auto_synchronization", false).commit();
		return Robolectric.buildActivity(MainUserActivity.class).setup().get();
	}

	@Test
	public void homeListsUpcomingRoadsInTimeOrderInAlternatingRowsAndOpensTheRoad() throws Exception
	{
		MainUserActivity activity = home();
		waitFor(() -> activity.findViewById(R.id.fragment_view_home_lvItems) != null);
		ListView list = (ListView) activity.findViewById(R.id.fragment_view_home_lvItems);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_view_home_ivEmpty).getVisibility());
		assertEquals(View.INVISIBLE, list.getVisibility());

		long now = System.currentTimeMillis();
		DatabaseHelper db = new DatabaseHelper(app());
		// later is written before sooner, so the list order must come from DateTime, not insertion
		// order.
		RoadItemModel later = DatabaseHelperTest.road("Tatra Bus", " a ", now + 7200000, 1000), sooner = DatabaseHelperTest.road("Tatra Bus", " a ", now + 3600000, 1000);
		// Departed an hour ago, so Home leaves it out and shows 2 rows.
		db.replaceItem(DatabaseHelperTest.road("Tatra Bus", " a ", now - 3600000, 1000));
		db.replaceItem(later);
		db.replaceItem(sooner);
		// The same broadcast the login flow in RoadDetailTest waits for; here it makes Home reload
		// from SQLite.
		app().sendBroadcast(new Intent("synchronization_complete"));
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.fragment_view_home_ivEmpty).getVisibility());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(sooner.getIdRoad(), ((RoadItemModel) list.getAdapter().getItem(0)).getIdRoad());
		// Row 0 gets the blue selector and row 1 the yellow one.
		assertEquals(R.drawable.item_blue_selector, shadowOf(list.getAdapter().getView(0, null, list).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.item_yellow_selector, shadowOf(list.getAdapter().getView(1, null, list).getBackground()).getCreatedFromResId());

		list.performItemClick(null, 1, 0);
		// Waits until the content frame holds a fragment whose fragment_type argument is not 0.
		waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.main_activity_flFrameContent).getArguments().getInt("fragment_type") != 0);
		Bundle arguments = activity.getFragmentManager().findFragmentById(R.id.main_activity_flFrameContent).getArguments();
		assertEquals(MenuViewUserTypes.ViewReservation.getIndex(), arguments.getInt("fragment_type"));
		assertEquals(later.getIdRoad().toString(), arguments.getString("road_id"));
	}
}

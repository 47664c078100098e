/*
 * Drives the user app end to end under Robolectric. openRoad logs in through the login screen,
 * waits for the stored token and for the synchronization_complete broadcast, then opens the
 * reservation view for the road at a given position in the DateTime-ordered road table. The test
 * then checks the shown road, car, seat spinner, user email and one row per stop. It also checks
 * the visible menu items, the share and call intents, the occupancy link, and the back item that
 * returns to Home. road reads local SQLite rows, so it is called after openRoad has let
 * synchronization run.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortenia.utility.Utility;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import sk.norvinor.eutransit.database.DatabaseHelper;
import sk.norvinor.eutransit.database.RoadItemModel;
import sk.norvinor.eutransit.homeuser.FragmentViewUserHome;

public class RoadDetailTest extends AppTest
{
	/** Logs the user in, lets the main screen synchronize and opens the index-th upcoming road as the Home list does. */
	static MainUserActivity openRoad(int index) throws Exception
	{
		// A one-element array lets the anonymous receiver set a flag that the waitFor lambda can
		// read, because captured locals must be effectively final.
		boolean[] synced = {false};
		// Registered before login, so a synchronization_complete broadcast sent while the main
		// screen starts is not missed.
		app().registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				synced[0] = true;
			}
		}, new IntentFilter("synchronization_complete"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.activity_login_etEmail)).setText(USER_EMAIL);
		((EditText) login.findViewById(R.id.activity_login_etPassword)).setText(USER_PASSWORD);
		login.findViewById(R.id.activity_login_btnLogin).performClick();
		// Waits for the stored user token before following the started activity, so the login has
		// completed.
		waitFor(() -> Utility.getSettingsString(app(), "config_user_token", null) != null);
		MainUserActivity main = follow(nextStartedActivity(), MainUserActivity.class);
		waitFor(() -> synced[0]);
		Bundle arguments = new Bundle();
		// The road id goes in as the road_id argument, the same key the Home list passes when a
		// row is clicked (see UserHomeTest).
		arguments.putString("road_id", road(index).getIdRoad().toString());
		main.selectMenuItem(MenuViewUserTypes.ViewReservation.getIndex(), arguments);
		// An empty direction means the detail has not loaded yet. The findViewById check covers
		// the moment before the reservation layout exists.
		waitFor(() -> main.findViewById(R.id.fragment_view_reservation_tvDirection) != null && text(main, R.id.fragment_view_reservation_tvDirection).length() > 0);
		settle();
		return main;
	}

	static RoadItemModel road(int index)
	{
		// Index 0 is the earliest departure because rows are ordered by DateTime ascending. get
		// throws IndexOutOfBoundsException when fewer than index + 1 roads are stored.
		return new DatabaseHelper(app()).selectItems(RoadItemModel.class, null, "DateTime ASC").get(index);
	}

	@Test
	public void roadDetailShowsRoadStopsAndUserAndItsMenuActs() throws Exception
	{
		MainUserActivity main = openRoad(1);
		RoadItemModel road = road(1);
		// The share text and the occupancy link use the id without dashes, so a 36-character UUID
		// becomes 32 characters.
		String id = road.getIdRoad().toString().replace("-", "");
		assertEquals(road.getDirection(), text(main, R.id.fragment_view_reservation_tvDirection));
		assertEquals(Utility.convertDateToString(road.getDateTime(), "dd.MM.yyyy HH:mm"), text(main, R.id.fragment_view_reservation_tvDate));
		assertEquals("Skoda Octavia Combi", text(main, R.id.fragment_view_reservation_tvCarName));
		assertEquals(road.getCarrierName(), text(main, R.id.fragment_view_reservation_tvCarrierName));
		assertEquals(4, ((Spinner) main.findViewById(R.id.fragment_view_reservation_sNumberOfPlaces)).getCount());
		assertEquals(USER_EMAIL, text(main, R.id.fragment_view_reservation_etEmail));
		// each stop row has its own title and time (the seed route leaves its stops 0, 150, 300 and 370 minutes after departure)
		ViewGroup stops = main.findViewById(R.id.fragment_view_reservation_llRouteItems);
		int[] minutes = {0, 150, 300, 370};
		assertEquals(minutes.length, stops.getChildCount());
		for (int i = 0; i < minutes.length; i++)
		{
			View row = stops.getChildAt(i);
			// Items holds the stop titles joined by ", ", so splitting gives the title of stop i.
			assertEquals(road.getItems().split(", ")[i], ((TextView) row.findViewById(R.id.route_item_tvTitle)).getText().toString());
			// Each stop time is departure plus minutes[i] × 60000 ms; for example, 150 minutes
			// adds 9,000,000 ms.
			assertEquals(Utility.convertDateToString(new Date(road.getDateTime().getTime() + minutes[i] * 60000L), "dd.MM.yyyy HH:mm"),
					((TextView) row.findViewById(R.id.route_item_tvTime)).getText().toString());
		}

		// RoboMenu lets the test inflate the activity's menu and run onPrepareOptionsMenu without
		// a real action bar, then read each item's visibility.
		RoboMenu menu = new RoboMenu(main);
		main.getMenuInflater().inflate(R.menu.activity_main_menu, menu);
		main.onPrepareOptionsMenu(menu);
		StringBuilder visible = new StringBuilder();
		for (int i = 0; i < menu.size(); i++)
			visible.append(menu.getItem(i).isVisible() ? menu.getItem(i).getTitle() + ";" : "");
		// Exactly four items stay visible, in menu order. Titles are joined with ";", so an extra
		// or missing item changes the string.
		assertEquals(main.getString(R.string.label_book) + ";" + main.getString(R.string.str_0059) + ";" + main.getString(R.string.menu_share_road) + ";"
				+ main.getString(R.string.menu_back) + ";", visible.toString());

		shadowOf(main).clickMenuItem(R.id.main_menu_iShareRoad);
		Intent share = nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// endsWith lets the share text carry any prefix, as long as it ends with str_0175
		// formatted with the dashless id.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(String.format(main.getString(R.string.str_0175), id)));

		shadowOf(main).clickMenuItem(R.id.main_menu_iCall);
		assertEquals(String.format(main.getString(R.string.str_0087), road.getCarrierTel()), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the positive button queued before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = nextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + road.getCarrierTel(), call.getDataString());

		main.findViewById(R.id.fragment_view_reservation_btnOccupancy).performClick();
		Intent occupancy = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, occupancy.getAction());
		// The occupancy button opens this road's page through a VIEW intent carrying the dashless
		// id.
		assertEquals("https://booking.example/mobile/road/" + id, occupancy.getDataString());

		shadowOf(main).clickMenuItem(R.id.main_menu_iBack);
		settle();
		// settle lets the back navigation finish before the content frame's first child is checked
		// for the Home view.
		assertTrue(((ViewGroup) main.findViewById(R.id.main_activity_flFrameContent)).getChildAt(0) instanceof FragmentViewUserHome);
	}
}

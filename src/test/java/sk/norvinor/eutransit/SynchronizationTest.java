/*
 * Checks user synchronization. On start, the main screen fills SQLite and the Home list with 22
 * roads and 7 regions and removes a road that has already departed. The refresh menu item
 * synchronizes when automatic synchronization is off. A connectivity broadcast to the created
 * service starts a synchronization. A second synchronization call while one runs returns false.
 * homeRows is reused by SearchTest to wait for the Home list's row count.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.tortenia.utility.UtilityDatabaseItemBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import sk.norvinor.eutransit.database.DatabaseHelper;
import sk.norvinor.eutransit.database.DatabaseHelperTest;
import sk.norvinor.eutransit.database.RegionItemModel;
import sk.norvinor.eutransit.database.RoadItemModel;

public class SynchronizationTest extends AppTest
{
	static int homeRows(MainUserActivity activity)
	{
		ListView list = (ListView) activity.findViewById(R.id.fragment_view_home_lvItems);
		// -1 marks a Home list that is not shown yet or has no adapter yet, so a wait for 0 rows
		// does not pass before the list loads.
		return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static int rows(Class<? extends UtilityDatabaseItemBase> cls)
	{
		return new DatabaseHelper(app()).selectItems(cls).size();
	}

	@Test
	public void mainScreenDropsPastRoadsPagesRoadsAndRegionsAndHomeReloads() throws Exception
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		// Departed a minute ago; the test expects it to be gone after the main screen
		// synchronizes.
		RoadItemModel past = DatabaseHelperTest.road("Tatra Bus", " a ", System.currentTimeMillis() - 60000, 1000);
		new DatabaseHelper(app()).replaceItem(past);
		MainUserActivity activity = Robolectric.buildActivity(MainUserActivity.class).setup().get();
		// 22 roads come in a full page of 20 and a short page; the 7 regions in one short page
		waitFor(() -> homeRows(activity) == 22);
		assertEquals(22, rows(RoadItemModel.class));
		assertEquals(7, rows(RegionItemModel.class));
		assertNull(new DatabaseHelper(app()).selectItem(RoadItemModel.class, past.getPrimaryKeyWhereClause()));
	}

	@Test
	public void refreshItemSynchronizesWhenAutomaticSynchronizationIsOff() throws Exception
	{
		MainUserActivity activity = UserHomeTest.home();
		// An adapter with 0 rows means Home has loaded and nothing has synchronized.
		waitFor(() -> homeRows(activity) == 0);
		assertEquals(0, rows(RoadItemModel.class));
		shadowOf(activity).clickMenuItem(R.id.main_menu_iRefresh);
		waitFor(() -> homeRows(activity) == 22);
	}

	@Test
	public void networkChangeStartsSynchronization() throws Exception
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		// Creating the service is enough for the broadcast below to start a synchronization.
		Robolectric.buildService(SynchronizationService.class).create();
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> rows(RegionItemModel.class) == 7);
		assertEquals(22, rows(RoadItemModel.class));
	}

	@Test
	public void secondCallWhileOneRunsStartsNone() throws Exception
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		SynchronizationService service = Robolectric.buildService(SynchronizationService.class).create().get();
		// The first call starts a synchronization and returns true. The second, made before the
		// first can finish, returns false.
		assertTrue(service.synchronization());
		assertFalse(service.synchronization());
		// Waiting for the regions lets the running synchronization finish within the test.
		waitFor(() -> rows(RegionItemModel.class) == 7);
	}
}

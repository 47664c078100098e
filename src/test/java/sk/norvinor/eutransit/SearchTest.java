/*
 * Tests the search flow. The first test seeds three regions and four roads, of which only one is
 * Tatra Bus from Nitra to Wien tomorrow. It picks that filter in SearchActivity, feeds the result
 * back to the main screen and checks that Home lists only the match. It then checks that reopening
 * search shows the same choices and that cancel restores all four rows. The second test runs
 * SearchModel.getWhereClause against SQLite field by field and through a Parcel round trip. day
 * and ids build the times and the space-padded region id strings the road table stores.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sk.norvinor.eutransit.database.DatabaseHelper;
import sk.norvinor.eutransit.database.RegionItemModel;
import sk.norvinor.eutransit.database.RoadItemModel;
import sk.norvinor.eutransit.homeuser.SearchActivity;
import sk.norvinor.eutransit.homeuser.SearchModel;

import static sk.norvinor.eutransit.database.DatabaseHelperTest.region;
import static sk.norvinor.eutransit.database.DatabaseHelperTest.road;

public class SearchTest extends AppTest
{
	/** Midnight starting the day the given number of days from today. */
	private static long day(int days)
	{
		// Clearing the time fields before adding days gives local midnight. Adding to DAY_OF_MONTH
		// rolls over month ends, so day(1) on 31 January is midnight of 1 February.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTimeInMillis();
	}

	private static String ids(RegionItemModel... regions)
	{
		// Starts and ends with a space so each id is padded on both sides as stored; for example,
		// two regions give " id1 id2 ".
		StringBuilder builder = new StringBuilder(" ");
		for (RegionItemModel region : regions)
			builder.append(region.getIdRegion()).append(' ');
		return builder.toString();
	}

	/** Selects the spinner row showing the text; returns its position. */
	private static int select(Activity activity, int id, String text)
	{
		Spinner spinner = (Spinner) activity.findViewById(id);
		// Scanning continues after a match, so with duplicate texts the last matching row wins.
		// With no match the selection stays where it was and that position is returned.
		for (int i = 0; i < spinner.getCount(); i++)
			if (((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString().equals(text))
				spinner.setSelection(i);
		return spinner.getSelectedItemPosition();
	}

	@Test
	public void searchReturnsFilterHomeListsMatchingRoadsAndCancelClearsIt() throws Exception
	{
		// the date picker holds the framework's clock (1970 in Robolectric) against the app's minimum of today
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		DatabaseHelper db = new DatabaseHelper(app());
		RegionItemModel nitra = region("Slovakia", "Nitra", 1000), wien = region("Austria", "Wien", 1000), brno = region("Czech Republic", "Brno", 1000);
		// 10 h after tomorrow's midnight (36,000,000 ms). Each other road differs in one way:
		// Danube Shuttle at 11 h, Brno as destination at 12 h, or the following day at 10 h.
		RoadItemModel match = road("Tatra Bus", ids(nitra, wien), day(1) + 36000000, 1000);
		for (RegionItemModel region : new RegionItemModel[] {nitra, wien, brno})
			db.replaceItem(region);
		for (RoadItemModel road : new RoadItemModel[] {match, road("Danube Shuttle", ids(nitra, wien), day(1) + 39600000, 1000),
				road("Tatra Bus", ids(nitra, brno), day(1) + 43200000, 1000), road("Tatra Bus", ids(nitra, wien), day(2) + 36000000, 1000)})
			db.replaceItem(road);
		MainUserActivity main = UserHomeTest.home();
		// home() turns automatic synchronization off, so Home shows exactly the four roads written
		// above.
		waitFor(() -> SynchronizationTest.homeRows(main) == 4);

		shadowOf(main).clickMenuItem(R.id.main_menu_iSearch);
		// The request intent is kept because receiveResult must be given the same intent that
		// started the search.
		Intent request = shadowOf(app()).getNextStartedActivity();
		SearchActivity search = follow(request, SearchActivity.class);
		// Waits until the carrier spinner has an adapter, so select has rows to scan.
		waitFor(() -> ((Spinner) search.findViewById(R.id.activity_search_sCarrierName)).getAdapter() != null);
		int from = select(search, R.id.activity_search_sFrom, "Slovakia - Nitra");
		select(search, R.id.activity_search_sTo, "Austria - Wien");
		select(search, R.id.activity_search_sCarrierName, "Tatra Bus");
		search.findViewById(R.id.activity_search_btnDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(day(1));
		// Calendar months are 0-based, as DatePickerDialog.updateDate expects.
		picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs anything the OK button queued before Accept reads the chosen date.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(search).clickMenuItem(R.id.search_menu_iAccept);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

		// Robolectric does not pass results between activities by itself, so the search activity's
		// result intent is delivered to main by hand.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		waitFor(() -> SynchronizationTest.homeRows(main) == 1);
		assertEquals(match.getIdRoad(), ((RoadItemModel) ((ListView) main.findViewById(R.id.fragment_view_home_lvItems)).getAdapter().getItem(0)).getIdRoad());

		// the search screen opens on the current filter
		shadowOf(main).clickMenuItem(R.id.main_menu_iSearch);
		SearchActivity again = follow(nextStartedActivity(), SearchActivity.class);
		// Compares with the first screen's position, since the reopened search is a separate
		// activity instance.
		assertEquals(from, ((Spinner) again.findViewById(R.id.activity_search_sFrom)).getSelectedItemPosition());
		assertEquals(((Button) search.findViewById(R.id.activity_search_btnDate)).getText(), ((Button) again.findViewById(R.id.activity_search_btnDate)).getText());

		shadowOf(main).clickMenuItem(R.id.main_menu_iCancel);
		waitFor(() -> SynchronizationTest.homeRows(main) == 4);
	}

	@Test
	public void whereClauseMatchesWholeRegionIdsExactCarrierAndTheChosenDay()
	{
		DatabaseHelper db = new DatabaseHelper(app());
		RegionItemModel nitra = region("Slovakia", "Nitra", 1000), wien = region("Austria", "Wien", 1000);
		db.replaceItem(road("Tatra Bus", ids(nitra, wien), day(3), 1000));
		// One millisecond before day 4's midnight, so it still falls on day 3.
		db.replaceItem(road("Tatra Bus", ids(nitra), day(4) - 1, 1000));
		db.replaceItem(road("Tatra Bus", ids(wien), day(4), 1000));
		// Its carrier only starts with Tatra Bus, so an exact carrier match leaves it out.
		db.replaceItem(road("Tatra Bus Express", ids(wien), day(3) + 3600000, 1000));
		SearchModel model = new SearchModel();
		// A model with no field set gives a null clause.
		assertNull(model.getWhereClause());

		// Upper case still matches the three roads over Wien, so the id comparison ignores case.
		model.setFrom(wien.getIdRegion().toString().toUpperCase());
		assertEquals(3, db.selectItems(RoadItemModel.class, model.getWhereClause()).size());
		// The first 8 characters of the id match no road, so a from filter needs the whole id.
		model.setFrom(wien.getIdRegion().toString().substring(0, 8));
		assertEquals(0, db.selectItems(RoadItemModel.class, model.getWhereClause()).size());

		model = new SearchModel();
		model.setCarrierName("Tatra Bus");
		// Three of the four roads match; the Express road is excluded.
		assertEquals(3, db.selectItems(RoadItemModel.class, model.getWhereClause()).size());
		// Noon of day 3 keeps the two day-3 Tatra Bus roads (00:00 and 23:59:59.999) and drops the
		// one at day 4's midnight.
		model.setDate(new Date(day(3) + 43200000));
		assertEquals(2, db.selectItems(RoadItemModel.class, model.getWhereClause()).size());
		model.setDate(new Date(day(4)));
		assertEquals(1, db.selectItems(RoadItemModel.class, model.getWhereClause()).size());

		// the model crosses to Home and back to the search screen as a parcel
		model.setFrom(nitra.getIdRegion().toString());
		model.setTo(wien.getIdRegion().toString());
		Parcel parcel = Parcel.obtain();
		model.writeToParcel(parcel, 0);
		// Rewinding to position 0 lets CREATOR read the bytes just written; equal clauses show the
		// filter fields survived the round trip.
		parcel.setDataPosition(0);
		assertEquals(model.getWhereClause(), SearchModel.CREATOR.createFromParcel(parcel).getWhereClause());
	}
}

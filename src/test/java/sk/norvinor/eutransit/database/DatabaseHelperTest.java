/*
 * Tests DatabaseHelper with road and region rows, and tests UtilityAsyncTask. road and region
 * build fully filled model objects with random ids for this and the other tests. roadText joins
 * the road fields so one comparison checks a whole row read back. The first test goes through
 * insert, replace, select, max, sum, update, delete and a null price. The second checks that
 * either a background result or, when doInBackground throws, null reaches onPostExecute along with
 * the given state.
 */
package sk.norvinor.eutransit.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.tortenia.utility.IUtilityAsyncTaskHandler;
import com.tortenia.utility.UtilityAsyncTask;

import java.util.Date;
import java.util.UUID;

import org.junit.Test;

import sk.norvinor.eutransit.AppTest;

public class DatabaseHelperTest extends AppTest
{
	/** A road of the given carrier over the given region ids (as stored: lower case, a space on each side), leaving at the given time. */
	public static RoadItemModel road(String carrier, String regions, long time, long update)
	{
		RoadItemModel road = new RoadItemModel();
		road.setIdRoad(UUID.randomUUID());
		road.setCarrierName(carrier);
		road.setCarrierContactPerson("Contact of " + carrier);
		// The phone ends in the time's last three digits; for example, 5000000 gives +4210.
		road.setCarrierTel("+421" + time % 1000);
		road.setCarrierEmail(carrier.replace(' ', '.') + "@mail.example");
		road.setDirection("Direction " + time);
		road.setItems("Items " + time);
		road.setRegions(regions);
		road.setDateTime(new Date(time));
		road.setFromItem("From " + time);
		road.setToItem("To " + time);
		// Created one second before the update time; for example, update 2000 gives create 1000.
		road.setCreateDate(new Date(update - 1000));
		road.setUpdateDate(new Date(update));
		return road;
	}

	public static RegionItemModel region(String country, String name, long update)
	{
		RegionItemModel region = new RegionItemModel();
		region.setIdRegion(UUID.randomUUID());
		region.setCountryName(country);
		region.setRegionName(name);
		// The country code is the first two letters in upper case, so Slovakia gives SL.
		region.setCountryCode(country.substring(0, 2).toUpperCase());
		region.setCreateDate(new Date(update));
		region.setUpdateDate(new Date(update));
		return region;
	}

	private static String roadText(RoadItemModel r)
	{
		// Numbers and dates become text, and a null description or price becomes the string null,
		// so rows with null fields still compare.
		return String.join("|", r.getIdRoad().toString(), r.getCarrierName(), r.getCarrierContactPerson(), r.getCarrierTel(), r.getCarrierEmail(),
				r.getDirection(), r.getItems(), r.getRegions(), "" + r.getDateTime().getTime(), r.getDescription(), "" + r.getDefaultPrice(),
				r.getFromItem(), r.getToItem(), "" + r.getCreateDate().getTime(), "" + r.getUpdateDate().getTime());
	}

	@Test
	public void itemsKeepEveryColumnThroughReplaceUpdateMaxSumAndDelete()
	{
		DatabaseHelper db = new DatabaseHelper(app());
		RoadItemModel older = road("Tatra Bus", " a b ", 5000000L, 2000L), newer = road("Danube Shuttle", " c ", 6000000L, 3000L);
		newer.setDescription("Luggage");
		newer.setDefaultPrice(25.5);
		older.setDefaultPrice(4.5);
		assertTrue(db.insertItem(older));
		// A second insert of the same primary key returns false, while replace below returns true
		// both when adding and when overwriting.
		assertFalse(db.insertItem(older));
		assertTrue(db.replaceItem(newer));
		newer.setDirection("Changed");
		assertTrue(db.replaceItem(newer));
		// Two rows remain, because replacing an existing key overwrote it instead of adding a row.
		assertEquals(2, db.selectItems(RoadItemModel.class).size());
		assertEquals(roadText(newer), roadText(db.selectItem(RoadItemModel.class, newer.getPrimaryKeyWhereClause())));
		// The largest UpdateDate is newer's 3000 ms.
		assertEquals(new Date(3000L), db.getMaxColumnValue(Date.class, RoadItemModel.class, "UpdateDate"));
		// The sum is 25.5 + 4.5 = 30.0, allowing 0.001 for floating point.
		assertEquals(30.0, (Double) db.getSumColumnValue(Double.class, DatabaseHelper.ROAD_TABLE_NAME, "DefaultPrice", null), 0.001);

		ContentValues values = new ContentValues();
		values.put("CarrierName", "Renamed");
		assertTrue(db.updateItem(RoadItemModel.class, values, "CarrierName = 'Tatra Bus'"));
		assertEquals("Renamed", db.selectItem(RoadItemModel.class, older.getPrimaryKeyWhereClause()).getCarrierName());
		assertTrue(db.deleteItem(older));
		assertNull(db.selectItem(RoadItemModel.class, older.getPrimaryKeyWhereClause()));
		// a road that came without a price keeps none
		older.setDefaultPrice(null);
		assertTrue(db.insertItem(older));
		assertNull(db.selectItem(RoadItemModel.class, older.getPrimaryKeyWhereClause()).getDefaultPrice());

		RegionItemModel region = region("Slovakia", "Nitra", 4000L);
		region.setCreateDate(new Date(1000L));
		assertTrue(db.replaceItem(region));
		// Only one region is stored, so selectItem with no clause returns it.
		RegionItemModel read = db.selectItem(RegionItemModel.class);
		// CreateDate is set to 1000 apart from UpdateDate 4000, so the check tells the two columns
		// apart.
		assertEquals(region.getIdRegion() + "|Slovakia|Nitra|SL|1000|4000", read.getIdRegion() + "|" + read.getCountryName() + "|" + read.getRegionName()
				+ "|" + read.getCountryCode() + "|" + read.getCreateDate().getTime() + "|" + read.getUpdateDate().getTime());
		// toString joins country and region with " - ", the text SearchTest looks for in the
		// search spinners.
		assertEquals("Slovakia - Nitra", read.toString());
	}

	@Test
	public void asyncTaskHandsResultOrNullWithStateToPostExecute() throws Exception
	{
		// Slots 0 and 1 take the first task's result and state; slots 2 and 3 take the second
		// task's call mark and result.
		Object[] delivered = new Object[4];
		new UtilityAsyncTask("in", new IUtilityAsyncTaskHandler()
		{
			public Object doInBackground(Object param)
			{
				return param + " done";
			}

			public void onPostExecute(Object result, Object state)
			{
				delivered[0] = result;
				delivered[1] = state;
			}
		}, "state").execute();
		new UtilityAsyncTask(null, new IUtilityAsyncTaskHandler()
		{
			public Object doInBackground(Object param)
			{
				throw new IllegalStateException("fails");
			}

			public void onPostExecute(Object result, Object state)
			{
				delivered[2] = "called";
				delivered[3] = result;
			}
		}).execute();
		// Waits on slots 1 and 2 because slot 3 is expected to stay null and cannot signal
		// completion.
		waitFor(() -> delivered[1] != null && delivered[2] != null);
		assertEquals("in done", delivered[0]);
		assertEquals("state", delivered[1]);
		// The exception thrown in doInBackground does not reach the test; onPostExecute still runs
		// with a null result.
		assertNull(delivered[3]);
	}
}

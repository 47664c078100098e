/*
 * Lists upcoming road items from the local database, optionally narrowed by a search model, and
 * opens the reservation view when an item is tapped. internalLoad is the refresh path used on
 * initialize, after synchronization, after a search result and after a cancel. Each call rebuilds
 * the adapter from a fresh query. The search model field is the only state: it chooses the query's
 * where clause and decides whether the cancel item is offered. Each change to it is followed by
 * invalidateOptionsMenu so that choice is recomputed.
 */
package sk.norvinor.eutransit.homeuser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortenia.utility.Utility;

import java.util.ArrayList;

import sk.norvinor.eutransit.FragmentViewBase;
import sk.norvinor.eutransit.IFragmentParentActivity;
import sk.norvinor.eutransit.MenuViewUserTypes;
import sk.norvinor.eutransit.R;
import sk.norvinor.eutransit.database.DatabaseHelper;
import sk.norvinor.eutransit.database.RoadItemModel;

public class FragmentViewUserHome extends FragmentViewBase implements AdapterView.OnItemClickListener
{
	// ========================================================================================
	// PRIVATE FIELDS
	// ========================================================================================

	private SearchModel m_searchModel = null;

	// ================================================================================
	// CONSTRUCTOR(S)
	// ================================================================================

	public FragmentViewUserHome(Context context)
	{
		super(context);
	}

	public FragmentViewUserHome(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FragmentViewUserHome(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// ================================================================================
	// PUBLIC METHODS
	// ================================================================================

	@Override
	public void initialize()
	{
		internalLoad();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case R.id.main_menu_iRefresh:
			{
				internalSynchronization();
				break;
			}
			case R.id.main_menu_iSearch:
			{
				internalSearch();
				break;
			}
			case R.id.main_menu_iCancel:
			{
				internalSearchCancel();
				break;
			}
			default:
			{
				result = false;
				break;
			}
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenuItem(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
			case R.id.main_menu_iRefresh:
			case R.id.main_menu_iSearch:
			{
				result = true;
				break;
			}
			case R.id.main_menu_iCancel:
			{
				// Cancel is offered only while a search filter is held.
				result = m_searchModel != null;
				break;
			}
			default:
			{
				result = false;
			}
		}
		return result;
	}

	@Override
	public void synchronizationComplete()
	{
		// After synchronization the list is requeried from the database and the menu state
		// refreshed.
		internalLoad();
		invalidateOptionsMenu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 100000 is the request code used when opening the search activity
		if (requestCode == 100000 && resultCode == Activity.RESULT_OK)
		{
			Bundle bundle = data.getExtras();
			if (bundle != null)
			{
				// The model comes back under the same "model" key that internalSearch used to pass
				// the current model in.
				m_searchModel = bundle.getParcelable("model");
				internalLoad();
				invalidateOptionsMenu();
			}
		}
	}

	// ================================================================================
	// LISTENERS
	// ================================================================================

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter holds RoadItemModel objects, so the item at the clicked position is cast
		// directly.
		internalSelectedItem((RoadItemModel) parent.getItemAtPosition(position));
	}

	// ================================================================================
	// PRIVATE METHODS
	// ================================================================================

	private void internalLoad()
	{
		final ListView lvItems = (ListView) findViewById(R.id.fragment_view_home_lvItems);
		// Does nothing if the list view is not found in the layout.
		if (lvItems != null)
		{
			ArrayList<RoadItemModel> model = internalGetItems(m_searchModel);
			lvItems.setAdapter(new RoadItemAdapter(getContext(), model));
			lvItems.setOnItemClickListener(this);
			// The list and the empty image are toggled opposite each other. A null result from a
			// failed query counts the same as an empty one: for example, 0 items makes the list
			// INVISIBLE and the image VISIBLE.
			lvItems.setVisibility(model != null && model.size() > 0 ? View.VISIBLE : View.INVISIBLE);

			Utility.setViewVisibility(
					this, R.id.fragment_view_home_ivEmpty, model == null || model.size() <= 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Opens a helper for each call and closes it in finally, even when the query throws. An
	 * exception is logged and null is returned, which internalLoad treats as no items.
	 */
	private ArrayList<RoadItemModel> internalGetItems(SearchModel searchModel)
	{
		ArrayList<RoadItemModel> results = null;
		DatabaseHelper databaseHelper = null;
		try
		{
			databaseHelper = new DatabaseHelper(getContext());
			// Without a search, the query selects only rows whose DateTime is after the value of
			// getCurrentDate().getTime(). With a search, the search's own where clause replaces
			// that filter entirely. Both cases sort by DateTime ascending.
			String where = String.format("DateTime > '%s'", Utility.getCurrentDate().getTime());
			String orderBy = "DateTime ASC";
			if (searchModel == null)
			{
				results = databaseHelper.selectItems(RoadItemModel.class, where, orderBy);
			}
			else
			{
				results = databaseHelper.selectItems(RoadItemModel.class, searchModel.getWhereClause(), orderBy);
			}
		} catch (Exception e)
		{
			Utility.log(getContext(), e);
		} finally
		{
			if (databaseHelper != null) databaseHelper.close();
		}
		return results;
	}

	private void internalSelectedItem(RoadItemModel model)
	{
		// Opening a reservation needs a connection. The road id goes as a string under "road_id"
		// to the reservation menu entry, chosen by its index.
		if (Utility.checkNetworkConnection(getContext()))
		{
			Bundle bundle = new Bundle();
			bundle.putString("road_id", model.getIdRoad().toString());
			getFragmentParent().selectMenuItem(MenuViewUserTypes.ViewReservation.getIndex(), bundle);
		}
		else
		{
			Utility.showAlertDialog(
					getContext(),
					getString(R.string.app_name),
					getString(R.string.str_0066),
					getString(android.R.string.ok),
					null);
		}
	}

	private void internalSearchCancel()
	{
		m_searchModel = null;
		internalLoad();
		invalidateOptionsMenu();
	}

	private void internalSearch()
	{
		// The parent is cast to Activity to start SearchActivity for a result, passing the current
		// model so the search can start from it. The reply arrives in onActivityResult.
		IFragmentParentActivity parent = getFragmentParent();
		if (parent != null)
		{
			Intent openActivity = new Intent(getContext(), SearchActivity.class);
			openActivity.putExtra("model", m_searchModel);
			((Activity) parent).startActivityForResult(openActivity, 100000);
		}
	}

	private void internalSynchronization()
	{
		if (Utility.checkNetworkConnection(getContext()))
		{
			// The parent activity performs the synchronization. The list is not reloaded here but
			// in synchronizationComplete.
			IFragmentParentActivity parent = getFragmentParent();
			if (parent != null) parent.synchronization();
		}
		else
		{
			Utility.showAlertDialog(
					getContext(),
					getString(R.string.app_name),
					getString(R.string.str_0065),
					getString(android.R.string.ok),
					null);
		}
	}

}

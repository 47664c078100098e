/*
 * Provides a home view with no behaviour of its own. Every override returns false or has an empty
 * body, so it handles no menu items and reacts to nothing. It registers as an item click listener
 * type and declares a private load method, but neither has any statements. Construction goes
 * through the three view constructors, each forwarding to FragmentViewBase.
 */
package sk.norvinor.eutransit.homecarrier;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import sk.norvinor.eutransit.FragmentViewBase;

public class FragmentViewCarrierHome extends FragmentViewBase implements AdapterView.OnItemClickListener
{
	// ================================================================================
	// CONSTRUCTOR(S)
	// ================================================================================

	public FragmentViewCarrierHome(Context context)
	{
		// Each constructor only forwards to FragmentViewBase. No state is set up here, and
		// initialize is empty too.
		super(context);
	}

	public FragmentViewCarrierHome(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FragmentViewCarrierHome(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// ================================================================================
	// PUBLIC METHODS
	// ================================================================================

	@Override
	public void initialize()
	{
	}

	/**
	 * The switch has only a default branch, so every menu item is reported as not handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			default:
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns false for every id, so this view claims none of the shared menu items.
	 */
	@Override
	public boolean onPrepareOptionsMenuItem(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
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
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	// ================================================================================
	// LISTENERS
	// ================================================================================

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	// ================================================================================
	// PRIVATE METHODS
	// ================================================================================

	private void internalLoad()
	{
	}

}

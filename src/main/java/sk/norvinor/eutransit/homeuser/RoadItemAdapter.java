/*
 * Maps road items to rows of the road_item layout for the user home list. Each getView call
 * inflates a new row, colours it by position parity and fills direction, date-time and items text
 * from the model at that position.
 */
package sk.norvinor.eutransit.homeuser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortenia.utility.Utility;

import java.util.List;

import sk.norvinor.eutransit.R;
import sk.norvinor.eutransit.database.RoadItemModel;

public class RoadItemAdapter extends ArrayAdapter<RoadItemModel>
{
	// ================================================================================
	// CONSTRUCTOR(S)
	// ================================================================================

	public RoadItemAdapter(Context context, List<RoadItemModel> objects)
	{
		super(context, R.layout.road_item, objects);
	}

	// ================================================================================
	// PUBLIC METHODS
	// ================================================================================

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call and no parent is passed to the inflater.
		View view = layoutInflater.inflate(R.layout.road_item, null);
		RoadItemModel model = super.getItem(position);
		// If there is no model at that position, the row is returned unfilled.
		if (view != null && model != null)
		{
			// Rows alternate colour: even positions get the blue selector and odd ones the yellow,
			// so 0 is blue, 1 is yellow and 2 is blue again.
			view.setBackgroundResource(position % 2 == 0
					? R.drawable.item_blue_selector
					: R.drawable.item_yellow_selector);

			// Each text view is looked up and null-checked on its own, so a layout lacking one
			// field still fills the others.
			TextView tvDirection = (TextView) view.findViewById(R.id.road_item_tvDirection);
			if (tvDirection != null)
			{
				tvDirection.setText(model.getDirection());
			}

			TextView tvDateTime = (TextView) view.findViewById(R.id.road_item_tvDateTime);
			if (tvDateTime != null)
			{
				// The date is shown as two-digit day, month, four-digit year, then hours and
				// minutes on a 24-hour clock.
				tvDateTime.setText(Utility.convertDateToString(
						model.getDateTime(), "dd.MM.yyyy HH:mm"));
			}

			TextView tvItems = (TextView) view.findViewById(R.id.road_item_tvItems);
			if (tvItems != null)
			{
				tvItems.setText(model.getItems());
			}
		}
		return view;
	}

}

package sk.norvinor.eutransit.homeuser;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import sk.norvinor.eutransit.R;
import sk.norvinor.eutransit.database.RegionItemModel;

/**
 * Spinner adapter over the regions; each row shows the region's toString in spinner_item.
 */
public class RegionItemAdapter extends ArrayAdapter<RegionItemModel>
{
	// ================================================================================
	// CONSTRUCTOR(S)
	// ================================================================================

	public RegionItemAdapter(Context context, List<RegionItemModel> objects)
	{
		super(context, R.layout.spinner_item, objects);
	}
}

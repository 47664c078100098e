/*
 * Supplies IMenuItem entries to the drawer list, inflating item_menu_item for each entry and
 * showing its list label. The activity looks positions up through getItem. getItem returns null
 * instead of failing for positions at or past the end, so callers can ask for indices that the
 * list does not hold.
 */
package sk.norvinor.eutransit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MenuAdapter extends ArrayAdapter<IMenuItem> {

	/**
	 * Fields.
	 */
	// List views
	private List<IMenuItem>					   m_items = null;
	
	/**
	 * Constructor.
	 * @param context
	 * @param textViewResourceId
	 * @param objects
	 */
	public MenuAdapter(Context context,        int textViewResourceId, List<IMenuItem> objects) {
		super(context, textViewResourceId, objects);
		
		m_items = objects;
	}
	
	/**
	 * Null entries are ignored here rather than stored.
	 */
	public void add( IMenuItem object ) {
		// Add not null object.
		if( object != null ) {
			super.add(object);
		}
	}
	
	/**
	 * Example: with the seven drawer entries, position 6 returns the log-out entry and position 7
	 * returns null.
	 */
	public IMenuItem getItem(int position) {
		return this.getCount() > position ? m_items.get(position) : null;
	}
	
	/**
	 * Override methods.
	 */
	@Override
	public View getView(int position, View content, ViewGroup parent) {
		// Get menu item.
        IMenuItem menuItem = this.getItem(position);
        
        // Switch item types; every type uses the item view.
        View     result    = null;
        // Group, Subitem and Item all render the same way; the switch only chooses the builder.
        switch (menuItem.getType()) {
        	case Group:
        	case Subitem:
        	case Item:
        		result = this.internalInitializeItemView(content, menuItem);
        		
        		break;
        }
        
        return result;
	}
	
	/**
	 * 
	 * @param convertView
	 * @param menuItem
	 * @return
	 */
	private View internalInitializeItemView(View convertView, IMenuItem menuItem) {
		View      result = null;
		TextView  tvText = null;
		
		// Inflate menu item view.
		LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on each call, with no parent, and labels text1 with getItemTitle
        // rather than getTitle.
        result = vi.inflate(R.layout.item_menu_item, null);
        
        // Initializa text view.
        tvText = (TextView)result.findViewById(android.R.id.text1);
        if( tvText != null ) {
        	tvText.setText(menuItem.getItemTitle());
        }
        
        return result;
	}
}

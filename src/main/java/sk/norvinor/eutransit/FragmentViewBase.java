/*
 * Base class for the views that fill the main screen's content frame. It keeps the host activity
 * and the argument bundle set on it, and it turns the menu-prepare event into one visibility
 * question per item for subclasses. Each subclass supplies its own setup in initialize and its own
 * rule for which menu items to show.
 */
package sk.norvinor.eutransit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

/**
 * Root view of a fragment_view_* layout; FragmentViewParent hands it the parent activity and the
 * arguments, then calls initialize().
 */
public abstract class FragmentViewBase extends FrameLayout implements IFragmentViewBase {

	/**
	 * Fields.
	 */
	private IFragmentParentActivity m_fragmentParent = null;
	private Bundle                  m_arguments = null;

	public FragmentViewBase(Context context) {
		super(context);
	}

	public FragmentViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FragmentViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract void initialize();

	/**
	 * Returns true to show the item and false to hide it; onPrepareOptionsMenu asks this once for
	 * each item in the menu.
	 */
	public abstract boolean onPrepareOptionsMenuItem(MenuItem item);

	/**
	 * Sets each item visible as onPrepareOptionsMenuItem says.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Every item is set each time, so an item hidden for one view shows again when another
		// view answers true.
		for( int i = 0; i < menu.size(); i++ ) {
			MenuItem menuItem = menu.getItem(i);
			menuItem.setVisible(this.onPrepareOptionsMenuItem(menuItem));
		}
	}

	public IFragmentParentActivity getFragmentParent() {
		return m_fragmentParent;
	}

	public void setFragmentParent(IFragmentParentActivity fragmentParent) {
		m_fragmentParent = fragmentParent;
	}

	public Bundle getArguments() {
		return m_arguments;
	}

	public void setArguments(Bundle arguments) {
		m_arguments = arguments;
	}

	/**
	 * Reads the resource through the view's own context, so it works before the view knows its
	 * parent activity.
	 */
	public String getString(int resId) {
		return this.getContext().getString(resId);
	}

	/**
	 * Does nothing when the parent is null or is not an Activity.
	 */
	public void invalidateOptionsMenu() {
		if( m_fragmentParent instanceof Activity ) {
			((Activity)m_fragmentParent).invalidateOptionsMenu();
		}
	}
}

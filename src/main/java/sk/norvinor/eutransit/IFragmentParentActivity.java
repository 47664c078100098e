package sk.norvinor.eutransit;

import android.os.Bundle;

/**
 * The activity hosting the fragment views.
 */
public interface IFragmentParentActivity {
	public void synchronization();

	public void selectMenuItem(Integer menuItem, Bundle arguments);
}

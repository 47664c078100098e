package sk.norvinor.eutransit;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Events the activity passes to the fragment view shown in its content frame.
 */
public interface IFragmentViewBase {
	public void onPrepareOptionsMenu(Menu menu);

	public boolean onOptionsItemSelected(MenuItem item);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void synchronizationComplete();
}

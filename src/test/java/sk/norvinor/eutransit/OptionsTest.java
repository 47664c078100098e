/*
 * Opens Options from the user screen and checks that its list holds exactly four checkbox
 * preferences, in key order, each with its default. Clicking a row must flip the stored setting,
 * and a second click must restore it.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;

import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.tortenia.utility.Utility;

import org.junit.Test;

public class OptionsTest extends AppTest
{
	@Test
	public void optionsShowTheFourSettingsAndClicksChangeWhatTheAppReads()
	{
		MainUserActivity activity = openUserView(MenuViewUserTypes.ViewOptions);
		OptionsFragment options = (OptionsFragment) activity.getFragmentManager().findFragmentById(R.id.main_activity_flFrameContent);
		ListView list = options.getView().findViewById(android.R.id.list);

		String[] keys = { "config_auto_synchronization", "config_notification_enable", "config_sound_enable", "config_vibration_enable" };
		// Only automatic synchronization is on by default.
		boolean[] defaults = { true, false, false, false };
		assertEquals(keys.length, list.getCount());
		for (int i = 0; i < keys.length; i++)
		{
			CheckBoxPreference preference = (CheckBoxPreference) list.getItemAtPosition(i);
			assertEquals(keys[i], preference.getKey());
			assertEquals(defaults[i], preference.isChecked());
			list.performItemClick(null, i, i);
			// The fallback given here is the old value, so only a stored flipped value can pass;
			// the next check passes the opposite fallback for the same reason.
			assertEquals(!defaults[i], Utility.getSettingsBoolean(activity, keys[i], defaults[i]));
			list.performItemClick(null, i, i);
			assertEquals(defaults[i], Utility.getSettingsBoolean(activity, keys[i], !defaults[i]));
		}
	}
}

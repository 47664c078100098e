package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.tortenia.utility.Utility;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OptionsTest extends AppTest
{
	@Test
	public void optionsShowTheFourSettingsAndClicksChangeWhatTheAppReads()
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		ActivityController<MainUserActivity> controller = Robolectric.buildActivity(MainUserActivity.class).setup();
		MainUserActivity activity = controller.get();
		((ListView) activity.findViewById(R.id.main_activity_lvMenu)).performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		OptionsFragment options = (OptionsFragment) activity.getFragmentManager().findFragmentById(R.id.main_activity_flFrameContent);
		ListView list = options.getView().findViewById(android.R.id.list);

		String[] keys = { "config_auto_synchronization", "config_notification_enable", "config_sound_enable", "config_vibration_enable" };
		boolean[] defaults = { true, false, false, false };
		assertEquals(keys.length, list.getCount());
		for (int i = 0; i < keys.length; i++)
		{
			CheckBoxPreference preference = (CheckBoxPreference) list.getItemAtPosition(i);
			assertEquals(keys[i], preference.getKey());
			assertEquals(defaults[i], preference.isChecked());
			list.performItemClick(null, i, i);
			assertEquals(!defaults[i], Utility.getSettingsBoolean(activity, keys[i], defaults[i]));
			list.performItemClick(null, i, i);
			assertEquals(defaults[i], Utility.getSettingsBoolean(activity, keys[i], !defaults[i]));
		}
		controller.pause().stop().destroy();
	}
}

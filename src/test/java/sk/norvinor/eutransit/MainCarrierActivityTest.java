/*
 * Drives the carrier main screen's drawer, back key, share item and logout in one sequence. The
 * drawer has five rows, and rows 1 to 3 open Options, About and Feedback, each checked by fragment
 * class and title. Back returns to the carrier home. Share must start an ACTION_SEND intent
 * carrying str_0161. Row 4 must finish the activity, start LoginActivity and reset the user type
 * to Unknown.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sk.norvinor.eutransit.about.FragmentViewAbout;
import sk.norvinor.eutransit.feedback.FragmentViewFeedback;
import sk.norvinor.eutransit.homecarrier.FragmentViewCarrierHome;

public class MainCarrierActivityTest extends AppTest
{
	@Test
	public void drawerEntriesShareAndLogOut()
	{
		saveAccount(UserTypes.Carrier, CARRIER_EMAIL, CARRIER_PASSWORD);
		ActivityController<MainCarrierActivity> controller = Robolectric.buildActivity(MainCarrierActivity.class).setup();
		MainCarrierActivity activity = controller.get();
		settle();
		assertShows(activity, FragmentViewCarrierHome.class, R.string.app_name);
		ListView menu = activity.findViewById(R.id.main_activity_lvMenu);
		assertEquals(5, menu.getCount());
		Class<?>[] views = { OptionsFragment.class, FragmentViewAbout.class, FragmentViewFeedback.class };
		int[] titles = { R.string.str_0025, R.string.str_0105, R.string.str_0005 };
		for (int i = 0; i < views.length; i++)
		{
			// Positions are shifted by one because row 0 is not visited here, so i = 0 clicks row
			// 1 and expects OptionsFragment.
			menu.performItemClick(null, i + 1, i + 1);
			settle();
			assertShows(activity, views[i], titles[i]);
		}
		// onKeyDown is called directly rather than through dispatch, so only the activity's own
		// back handling runs.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertShows(activity, FragmentViewCarrierHome.class, R.string.app_name);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.main_menu_iShare));
		Intent share = nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app().getString(R.string.str_0161), share.getStringExtra(Intent.EXTRA_TEXT));

		// Row 4, the last of the five, logs out.
		menu.performItemClick(null, 4, 4);
		assertTrue(activity.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals(UserTypes.Unknown, AppUtility.getCurrentUserType(app()));
		// The controller was kept so the remaining lifecycle can run after logout has finished the
		// activity.
		controller.pause().stop().destroy();
	}
}

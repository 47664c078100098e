/*
 * Checks the user main screen: drawer labels and navigation, the menu and back keys, the
 * open_main_activity_request extra, the share menu item and the weekly share prompt. start saves a
 * user account before it builds and settles the activity, so every test begins logged in. A null
 * intent gives a plain launch. frames and press step the looper by hand, so drawer animations and
 * key handling finish before the assertions.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.tortenia.utility.Utility;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import sk.norvinor.eutransit.about.FragmentViewAbout;
import sk.norvinor.eutransit.feedback.FragmentViewFeedback;
import sk.norvinor.eutransit.homeuser.FragmentViewUserHome;
import sk.norvinor.eutransit.invite.FragmentViewInvite;
import sk.norvinor.eutransit.reservations.FragmentViewReservations;

public class MainUserActivityTest extends AppTest
{
	/**
	 * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the L makes the product a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private static MainUserActivity start(Intent intent)
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		MainUserActivity activity = Robolectric.buildActivity(MainUserActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs the drawer's slide, frame by frame. */
	private static void frames(DrawerLayout drawer)
	{
		// Sixty frames of 16 ms cover 0.96 s. computeScroll is called after each frame to advance
		// the drawer's scroller by one step.
		for (int i = 0; i < 60; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawer.computeScroll();
		}
	}

	private static void press(Activity activity, int key)
	{
		// Both halves of a key press are sent, so a handler keyed on either action sees it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		settle();
	}

	@Test
	public void drawerEntriesShowTheirViewsAndBackReturnsHome()
	{
		MainUserActivity activity = start(null);
		assertShows(activity, FragmentViewUserHome.class, R.string.app_name);
		DrawerLayout drawer = activity.findViewById(R.id.menu_layout);
		ListView menu = activity.findViewById(R.id.main_activity_lvMenu);
		// Seven rows; the last, str_0125, is the logout entry that the walk below never clicks.
		int[] labels = { R.string.str_0004, R.string.str_0030, R.string.str_0025, R.string.str_0105, R.string.str_0005, R.string.str_0006, R.string.str_0125 };
		assertEquals(labels.length, menu.getCount());
		for (int i = 0; i < labels.length; i++)
		{
			// Each label is read from the view the adapter builds for that row.
			assertEquals(app().getString(labels[i]), ((TextView) menu.getAdapter().getView(i, null, menu).findViewById(android.R.id.text1)).getText().toString());
		}
		Class<?>[] views = { FragmentViewUserHome.class, FragmentViewReservations.class, OptionsFragment.class,
				FragmentViewAbout.class, FragmentViewFeedback.class, FragmentViewInvite.class };
		int[] titles = { R.string.app_name, R.string.str_0030, R.string.str_0025, R.string.str_0105, R.string.str_0005, R.string.str_0007 };
		// Walking from row 5 down to row 0 makes every click change the view and leaves the screen
		// on home at the end.
		for (int i = views.length - 1; i >= 0; i--)
		{
			press(activity, KeyEvent.KEYCODE_MENU);
			frames(drawer);
			assertTrue(drawer.isDrawerOpen(menu));
			// While the drawer is open, the action bar shows str_0001 instead of the current
			// view's title.
			assertEquals(app().getString(R.string.str_0001), activity.getActionBar().getTitle().toString());
			menu.performItemClick(null, i, i);
			frames(drawer);
			settle();
			assertFalse(drawer.isDrawerOpen(menu));
			assertShows(activity, views[i], titles[i]);
		}
		// About is opened directly, so the first back has a view to leave.
		activity.selectMenuItem(MenuViewUserTypes.ViewAbout.getIndex(), null);
		settle();
		// The first back returns from About to home without finishing; the second back, from home,
		// finishes the activity.
		press(activity, KeyEvent.KEYCODE_BACK);
		assertShows(activity, FragmentViewUserHome.class, R.string.app_name);
		assertFalse(activity.isFinishing());
		press(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void requestExtraOpensReservationsAndUnknownIndexGoesHome()
	{
		MainUserActivity activity = start(new Intent(app(), MainUserActivity.class)
				.putExtra("open_main_activity_request", MenuViewUserTypes.ViewReservations.getIndex()));
		assertShows(activity, FragmentViewReservations.class, R.string.str_0030);
		// Index 42 matches no menu entry and falls back to the home view.
		activity.selectMenuItem(42, null);
		settle();
		assertShows(activity, FragmentViewUserHome.class, R.string.app_name);
		// A new intent with the same extra switches the running activity to About.
		activity.onNewIntent(new Intent().putExtra("open_main_activity_request", MenuViewUserTypes.ViewAbout.getIndex()));
		settle();
		assertShows(activity, FragmentViewAbout.class, R.string.str_0105);
	}

	@Test
	public void shareItemSendsTheAppText()
	{
		MainUserActivity activity = start(null);
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill, so item
		// visibility can be read directly.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.main_menu_iShare).isVisible());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.main_menu_iShare));
		Intent share = nextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(app().getString(R.string.str_0161), share.getStringExtra(Intent.EXTRA_TEXT));
		activity.selectMenuItem(MenuViewUserTypes.ViewOptions.getIndex(), null);
		settle();
		activity.onPrepareOptionsMenu(menu);
		// On the Options view the share item is hidden.
		assertFalse(menu.findItem(R.id.main_menu_iShare).isVisible());
	}

	private static void assertShareDate(long expected)
	{
		long date = Utility.getSettingsLong(app(), "last_share_date", 0);
		// The tolerance is two hours, 7,200,000 ms, either way, and the message shows both values
		// when it fails.
		assertTrue(date + " vs " + expected, Math.abs(date - expected) < 2 * 3600 * 1000L);
	}

	@Test
	public void weeklySharePromptMovesItsDate()
	{
		// now is read before start, so the expected dates are measured from a moment just before
		// the activity sets them.
		long now = System.currentTimeMillis();
		start(null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The first start shows no prompt but sets the next share date one week ahead: now +
		// 604,800,000 ms.
		assertShareDate(now + 7 * DAY);

		int[] buttons = { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE };
		// The positive button moves the date a week ahead, the negative button one day.
		long[] moves = { 7 * DAY, DAY };
		for (int i = 0; i < buttons.length; i++)
		{
			// A date one minute in the past makes the next start due for the prompt.
			Utility.setSettingsLong(app(), now - 60000, "last_share_date");
			start(null);
			assertEquals(app().getString(R.string.str_0178), dialogMessage());
			ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[i]).performClick();
			settle();
			assertShareDate(now + moves[i]);
		}
		// Over all three starts and both clicks, exactly one activity was started, and it was a
		// share.
		assertEquals(Intent.ACTION_SEND, nextStartedActivity().getAction());
		assertNull(nextStartedActivity());
	}
}

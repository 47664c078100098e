package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tortenia.utility.Utility;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.BookingService;

/**
 * Base of the tests: the booking service stand-in runs for each test class; helpers wait for the app's
 * background work and follow the activities it starts.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest
{
	public static final String USER_EMAIL = "jana@mail.example";
	public static final String USER_PASSWORD = "jana123";
	public static final String CARRIER_EMAIL = "dispatch@tatrabus.example";
	public static final String CARRIER_PASSWORD = "tatra123";

	@BeforeClass
	public static void startService() throws Exception
	{
		BookingService.start();
	}

	@AfterClass
	public static void stopService()
	{
		BookingService.stop();
	}

	/** Unbinds the services a test's activities bound, so their timers and threads end with the test. */
	@After
	public void unbindServices()
	{
		for (ServiceConnection connection : new ArrayList<>(shadowOf(app()).getBoundServiceConnections()))
			app().unbindService(connection);
	}

	protected static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, for at most 15 s. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		waitFor(condition, 15000);
	}

	protected static void waitFor(BooleanSupplier condition, long milliseconds) throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + milliseconds;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Opens the user main screen with the user's saved account and taps the drawer entry of the view. */
	protected static MainUserActivity openUserView(MenuViewUserTypes view)
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		MainUserActivity activity = Robolectric.buildActivity(MainUserActivity.class).setup().get();
		((ListView) activity.findViewById(R.id.main_activity_lvMenu)).performItemClick(null, view.getIndex(), view.getIndex());
		settle();
		return activity;
	}

	/** The text of the activity's text view or edit box. */
	protected static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Lets the fragment transaction, its fade and the delayed title and menu refresh run. */
	protected static void settle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Asserts the view the main screen's content frame shows and the action bar's title. */
	protected static void assertShows(Activity activity, Class<?> view, int title)
	{
		Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.main_activity_flFrameContent);
		assertEquals(view, fragment instanceof FragmentViewParent ? fragment.getView().getClass() : fragment.getClass());
		assertEquals(app().getString(title), activity.getActionBar().getTitle().toString());
	}

	/** Saves an account as LoginActivity does after a login, without a session token. */
	protected static void saveAccount(UserTypes type, String email, String password)
	{
		Utility.setSettingsString(app(), email, "config_user_email");
		Utility.setSettingsString(app(), password, "config_user_password");
		Utility.setSettingsInteger(app(), type.getIndex(), "user_type");
	}

	/** The message of the latest alert dialog, null when none was shown. */
	protected static String dialogMessage()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || shadowOf(dialog).getMessage() == null ? null : shadowOf(dialog).getMessage().toString();
	}

	protected static Intent nextStartedActivity()
	{
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Builds and shows the activity that the intent names, as the system would. */
	protected static <T extends Activity> T follow(Intent intent, Class<T> expected)
	{
		assertTrue("no activity started", intent != null && intent.getComponent() != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}

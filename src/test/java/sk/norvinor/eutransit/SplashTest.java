/*
 * Checks that the splash screen starts nothing by 1.9 s and starts the next screen by 2.1 s. That
 * screen is the login screen with no saved account, otherwise the main screen for the saved
 * account's type.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest
{
	/** Shows the splash screen (its logo animation runs the clock on) and follows the activity it starts at 2 s. */
	private static void splashOpens(Class<? extends Activity> expected)
	{
		long start = SystemClock.uptimeMillis();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Measured from the start time, so time already spent in setup is subtracted. Idling to
		// 1900 ms and then 200 ms more brackets the 2 s launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1900 - SystemClock.uptimeMillis()));
		assertNull(nextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		follow(nextStartedActivity(), expected);
	}

	@Test
	public void opensLoginAfterTwoSecondsWithoutAccount()
	{
		splashOpens(LoginActivity.class);
	}

	@Test
	public void opensTheMainScreenOfTheSavedAccount()
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		splashOpens(MainUserActivity.class);
		saveAccount(UserTypes.Carrier, CARRIER_EMAIL, CARRIER_PASSWORD);
		splashOpens(MainCarrierActivity.class);
	}
}

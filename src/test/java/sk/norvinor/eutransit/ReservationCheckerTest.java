/*
 * Tests the reservation check that runs on a connectivity broadcast. checkAroundChange saves a
 * user, reports a connected Wi-Fi network and starts the main screen. It broadcasts once and waits
 * until the check has stored user_last_registration_date. It then sets one reservation's state on
 * the server and broadcasts again, so the second check sees a higher count. With notifications,
 * sound and vibration on, a notification with str_0171 for a count of 1 must appear and open the
 * Reservations view. With them left off, a toast with the same text appears and no notification is
 * posted.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityResponseTypes;
import com.tortenia.utility.UtilityUrl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import sk.norvinor.eutransit.reservations.FragmentViewReservations;

public class ReservationCheckerTest extends AppTest
{
	private static String message()
	{
		// The expected text is str_0171 formatted with 1, the rise in count from one changed
		// reservation.
		return String.format(app().getString(R.string.str_0171), 1);
	}

	/** Runs the checker through its network-change receiver once before and once after a reservation of the user changes. */
	private static void checkAroundChange() throws Exception
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		// The network is reported as connected Wi-Fi before the broadcasts are sent.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Robolectric.buildActivity(MainUserActivity.class).setup();
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Waiting for a nonzero date shows that the first check finished before the change, so its
		// baseline is the old state.
		waitFor(() -> Utility.getSettingsLong(app(), "user_last_registration_date", 0) != 0);
		// the user approves the carrier-approved reservation on road 1, as the Reservations screen does
		UtilityUrl url = new UtilityUrl("https://eutransit.example/mobile/user/change/reservation/state");
		url.setIsPostType(true);
		// nameUUIDFromBytes gives the same id for the same name on every run, so the test
		// addresses a fixed reservation.
		url.addJsonData(new JSONObject().put("Id", UUID.nameUUIDFromBytes("reservation1".getBytes(StandardCharsets.UTF_8)).toString()).put("State", 3));
		assertEquals(UtilityResponseTypes.Success, new ServiceRequest(app()).request(url).getResult());
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Test
	public void higherCountNotifiesAndOpensReservations() throws Exception
	{
		for (String key : new String[] {"config_notification_enable", "config_sound_enable", "config_vibration_enable"})
			PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(key, true).commit();
		checkAroundChange();
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(message(), shadowOf(notification).getContentText().toString());
		assertNotNull(notification.sound);
		assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
		// Sending the content intent starts the activity it wraps; follow then builds that
		// activity.
		notification.contentIntent.send();
		MainUserActivity activity = follow(nextStartedActivity(), MainUserActivity.class);
		settle();
		// The reservations view must be the first child of the content frame.
		assertTrue(((ViewGroup) activity.findViewById(R.id.main_activity_flFrameContent)).getChildAt(0) instanceof FragmentViewReservations);
	}

	@Test
	public void higherCountToastsWhenNotificationsAreOff() throws Exception
	{
		checkAroundChange();
		waitFor(() -> ShadowToast.showedToast(message()));
		assertTrue(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}
}

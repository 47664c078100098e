/*
 * Logs out through the user drawer and checks what the session leaves behind. The activity
 * finishes, the token and password settings are gone and the user type is Unknown. Only the email
 * remains, and the login screen that opens next shows it prefilled.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.tortenia.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogOutTest extends AppTest
{
	@Test
	public void logOutClearsSessionAndOpensLoginWithEmail()
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		// setSettingsString takes the value before the key, so this stores a dummy token under
		// config_user_token for the logout to remove.
		Utility.setSettingsString(app(), "token", "config_user_token");
		MainUserActivity main = Robolectric.buildActivity(MainUserActivity.class).setup().get();
		// The entry is found by its label, str_0125, not by position.
		shadowOf((ListView) main.findViewById(R.id.main_activity_lvMenu)).clickFirstItemContainingText(app().getString(R.string.str_0125));
		assertTrue(main.isFinishing());
		assertNull(Utility.getSettingsString(app(), "config_user_token", null));
		assertNull(Utility.getSettingsString(app(), "config_user_password", null));
		assertEquals(UserTypes.Unknown, AppUtility.getCurrentUserType(app()));
		assertEquals(USER_EMAIL, Utility.getSettingsString(app(), "config_user_email", null));
		LoginActivity login = follow(nextStartedActivity(), LoginActivity.class);
		assertEquals(USER_EMAIL, ((EditText) login.findViewById(R.id.activity_login_etEmail)).getText().toString());
	}
}

/*
 * Exercises LoginActivity against a live service account. fill types email and password and clicks
 * Login without waiting, so each test waits for its own outcome. A correct login must store a
 * 32-character token, the email and user type User, and then start MainUserActivity. A wrong
 * password must show the str_0124 dialog and store no token. A malformed form must get field
 * errors on the click itself.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.tortenia.utility.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest
{
	private static LoginActivity fill(String email, String password)
	{
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.activity_login_etEmail)).setText(email);
		((EditText) activity.findViewById(R.id.activity_login_etPassword)).setText(password);
		activity.findViewById(R.id.activity_login_btnLogin).performClick();
		return activity;
	}

	@Test
	public void userLogsInAndKeepsSessionCookie() throws Exception
	{
		fill(USER_EMAIL, USER_PASSWORD);
		waitFor(() -> Utility.getSettingsString(app(), "config_user_token", null) != null);
		// The stored token must be exactly 32 characters long.
		assertEquals(32, Utility.getSettingsString(app(), "config_user_token", null).length());
		assertEquals(USER_EMAIL, Utility.getSettingsString(app(), "config_user_email", null));
		assertEquals(UserTypes.User, AppUtility.getCurrentUserType(app()));
		follow(nextStartedActivity(), MainUserActivity.class);
	}

	@Test
	public void wrongPasswordShowsItsMessage() throws Exception
	{
		fill(USER_EMAIL, "wrong-password");
		waitFor(() -> app().getString(R.string.str_0124).equals(dialogMessage()));
		// A failed login leaves no token behind.
		assertNull(Utility.getSettingsString(app(), "config_user_token", null));
	}

	@Test
	public void formChecksEmailAndPasswordLength()
	{
		// No waiting here: field checks run inside the click, so errors are set when performClick
		// returns.
		LoginActivity activity = fill("not-an-email", "12345");
		assertNotNull(((EditText) activity.findViewById(R.id.activity_login_etEmail)).getError());
		// The password error is str_0141 formatted with 6, the minimum length the five-character
		// password falls short of.
		assertEquals(String.format(app().getString(R.string.str_0141), 6), ((EditText) activity.findViewById(R.id.activity_login_etPassword)).getError().toString());
	}
}

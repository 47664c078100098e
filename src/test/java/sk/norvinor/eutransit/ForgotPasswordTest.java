package sk.norvinor.eutransit;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ForgotPasswordTest extends AppTest
{
	/** Opens the forgot password dialog on the given login tab, sends the email and waits for the result message. */
	private static void forgotPassword(int tab, String email, int message) throws Exception
	{
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(tab));
		activity.findViewById(R.id.activity_login_btnForgotPassword).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(email);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> app().getString(message).equals(dialogMessage()));
	}

	@Test
	public void userGetsNewPasswordMessage() throws Exception
	{
		forgotPassword(0, USER_EMAIL, R.string.str_0152);
	}

	/** The carrier tab asks for carrier accounts: the user's email is unknown there. */
	@Test
	public void unknownEmailShowsItsMessage() throws Exception
	{
		forgotPassword(1, CARRIER_EMAIL, R.string.str_0152);
		forgotPassword(1, USER_EMAIL, R.string.str_0156);
	}
}

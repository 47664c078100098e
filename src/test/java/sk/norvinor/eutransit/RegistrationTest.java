/*
 * Drives RegistrationActivity: fill builds a fresh activity and types email, password and
 * confirmation without submitting. register ticks the conditions box, clicks Register and waits
 * for the expected dialog message. A new address must register, start an ACTION_VIEW intent for
 * the conditions page, and close once the positive dialog button is clicked. An address that is
 * already taken must show its message and keep the screen open. The form test checks that field
 * errors come before the conditions rule and that neither case reaches a server dialog.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RegistrationTest extends AppTest
{
	private static RegistrationActivity fill(String email, String password, String confirm)
	{
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.activity_registration_etEmail)).setText(email);
		((EditText) activity.findViewById(R.id.activity_registration_etPassword)).setText(password);
		((EditText) activity.findViewById(R.id.activity_registration_etConfirmPassword)).setText(confirm);
		return activity;
	}

	private static void register(RegistrationActivity activity, int message) throws Exception
	{
		// The box is ticked before the button is clicked; with it unticked, registration stops at
		// the str_0147 toast, as the form test shows.
		activity.findViewById(R.id.activity_registration_chbConfirmationConditions).performClick();
		activity.findViewById(R.id.activity_registration_btnRegistration).performClick();
		waitFor(() -> app().getString(message).equals(dialogMessage()));
	}

	@Test
	public void newUserRegistersAndScreenCloses() throws Exception
	{
		// nanoTime makes the address new on every run, so the live service never sees it as taken.
		RegistrationActivity activity = fill("new." + System.nanoTime() + "@mail.example", "secret1", "secret1");
		register(activity, R.string.str_0145);
		Intent conditions = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, conditions.getAction());
		assertEquals("http://transit-service.example/mobile/conditions", conditions.getDataString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);
	}

	@Test
	public void takenEmailShowsItsMessage() throws Exception
	{
		RegistrationActivity activity = fill(USER_EMAIL, "secret1", "secret1");
		register(activity, R.string.str_0130);
		assertFalse(activity.isFinishing());
	}

	/** Field errors come first (a short password, a confirmation that differs); the conditions hint only when the fields pass. */
	@Test
	public void formChecksFieldsThenConditions()
	{
		// Invalid email, a five-character password and a six-character confirmation that differs
		// from it.
		RegistrationActivity activity = fill("not-an-email", "12345", "123456");
		activity.findViewById(R.id.activity_registration_btnRegistration).performClick();
		// Running the main looper lets posted work finish, so errors and toasts are in place
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((EditText) activity.findViewById(R.id.activity_registration_etEmail)).getError());
		assertNotNull(((EditText) activity.findViewById(R.id.activity_registration_etPassword)).getError());
		assertEquals(app().getString(R.string.str_0142), ((EditText) activity.findViewById(R.id.activity_registration_etConfirmPassword)).getError().toString());
		// No toast, because the field errors stop the click before the conditions check.
		assertNull(ShadowToast.getTextOfLatestToast());

		// The fields are valid now, but the box is left unticked.
		activity = fill("valid@mail.example", "secret1", "secret1");
		activity.findViewById(R.id.activity_registration_btnRegistration).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app().getString(R.string.str_0147), ShadowToast.getTextOfLatestToast());
		// No dialog shows, so no server answer arrived.
		assertNull(dialogMessage());
	}
}

/*
 * Drives the Feedback view of the user main screen. A message sent to a running service gives the
 * success toast and clears the fields. A failed send gives the error toast and keeps the fields. A
 * message that is too short gives a toast and starts no request.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.BookingService;

public class FeedbackTest extends AppTest
{
	/** Opens the Feedback drawer entry of the user main screen, fills the form (device data ticked) and sends it. */
	private static MainUserActivity open(String email, String message)
	{
		MainUserActivity activity = openUserView(MenuViewUserTypes.ViewFeedback);
		((EditText) activity.findViewById(R.id.fragment_view_feedback_etEmail)).setText(email);
		((EditText) activity.findViewById(R.id.fragment_view_feedback_etMessage)).setText(message);
		((CheckBox) activity.findViewById(R.id.fragment_view_feedback_chbIncludeSystemData)).setChecked(true);
		// The menu's Send item runs the form's checks and, if they pass, the request.
		shadowOf(activity).clickMenuItem(R.id.main_menu_iSend);
		return activity;
	}

	@Test
	public void sendsFeedbackAndClearsFields() throws Exception
	{
		// This 33-character message passes the length check.
		MainUserActivity activity = open(USER_EMAIL, "The timetable of road 1 is great.");
		// str_0048 is the toast shown after a successful send, and only then are both fields
		// cleared.
		waitFor(() -> ShadowToast.showedToast(app().getString(R.string.str_0048)));
		assertEquals("", ((EditText) activity.findViewById(R.id.fragment_view_feedback_etEmail)).getText().toString());
		assertEquals("", ((EditText) activity.findViewById(R.id.fragment_view_feedback_etMessage)).getText().toString());
	}

	@Test
	public void failedSendToastsAndKeepsFields() throws Exception
	{
		// With the service stopped the send fails; finally restarts the service for the other
		// tests.
		BookingService.stop();
		try
		{
			MainUserActivity activity = open(USER_EMAIL, "The timetable of road 1 is great.");
			// str_0047 is the toast for a failed send, and the email stays in its field.
			waitFor(() -> ShadowToast.showedToast(app().getString(R.string.str_0047)));
			assertEquals(USER_EMAIL, ((EditText) activity.findViewById(R.id.fragment_view_feedback_etEmail)).getText().toString());
		}
		finally
		{
			BookingService.start();
		}
	}

	@Test
	public void shortMessageIsNotSent()
	{
		// The paused executor queues AsyncTask work instead of running it, so an empty queue after
		// the click shows no request was started.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// The message is 19 characters long, which the form rejects with the str_0045 toast.
		MainUserActivity activity = open(USER_EMAIL, "Nineteen characters");
		// The toast is already there right after the click, because the check runs on the click
		// itself.
		assertEquals(app().getString(R.string.str_0045), ShadowToast.getTextOfLatestToast());
		assertFalse(executor.hasQueuedTasks());
		assertEquals(USER_EMAIL, ((EditText) activity.findViewById(R.id.fragment_view_feedback_etEmail)).getText().toString());
	}
}

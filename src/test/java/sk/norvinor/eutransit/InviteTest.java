/*
 * Drives the Invite view of the user main screen through its three form fields and the Send menu
 * item. The send helper opens the view, writes one value into each field in FIELDS order and
 * clicks Send, so callers must pass at least three values. One test sends a real invitation, then
 * a second one to the same address with one letter's case changed, and expects the repeated-invite
 * dialog. The other test checks that each invalid form stops with a toast before any background
 * task is queued.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppTest
{
	/**
	 * Order matters: send writes values[i] into FIELDS[i], so callers pass name, email, message.
	 */
	private static final int[] FIELDS = {R.id.fragment_view_invite_etName, R.id.fragment_view_invite_etEmail, R.id.fragment_view_invite_etMessage};

	/** Opens the Invite drawer entry of the user main screen, fills the form and sends it. */
	private static MainUserActivity send(String... values)
	{
		MainUserActivity activity = openUserView(MenuViewUserTypes.ViewInvite);
		for (int i = 0; i < FIELDS.length; i++)
			((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
		shadowOf(activity).clickMenuItem(R.id.main_menu_iSend);
		return activity;
	}

	@Test
	public void invitesAndClearsFieldsThenShowsRepeatedInviteMessage() throws Exception
	{
		MainUserActivity activity = send("Peter", "peter@mail.example", "Come and travel with me by bus.");
		waitFor(() -> ShadowToast.showedToast(app().getString(R.string.str_0052)));
		for (int id : FIELDS)
			assertEquals("", text(activity, id));
		// This address differs from the first only in its capital P, and the expected message
		// quotes it as typed.
		send("Peter", "Peter@mail.example", "Come and travel with me by bus again.");
		waitFor(() -> dialogMessage() != null);
		assertEquals("An invitation was already sent to Peter@mail.example.", dialogMessage());
	}

	@Test
	public void formChecksNameEmailAndMessage()
	{
		// With a paused executor, any AsyncTask a send starts stays queued instead of running, so
		// the final assertion can prove none was started.
		PausedExecutorService executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// Each row breaks one rule: a two-letter name, an email without a top-level domain, and a
		// message of exactly 19 characters.
		String[][] forms = {{"Pe", "eva@mail.example", "Come and travel with me by bus."}, {"Eva", "eva@mail", "Come and travel with me by bus."},
				{"Eva", "eva@mail.example", "Nineteen characters"}};
		int[] toasts = {R.string.str_0103, R.string.str_0044, R.string.str_0045};
		for (int i = 0; i < forms.length; i++)
		{
			MainUserActivity activity = send(forms[i]);
			assertEquals(app().getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			// The name is still there, so a rejected form is not cleared.
			assertEquals(forms[i][0], text(activity, R.id.fragment_view_invite_etName));
		}
		assertFalse(executor.hasQueuedTasks());
	}
}

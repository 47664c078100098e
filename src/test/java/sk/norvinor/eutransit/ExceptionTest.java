/*
 * Checks that the app's ExceptionSource stores uncaught and logged exceptions in its exception
 * store and still passes uncaught ones to the handler installed before it. It also checks that a
 * connectivity broadcast uploads the stored exceptions and clears them, while a failing upload
 * keeps them.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.tortenia.utility.Constants;
import com.tortenia.utility.ExceptionItem;
import com.tortenia.utility.ExceptionSource;
import com.tortenia.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import stubs.BookingService;

public class ExceptionTest extends AppTest
{
	/**
	 * The default handler before each test, put back after it so later tests see the JVM's own
	 * handler.
	 */
	private Thread.UncaughtExceptionHandler m_handler;

	/** Each test's app installs its own handler (one left by an earlier test would write to that test's app). */
	@Before
	public void clearHandler()
	{
		m_handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@After
	public void restoreHandler()
	{
		Thread.setDefaultUncaughtExceptionHandler(m_handler);
	}

	private static List<String> stored()
	{
		List<String> messages = new ArrayList<>();
		for (ExceptionItem item : ExceptionSource.loadExceptionCollection(app()))
			messages.add(item.getMessage());
		// Sorted so the assert does not depend on the order in which the exceptions were stored.
		Collections.sort(messages);
		return messages;
	}

	/** The carrier main screen binds the upload service; a network change makes it post the stored exceptions. */
	@Test
	public void storesUncaughtAndLoggedExceptionsAndUploadsThem() throws Exception
	{
		List<String> passedOn = new ArrayList<>();
		// Installed before the activity starts, so ExceptionSource takes it as the previous
		// handler; "crash" reaching this list proves it is chained.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex.getMessage()));
		Robolectric.buildActivity(MainCarrierActivity.class).setup();
		// The handler is installed as part of the app's startup work, so the test waits for it
		// instead of assuming it is there after setup.
		waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionSource);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		crashing.start();
		// join makes sure the handler has finished with the crash before the assert.
		crashing.join();
		assertEquals(List.of("crash"), passedOn);
		Utility.log(app(), new IllegalArgumentException("logged"));
		// Messages are stored in the form "class name: message".
		assertEquals(List.of("java.lang.IllegalArgumentException: logged", "java.lang.IllegalStateException: crash"), stored());
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The upload goes over the network, so this waits up to 60 s for the store to be emptied.
		waitFor(() -> stored().isEmpty(), 60000);
	}

	@Test
	public void failedUploadKeepsExceptions() throws Exception
	{
		// With the service down every upload fails; finally restarts the service for the rest of
		// the class.
		BookingService.stop();
		try
		{
			Utility.log(app(), new IllegalArgumentException("first"));
			Utility.log(app(), new IllegalArgumentException("second"));
			Robolectric.buildActivity(MainCarrierActivity.class).setup();
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// the second post starts once the first one's outcome is applied
			waitFor(() -> ShadowLog.getLogsForTag(Constants.TAG).stream()
					.filter(item -> item.msg.equals("Http request: " + Constants.SERVICE_EXCEPTION_URL)).count() == 2, 60000);
			// Both exceptions are still stored after two failed posts.
			assertEquals(2, stored().size());
		}
		finally
		{
			BookingService.start();
		}
	}
}

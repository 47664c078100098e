/*
 * Runs one UtilityAsyncRequest over three URLs: a valid POST, an unknown call on the same service
 * and an unknown host. It checks that postExecute reports each URL in the order given, on the main
 * thread, with the parsed result or the exception class, and that endExecute then reports the
 * state object.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityAsyncRequest;
import com.tortenia.utility.UtilityAsyncResponse;
import com.tortenia.utility.UtilityUrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AsyncRequestTest extends AppTest
{
	@Test
	public void reportsEachUrlThenTheState() throws Exception
	{
		// Synchronized so that a callback arriving on another thread can still add its entry,
		// which the text then marks.
		List<String> events = Collections.synchronizedList(new ArrayList<>());
		UtilityUrl regions = new UtilityUrl("https://service.example/mobile/regions");
		regions.setIsPostType(true);
		// The POST carries a JSON body with a date, and the service answers it with Success.
		regions.addJsonData(new JSONObject().put("Date", Utility.convertDateToString(new Date(0))));
		new UtilityAsyncRequest(new UtilityAsyncResponse()
		{
			@Override
			public void postExecute(String output, Exception e, UtilityUrl url)
			{
				events.add(url.getUrl() + " " + (output != null ? Utility.parseResponse(output).getResult() : e.getClass().getSimpleName())
						+ (Looper.getMainLooper().isCurrentThread() ? "" : " off the main thread"));
			}

			@Override
			public void endExecute(Object state)
			{
				events.add("end " + state);
			}
		}, "state", null).execute(regions, new UtilityUrl("https://service.example/no/such/call"), new UtilityUrl("http://unknown.example/"));
		// Three URL events plus the end event.
		waitFor(() -> events.size() == 4);
		assertEquals(List.of("https://service.example/mobile/regions Success", "https://service.example/no/such/call IOException",
				"http://unknown.example/ UnknownHostException", "end state"), events);
	}
}

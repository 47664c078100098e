/*
 * Checks how ServiceRequest logs in again when a call finds the user logged out. CountingRequest
 * wraps the real request: it counts authorization calls and, when m_keepSession is false, drops
 * the session that the login returns. Each test calls the reservations endpoint and checks the
 * result type, the login count and the stored token.
 */
package sk.norvinor.eutransit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityResponse;
import com.tortenia.utility.UtilityResponseTypes;
import com.tortenia.utility.UtilityUrl;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class ReloginTest extends AppTest
{
	/**
	 * The endpoint shared by all three tests.
	 */
	private static final String RESERVATIONS = "https://eutransit.example/mobile/user/reservations/";

	/** A request that counts its log-ins and, when asked, drops the session they give. */
	private static class CountingRequest extends ServiceRequest
	{
		/**
		 * Incremented on every authorization call, before the real login runs.
		 */
		int m_logins = 0;
		final boolean m_keepSession;

		CountingRequest(boolean keepSession)
		{
			super(app());
			m_keepSession = keepSession;
		}

		@Override
		public UtilityResponse authorization(UtilityUrl url)
		{
			m_logins++;
			return super.authorization(url);
		}

		@Override
		public void setAuthorization(UtilityResponse response)
		{
			// With keepSession false the login response is dropped, so the retried call still
			// finds the user logged out.
			if (m_keepSession)
				super.setAuthorization(response);
		}
	}

	private static UtilityResponse reservations(ServiceRequest request, boolean canAuthorization)
	{
		return request.request(RESERVATIONS, new JSONObject(), canAuthorization);
	}

	@Test
	public void userCallLogsInAgainWithSavedAccount()
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		// The stale token makes the first call fail, which triggers one login whose new
		// 32-character token replaces it.
		Utility.setSettingsString(app(), "stale-token", "config_user_token");
		CountingRequest request = new CountingRequest(true);
		UtilityResponse response = reservations(request, true);
		assertEquals(UtilityResponseTypes.Success, response.getResult());
		assertEquals(4, ((JSONArray) response.getData()).length());
		assertEquals(32, Utility.getSettingsString(app(), "config_user_token", null).length());
		// The second call uses the new token, so the login count stays at 1.
		assertEquals(UtilityResponseTypes.Success, reservations(request, true).getResult());
		assertEquals(1, request.m_logins);
	}

	@Test
	public void failedReloginGivesTheOriginalAnswer()
	{
		saveAccount(UserTypes.User, USER_EMAIL, "wrong-password");
		CountingRequest request = new CountingRequest(true);
		// With a wrong saved password the single login fails, and the caller gets the first call's
		// UserIsNotLogged.
		assertEquals(UtilityResponseTypes.UserIsNotLogged, reservations(request, true).getResult());
		assertEquals(1, request.m_logins);
		assertNull(Utility.getSettingsString(app(), "config_user_token", null));
	}

	@Test
	public void requestRepeatsOnlyOnceAndOnlyWhenAllowed()
	{
		saveAccount(UserTypes.User, USER_EMAIL, USER_PASSWORD);
		CountingRequest request = new CountingRequest(false);
		// One login even though the retry also fails, so the request repeats only once.
		assertEquals(UtilityResponseTypes.UserIsNotLogged, reservations(request, true).getResult());
		assertEquals(1, request.m_logins);
		// With canAuthorization false no login is tried, and the count stays at 1.
		assertEquals(UtilityResponseTypes.UserIsNotLogged, reservations(request, false).getResult());
		assertEquals(1, request.m_logins);
	}
}

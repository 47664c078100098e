/*
 * Authorized request for the transit service that supplies login data, stores the session token
 * and attaches cookies to each prepared request. getAuthorizationUrl clears the stored token and
 * builds a login POST from saved credentials for the current user type. setAuthorization saves the
 * UserSessionId cookie from a successful login response. prepareUrl adds a device cookie and, when
 * a token is stored, the session cookie before the base class prepares the URL; all three share
 * the "config_user_token" setting.
 */
package sk.norvinor.eutransit;

import android.content.Context;
import android.os.Build;

import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityAuthorizeRequest;
import com.tortenia.utility.UtilityResponse;
import com.tortenia.utility.UtilityResponseTypes;
import com.tortenia.utility.UtilityUrl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

public class ServiceRequest extends UtilityAuthorizeRequest {
	
	public ServiceRequest(Context context) {
		super(context);
	}
	
	@Override
	public UtilityUrl getAuthorizationUrl() {
		UtilityUrl result = null;
		
		try {
			// The token is cleared before any other check, so even when no login URL can be built,
			// later requests carry no session cookie.
			Utility.setSettingsString(getContext(), null, "config_user_token");
			
			UserTypes userType = AppUtility.getCurrentUserType(getContext());
			// An Unknown user type leaves result null; User logs in at the "user" path and any
			// other known type at the "carrier" path.
			if(userType != UserTypes.Unknown){
				String email = internalGetEmail();
				String password = internalGetPasswortd();
				
				// Missing email or password yields null, meaning no login request can be made.
				if(!Utility.stringIsNullOrEmpty(email) && !Utility.stringIsNullOrEmpty(password)){
					JSONObject data = new JSONObject();
					data.put("Email", email);
					data.put("Password", password);
		
					Utility.log("Http Authorization request");

					result = new UtilityUrl(String.format("%s/%s/login/", 
							"https://transit-service.example/mobile", userType == UserTypes.User ? "user" : "carrier"));
					result.setIsPostType(true);
					result.addJsonData(data);
				} else {
					result = null;
				}
			}
		} catch(Exception ex) {
			Utility.log(ex);
			result = null;
		}
		
		return result;
	}

	@Override
	public void setAuthorization(UtilityResponse authorizationResponse) {
		if(authorizationResponse != null && 
				authorizationResponse.getResult() == UtilityResponseTypes.Success){
			UtilityUrl url = authorizationResponse.getUrl();
			if(url != null){
				String value = url.findCookieValueFromResponseCookies("UserSessionId");
				// Only a non-empty cookie value is stored; otherwise the token cleared in
				// getAuthorizationUrl stays empty.
				if(!Utility.stringIsNullOrEmpty(value)){
					Utility.setSettingsString(getContext(), value, "config_user_token");
				}
			}
		}
	}

	@Override
	public UtilityUrl prepareUrl(UtilityUrl url) {
		List<Cookie> cookies = new ArrayList<Cookie>();
		// The device cookie goes with every prepared request and combines the device id with the
		// OS release and SDK level.
		cookies.add(new BasicClientCookie("DeviceSessionId", internalGetDeviceId()));
		String token = internalGetSessionId();
		if(!Utility.stringIsNullOrEmpty(token)){
			cookies.add(new BasicClientCookie("UserSessionId", token));
		}
		url.addRequestCookies(cookies);

		return super.prepareUrl(url);
	}
	
	private String internalGetDeviceId(){
		return String.format("%s, Release: %s, Sdk: %s", Utility.getDeviceId(getContext()), 
				Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
	}
	
	private String internalGetSessionId() {
		return Utility.getSettingsString(getContext(), "config_user_token", null);
	}

	private String internalGetEmail(){
		return Utility.getSettingsString(getContext(), "config_user_email", null);
	}
	
	private String internalGetPasswortd(){
		return Utility.getSettingsString(getContext(), "config_user_password", null);
		
	}
}

package sk.norvinor.eutransit;

import android.content.Context;

import com.tortenia.utility.Utility;

/**
 * Account helpers shared by the activities and the service requests.
 */
public class AppUtility {

	public static UserTypes getCurrentUserType(Context context) {
		return UserTypes.parse(Utility.getSettingsInteger(context, "user_type", UserTypes.Unknown.getIndex()));
	}

	/**
	 * True when an email and a password are saved, so the service can log in again.
	 */
	public static boolean checkUserAccount(Context context) {
		return !Utility.stringIsNullOrEmpty(Utility.getSettingsString(context, "config_user_email", null))
				&& !Utility.stringIsNullOrEmpty(Utility.getSettingsString(context, "config_user_password", null));
	}

	/**
	 * Forgets the token, the password and the user type; the email stays for the login form.
	 */
	public static void currentUserLogOut(Context context) {
		Utility.setSettingsString(context, null, "config_user_token");
		Utility.setSettingsString(context, null, "config_user_password");
		Utility.setSettingsInteger(context, UserTypes.Unknown.getIndex(), "user_type");
	}
}

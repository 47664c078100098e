package sk.norvinor.eutransit.model;

import com.tortenia.utility.Utility;

import org.json.JSONObject;

/**
 * Holds the login form values until they are turned into the request body.
 */
public class LoginFormModel {

	private String m_email = null;
	private String m_password = null;

	public String getEmail() {
		return m_email;
	}

	public void setEmail(String email) {
		m_email = email;
	}

	public String getPassword() {
		return m_password;
	}

	public void setPassword(String password) {
		m_password = password;
	}

	/**
	 * Any failure returns null instead of throwing.
	 */
	public JSONObject toJsonObject() {
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject();
			jsonObject.put("Email", getEmail());
			jsonObject.put("Password", getPassword());
		} catch (Exception ex) {
			jsonObject = null;
			Utility.log(ex);
		}

		return jsonObject;
	}

}

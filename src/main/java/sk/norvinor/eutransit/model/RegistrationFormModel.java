/*
 * Holds the email, password and terms-acceptance flag of a registration form, and turns them into
 * a JSONObject under the keys the service reads.
 */
package sk.norvinor.eutransit.model;

import com.tortenia.utility.Utility;

import org.json.JSONObject;

public class RegistrationFormModel {

	private String m_email = null;
	private String m_password = null;
	private Boolean m_confirmationConditions = null;

	public Boolean getConfirmationConditions() {
		return m_confirmationConditions;
	}

	public void setConfirmationConditions(Boolean confirmationConditions) {
		m_confirmationConditions = confirmationConditions;
	}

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

	public JSONObject toJsonObject() {
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject();
			jsonObject.put("Email", getEmail());
			jsonObject.put("Password", getPassword());
			// The single stored password goes under both Password and ConfirmPassword, so the two
			// always match.
			jsonObject.put("ConfirmPassword", getPassword());
			jsonObject.put("ConfirmationConditions", getConfirmationConditions());
		} catch (Exception ex) {
			jsonObject = null;
			Utility.log(ex);
		}

		return jsonObject;
	}

}

/*
 * Holds a reservation form's fields (seat count, from and to route items and addresses, message,
 * contact details and road id) and serialises them to a JSONObject. On the way out the route item
 * and road id values lose their dashes, while the stored values stay as set.
 */
package sk.norvinor.eutransit.model;

import com.tortenia.utility.Utility;

import org.json.JSONObject;

public class ReservationFormModel {

	private Integer m_numberOfPlaces = null;
	private String m_fromRouteItem = null;
	private String m_fromRouteAddress = null;
	private String m_toRouteItem = null;
	private String m_toRouteAddress = null;
	private String m_message = null;
	private String m_email = null;
	private String m_firstName = null;
	private String m_surname = null;
	private String m_tel = null;
	private String m_roadId = null;

	public Integer getNumberOfPlaces() {
		return m_numberOfPlaces;
	}

	public void setNumberOfPlaces(Integer numberOfPlaces) {
		m_numberOfPlaces = numberOfPlaces;
	}

	public String getFromRouteItem() {
		return m_fromRouteItem;
	}

	public void setFromRouteItem(String fromRouteItem) {
		m_fromRouteItem = fromRouteItem;
	}

	public String getFromRouteAddress() {
		return m_fromRouteAddress;
	}

	public void setFromRouteAddress(String fromRouteAddress) {
		m_fromRouteAddress = fromRouteAddress;
	}

	public String getToRouteItem() {
		return m_toRouteItem;
	}

	public void setToRouteItem(String toRouteItem) {
		m_toRouteItem = toRouteItem;
	}

	public String getToRouteAddress() {
		return m_toRouteAddress;
	}

	public void setToRouteAddress(String toRouteAddress) {
		m_toRouteAddress = toRouteAddress;
	}

	public String getMessage() {
		return m_message;
	}

	public void setMessage(String message) {
		m_message = message;
	}

	public String getEmail() {
		return m_email;
	}

	public void setEmail(String email) {
		m_email = email;
	}

	public String getFirstName() {
		return m_firstName;
	}

	public void setFirstName(String firstName) {
		m_firstName = firstName;
	}

	public String getSurname() {
		return m_surname;
	}

	public void setSurname(String surname) {
		m_surname = surname;
	}

	public String getTel() {
		return m_tel;
	}

	public void setTel(String tel) {
		m_tel = tel;
	}

	public String getRoadId() {
		return m_roadId;
	}

	public void setRoadId(String roadId) {
		m_roadId = roadId;
	}

	/**
	 * Returns null and logs when any step fails. For example, a null FromRouteItem, ToRouteItem or
	 * RoadId makes toString throw, and the catch then drops the half-built object.
	 */
	public JSONObject toJsonObject()
	{
		JSONObject jsonObject = null;
		
		try
		{
			jsonObject = new JSONObject();
			jsonObject.put("NumberOfPlaces", m_numberOfPlaces);
			// Every dash is removed, so "12-ab-3" is sent as "12ab3".
			jsonObject.put("FromRouteItem", m_fromRouteItem.toString().replace("-", ""));
			jsonObject.put("FromRouteAddress",m_fromRouteAddress);
			// The destination route item gets the same dash removal as the origin.
			jsonObject.put("ToRouteItem", m_toRouteItem.toString().replace("-", ""));
			jsonObject.put("ToRouteAddress", m_toRouteAddress);
			jsonObject.put("Message", m_message);
			jsonObject.put("Email", m_email);
			jsonObject.put("FirstName", m_firstName);
			jsonObject.put("Surname", m_surname);
			jsonObject.put("Tel", m_tel);
			// The road id also loses its dashes; a null road id ends the build in the catch.
			jsonObject.put("RoadId", m_roadId.toString().replace("-", ""));
		}
		catch(Exception ex)
		{
			jsonObject = null;
			Utility.log(ex);
		}
		
		return jsonObject;
	}
}

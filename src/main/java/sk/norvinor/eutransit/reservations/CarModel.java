/*
 * Holds a car's title, description and seat count, and builds one from a JSONObject. parse wraps
 * the strict internalParse so that any failure gives null instead of an exception.
 */
package sk.norvinor.eutransit.reservations;

import com.tortenia.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class CarModel {

	private Integer m_numberOfPlaces = null;
	private String m_description = null;
	private String m_title = null;

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	public Integer getNumberOfPlaces() {
		return m_numberOfPlaces;
	}

	public void setNumberOfPlaces(Integer numberOfPlaces) {
		m_numberOfPlaces = numberOfPlaces;
	}

	public String getDescription() {
		return m_description;
	}

	public void setDescription(String description) {
		m_description = description;
	}

	/**
	 * Returns null and logs the error when the object is null or the parse throws, so callers must
	 * check for null.
	 */
	public static CarModel parse(JSONObject jsonObject) {
		CarModel model = null;

		try {
			model = internalParse(jsonObject);
		} catch (Exception ex) {
			model = null;
			Utility.log(ex);
		}

		return model;
	}

	private static CarModel internalParse(JSONObject jsonObject) throws JSONException {
		// A missing "Title", "Description" or "NumberOfPlaces" key throws JSONException, so a
		// partly filled model never leaves this method.
		CarModel model = new CarModel();

		model.setTitle(jsonObject.getString("Title"));
		model.setDescription(jsonObject.getString("Description"));
		model.setNumberOfPlaces(jsonObject.getInt("NumberOfPlaces"));

		return model;
	}

}

/*
 * Holds one user's profile (names, email, birth year, sex, phone) and builds it from a JSON
 * object. Any field may be null. The public parse delegates to internalParse and turns any failure
 * into a logged null result.
 */
package sk.norvinor.eutransit.reservations;

import com.tortenia.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {

    private String m_firstName = null;
    private String m_surname = null;
    private String m_email = null;
    private Integer m_yearOfBirth = null;
    /**
     * A Boolean rather than a boolean, so null can stand for a sex value absent from the JSON.
     */
    private Boolean m_sex = null;
    private String m_tel = null;

    public String getTel() {
        return m_tel;
    }

    public void setTel(String tel) {
        this.m_tel = tel;
    }

    public String getFirstName() {
        return m_firstName;
    }

    public void setFirstName(final String firstName) {
        this.m_firstName = firstName;
    }

    public String getSurname() {
        return m_surname;
    }

    public void setSurname(final String surname) {
        this.m_surname = surname;
    }

    public String getEmail() {
        return m_email;
    }

    public void setEmail(final String email) {
        this.m_email = email;
    }

    public Integer getYearOfBirth() {
        return m_yearOfBirth;
    }

    public void setYearOfBirth(final Integer yearOfBirth) {
        this.m_yearOfBirth = yearOfBirth;
    }

    public Boolean getSex() {
        return m_sex;
    }

    public void setSex(final Boolean sex) {
        this.m_sex = sex;
    }

    /**
     * Never throws. Any exception, such as a missing Email key or a wrongly typed value, is logged
     * and yields null, so callers must null-check the result.
     */
    public static UserModel parse(final JSONObject data) {
        UserModel model;
        try {
            model = internalParse(data);
        } catch (Exception ex) {
            Utility.log(ex);
            model = null;
        }

        return model;
    }

    private static UserModel internalParse(final JSONObject data) throws JSONException {
        final UserModel model = new UserModel();
        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // leaves the field null instead of throwing.
        model.setFirstName(data.isNull("FirstName") ? null : data.getString("FirstName"));
        model.setSurname(data.isNull("Surname") ? null : data.getString("Surname"));
        // Email is the one key read without an isNull guard. If it is absent, getString throws
        // JSONException and parse returns null.
        model.setEmail(data.getString("Email"));
        model.setYearOfBirth(data.isNull("YearOfBirth") ? null : data.getInt("YearOfBirth"));
        model.setTel(data.isNull("Tel") ? null : data.getString("Tel"));
        model.setSex(data.isNull("Sex") ? null : data.getBoolean("Sex"));

        return model;
    }
}

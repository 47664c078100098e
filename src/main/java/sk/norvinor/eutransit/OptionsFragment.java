package sk.norvinor.eutransit;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Settings screen; the preferences go to the default SharedPreferences that Utility reads.
 */
public class OptionsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.addPreferencesFromResource(R.xml.options);
	}
}

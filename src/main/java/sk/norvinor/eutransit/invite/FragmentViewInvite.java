/*
 * Lets the user send an invitation from a form with name, email and message fields. Choosing the
 * send menu item validates the three fields, then, if the network is reachable, posts them with
 * app and device details to the invite service on an AsyncTask. The background step turns the
 * response text into a JSONObject, and the UI-thread step reads its result code to clear the form,
 * show the server's message or show a generic failure toast.
 */
package sk.norvinor.eutransit.invite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.Toast;

import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityUrl;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import sk.norvinor.eutransit.FragmentViewBase;
import sk.norvinor.eutransit.R;

public class FragmentViewInvite extends FragmentViewBase {

	public FragmentViewInvite(Context context) {
		super(context);
	}

	public FragmentViewInvite(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FragmentViewInvite(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initialize() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the send item is handled here; any other item returns false.
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.main_menu_iSend:
			internalSend();
			result = true;
			break;
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenuItem(MenuItem item) {
		// The send item is the only one this view reports true for; every other item gets false.
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.main_menu_iSend:
			result = true;
			break;
		}
		return result;
	}

	@Override
	public void synchronizationComplete() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	//
	// Internals
	//

	private void internalSend() {
		// On a failed check the validator has already shown its own toast, so nothing is sent.
		if (internalValidateData())
			internalSendInvite();
	}

	/**
	 * Runs on the background thread through SendTask. It yields null when the request gives no
	 * response or the text is not valid JSON, and a parse failure is logged.
	 */
	private JSONObject internalSendInvite(UtilityUrl url) {
		JSONObject jsonObject = null;

		String response = Utility.httpRequest(url);
		if (response != null) {
			try {
				jsonObject = new JSONObject(response);
			} catch (Exception e) {
				Utility.log(e);
			}
		}

		return jsonObject;
	}

	/**
	 * Runs on the UI thread with the parsed reply. A null reply, or one without "result", shows
	 * nothing at all.
	 */
	private void internalSendInvite(JSONObject data) {
		try {
			if (data != null && data.has("result")) {
				int result = data.getInt("result");
				// Result 0 means success: the three fields are emptied and the keyboard is hidden
				// before the confirmation toast.
				if (result == 0) {
					Utility.setEditTextText(this, R.id.fragment_view_invite_etMessage, "");
					Utility.setEditTextHideKeyboard(getContext(), this, R.id.fragment_view_invite_etMessage);
					Utility.setEditTextText(this, R.id.fragment_view_invite_etEmail, "");
					Utility.setEditTextText(this, R.id.fragment_view_invite_etName, "");
					Utility.setEditTextHideKeyboard(getContext(), this, R.id.fragment_view_invite_etEmail);
					Toast.makeText(getContext(), getContext().getString(R.string.str_0052), Toast.LENGTH_LONG)
							.show();
				} else if (result == 2) {
					// If "message" is absent, getString throws, the catch below handles it and no
					// dialog appears.
					String message = data.getString("message");
					Utility.showAlertDialog(getContext(), getString(R.string.app_name), message,
							getString(android.R.string.ok), null);
				} else {
					// Any code other than 0 or 2 gets the same generic failure toast.
					Toast.makeText(getContext(), getContext().getString(R.string.str_0051), Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void internalSendInvite() {
		// Without a connection an alert is shown and no task is started.
		if (Utility.checkNetworkConnection(getContext())) {
			// The parameters are read from the fields here on the UI thread, before the task runs.
			UtilityUrl url = new UtilityUrl("https://service.example/mobile/invite/", null, internalGetHttpParameters());
			url.setIsPostType(true);
			// A new task is made for each send, since an AsyncTask instance can execute only once.
			SendTask task = new SendTask();
			task.execute(url);
		} else {
			Utility.showAlertDialog(getContext(), getString(R.string.app_name), getString(R.string.str_0065),
					getString(android.R.string.ok), null);
		}
	}

	/**
	 * Checks stop at the first failing field, so at most one toast appears. The name needs at
	 * least 3 characters, the email must pass validateEmailAddress and the message needs at least
	 * 20 characters; for example the name "Jo" fails at once and the email is never read.
	 */
	private Boolean internalValidateData() {
		Boolean result = true;

		// Check name
		String value = Utility.getTextViewText(this, R.id.fragment_view_invite_etName, null);
		if (Utility.stringIsNullOrEmpty(value) || (value.length() < 3)) {
			Toast.makeText(getContext(), getContext().getString(R.string.str_0103), Toast.LENGTH_LONG).show();
			result = false;
		} else {

			// Check email
			String email = Utility.getTextViewText(this, R.id.fragment_view_invite_etEmail, null);
			if (!Utility.validateEmailAddress(email)) {
				Toast.makeText(getContext(), getContext().getString(R.string.str_0044), Toast.LENGTH_LONG).show();
				result = false;
			} else {

				// Check message
				value = Utility.getTextViewText(this, R.id.fragment_view_invite_etMessage, null);
				if (Utility.stringIsNullOrEmpty(value) || (value.length() < 20)) {
					Toast.makeText(getContext(), getContext().getString(R.string.str_0045), Toast.LENGTH_LONG).show();
					result = false;
				}

			}

		}

		return result;
	}

	/**
	 * Four parameters identify the app and device and three carry the form fields. With version
	 * name 1.2 and version code 12, Version becomes "v1.2 [12]".
	 */
	private ArrayList<BasicNameValuePair> internalGetHttpParameters() {
		ArrayList<BasicNameValuePair> collection = new ArrayList<>();

		collection.add(new BasicNameValuePair("AppName", Utility.getPackageName(getContext())));
		collection.add(new BasicNameValuePair("Version", String.format("v%s [%s]", Utility.getVersionName(getContext()),
				Utility.getVersionCode(getContext()))));
		collection.add(new BasicNameValuePair("DeviceId", Utility.getDeviceId(getContext())));
		collection.add(new BasicNameValuePair("DeviceDescription", Utility.getDeviceDescription(getContext())));

		collection.add(new BasicNameValuePair("Message", Utility.getEditTextText(this,
				R.id.fragment_view_invite_etMessage, null)));
		collection.add(new BasicNameValuePair("Email", Utility.getEditTextText(this, R.id.fragment_view_invite_etEmail,
				null)));
		collection
				.add(new BasicNameValuePair("Name", Utility.getEditTextText(this, R.id.fragment_view_invite_etName,
						null)));

		return collection;
	}

	private class SendTask extends AsyncTask<UtilityUrl, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(UtilityUrl... urls) {
			// Only the first URL passed to execute is used.
			return internalSendInvite(urls[0]);
		}

		@Override
		protected void onPostExecute(JSONObject data) {
			internalSendInvite(data);
		}

	}

}

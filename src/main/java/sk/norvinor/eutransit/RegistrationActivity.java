/*
 * Registration screen that checks the network, validates the email, password, confirmation and
 * accepted-conditions checkbox, then builds a form model and posts it as JSON to the registration
 * endpoint. A click on the register button drives the chain internalRegistration,
 * internalValidateRegistration, internalGetModel and internalSendRegistration. The asynchronous
 * response ends in internalResponseProcessing, which shows an alert and closes the activity only
 * when registration succeeds. A progress dialog is shown before the request and hidden in the
 * callback before the outcome dialog appears.
 */
package sk.norvinor.eutransit;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tortenia.utility.IUtilityAuthorizeRequestHandler;
import com.tortenia.utility.IUtilitySingleButtonHandler;
import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityActivity;
import com.tortenia.utility.UtilityResponse;
import com.tortenia.utility.UtilityResponseTypes;
import com.tortenia.utility.UtilityUrl;

import org.json.JSONObject;

import sk.norvinor.eutransit.model.RegistrationFormModel;

public class RegistrationActivity extends UtilityActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_registration);
		
		internalInitializeActionBar();
		
		internalInitialize();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is created; the action bar still carries the Up
		// button handled below.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		// The Up arrow enabled in internalInitializeActionBar arrives as android.R.id.home and
		// simply closes this screen, returning to whatever started it.
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	
	private void internalInitialize(){
		{
			// Both password fields get the default typeface and a password transformation, so the
			// masked text uses the same typeface as the other fields whatever the layout sets; the
			// null checks let the code run on a layout without these views.
			EditText etPassword = (EditText)Utility.findViewById(this, R.id.activity_registration_etPassword);
			if(etPassword != null){
				etPassword.setTypeface(Typeface.DEFAULT);
				etPassword.setTransformationMethod(new PasswordTransformationMethod());
			}
		}

		{
			EditText etConfirmPassword = (EditText)Utility.findViewById(this, R.id.activity_registration_etConfirmPassword);
			if(etConfirmPassword != null){
				etConfirmPassword.setTypeface(Typeface.DEFAULT);
				etConfirmPassword.setTransformationMethod(new PasswordTransformationMethod());
			}
		}
		
		Utility.setViewOnClickListener(this, R.id.activity_registration_btnRegistration, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				internalRegistration();
			}
		});
		
		// Clicking the conditions checkbox toggles it and also opens the conditions page in a
		// browser, on each click.
		Utility.setViewOnClickListener(this, R.id.activity_registration_chbConfirmationConditions, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				internalShowConditionsWeb();
			}
		});
	}
	
	private void internalShowConditionsWeb(){
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse ("http://transit-service.example/mobile/conditions"));
    	startActivity(browserIntent);
	}
	
	private void internalInitializeActionBar() {
		// Any failure while configuring the action bar is logged and swallowed, so the screen
		// still opens, just without the Up arrow.
		try {
			ActionBar actionBar = getActionBar();
			if(actionBar != null){
		    	actionBar.setDisplayHomeAsUpEnabled(true);
		    	actionBar.setHomeButtonEnabled(true);	
		    	actionBar.setDisplayShowTitleEnabled(true);
			}
		} catch (Exception ex) {
			Utility.log(ex);
		}
	}
	
	private void internalRegistration(){
		// Without a connection only an alert is shown and nothing is validated; with one, a
		// validation failure stops the flow before any model is built.
		if(Utility.checkNetworkConnection(this)){
			if(internalValidateRegistration()){
				RegistrationFormModel model = internalGetModel();
				if(model != null){
					internalSendRegistration(model);
				}
			}
		} else {
			Utility.showAlertDialog(this, getString(R.string.app_name), 
					getString(R.string.str_0065), getString(android.R.string.ok), null);
		}
	}
	
	private void internalSendRegistration(RegistrationFormModel model){
		JSONObject data = model.toJsonObject();
		// If the model cannot produce JSON, nothing is sent and no dialog or progress indicator
		// appears.
		if(data != null){
			UtilityUrl url = new UtilityUrl(String.format("%s/user/registration/", 
					"https://transit-service.example/mobile"));
			url.setIsPostType(true);
			url.addJsonData(data);
			
			internalSendRegistration(url, model);
		}
	}
	
	private void internalSendRegistration(UtilityUrl url, final RegistrationFormModel model) {
		Utility.showProgressDialog(this, null, getString(R.string.str_0129));
		
		ServiceRequest request = new ServiceRequest(this);
		request.asyncRequest(url, false, new IUtilityAuthorizeRequestHandler() {
			
			@Override
			public void onPostExecute(UtilityResponse response) {
				Utility.hideProgressDialog();
				
				internalResponseProcessing(response, model);
			}
			
			@Override
			public UtilityResponse onPrepareResponse(UtilityResponse response) {
				// The response is passed through unchanged, so all interpretation happens in
				// internalResponseProcessing on what onPostExecute receives.
				return response;
			}
		});
	}
	
	private void internalResponseProcessing(UtilityResponse response, RegistrationFormModel model){
		// Success and duplicate email each show their own dialog and set processed; a null
		// response or any other result type falls through to the generic failure alert. Only the
		// success dialog's button finishes the activity, so after the other alerts the filled form
		// stays open for another try.
		boolean processed = false;
		
		if(response != null && response.getResult() == UtilityResponseTypes.Success){			
			Utility.showAlertDialog(this, getString(R.string.app_name), 
					getString(R.string.str_0145), getString(android.R.string.ok), new IUtilitySingleButtonHandler() {
				
				@Override
				public void onClick() {
					finish();
				}
			});
			processed = true;
		} else if(response != null && response.getResult() == UtilityResponseTypes.EmailExistError){
			Utility.showAlertDialog(this, getString(R.string.app_name), 
					getString(R.string.str_0130), getString(android.R.string.ok), null);
			processed = true;
		}
		
		if(!processed){
			Utility.showAlertDialog(this, getString(R.string.app_name), 
					getString(R.string.str_0133), getString(android.R.string.ok), null);
		}
	}
	
	/**
	 * Field values are read again rather than taken from validation; the confirmation password is
	 * not stored in the model because validation has already required it to equal the password.
	 */
	private RegistrationFormModel internalGetModel(){
		RegistrationFormModel model = new RegistrationFormModel();
		
		model.setEmail(Utility.getEditTextText(this, R.id.activity_registration_etEmail, null));
		model.setPassword(Utility.getEditTextText(this, R.id.activity_registration_etPassword, null));
		model.setConfirmationConditions(Utility.getCheckBoxChecked(this, 
				R.id.activity_registration_chbConfirmationConditions, false));
		
		return model;	
	}
	
	private Boolean internalValidateRegistration() {
		// Every block runs even after an earlier one fails, so all invalid fields show their
		// errors at once; error only records whether any check failed.
		boolean error = false;
		String text = null;
		
		{
			text = Utility.getEditTextText(this, R.id.activity_registration_etEmail, null);
			if(!Utility.validateEmailAddress(text)){
				error = true;
				Utility.setEditTextError(this, R.id.activity_registration_etEmail, getString(R.string.str_0140));
			}
		}
		
		{
			text = Utility.getEditTextText(this, R.id.activity_registration_etPassword, null);
			// The minimum length 6 is both the limit and the number formatted into the error text;
			// for example a five-character password fails and the message is built with 6.
			if(Utility.stringIsNullOrEmpty(text) || text.length() < 6){
				error = true;
				Utility.setEditTextError(this, R.id.activity_registration_etPassword, 
						String.format(getString(R.string.str_0141), 6));
			}
		}
		
		{
			String confirmPassword = Utility.getEditTextText(this, R.id.activity_registration_etConfirmPassword, null);
			// text still holds the password read in the previous block; the confirmation must be
			// at least 6 characters and equal to it, so "secret1" against "secret2" fails on
			// equals.
			if(Utility.stringIsNullOrEmpty(confirmPassword) || confirmPassword.length() < 6 || ! text.equals(confirmPassword)){
				error = true;
				Utility.setEditTextError(this, R.id.activity_registration_etConfirmPassword, 
						getString(R.string.str_0142));
			} 
		}

		// the conditions hint is shown only when the fields themselves are valid
		if(!Utility.getCheckBoxChecked(this, R.id.activity_registration_chbConfirmationConditions, false)){
			// The conditions toast appears only when no field error was found, so the user is not
			// shown a toast on top of field errors.
			if(!error){
				error = true;
				Utility.showToast(this, getString(R.string.str_0147), Toast.LENGTH_LONG);
			}
		}
		
		// Inverted so that true means the form may be sent.
		return !error;
	}
}

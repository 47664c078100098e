/*
 * Shows a two-tab sign-in screen and runs login and password-reset requests against the remote
 * service. The selected tab decides whether those requests go to the user or the carrier
 * endpoints. onCreate sets the action bar to tab mode, adds the two tabs, wires the three buttons
 * and prefills the email from saved settings. The tab index in m_currentTabIndex is the only state
 * shared between the tab listener and the request methods. It picks the URL path segment and,
 * after a successful login, the stored user type and the next screen. Server answers arrive in
 * anonymous handlers that hide the progress dialog and pass the response to a processing method
 * that maps result codes to alert messages.
 */
package sk.norvinor.eutransit;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortenia.utility.IUtilityAuthorizeRequestHandler;
import com.tortenia.utility.IUtilityEditTextButtonHandler;
import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityActivity;
import com.tortenia.utility.UtilityResponse;
import com.tortenia.utility.UtilityResponseTypes;
import com.tortenia.utility.UtilityUrl;

import org.json.JSONObject;

import sk.norvinor.eutransit.model.LoginFormModel;

public class LoginActivity extends UtilityActivity
	implements ActionBar.TabListener
{
	/**
	 * Position of the selected tab: 0 selects the "user" path segment and shows the registration
	 * button, and any other value selects "carrier". It starts at 0 to match the first tab added.
	 */
	private int m_currentTabIndex=0;

	//------------------------------//
	//--- public methods           //
	//------------------------------//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		
		// The action bar is switched to tab navigation, with title and home icon hidden, before
		// the two tabs are added.
		internalInitializeActionbar();
		internalInitializeTabs();
		internalInitialize();
		
		// Prefills the email field from the value saved under config_user_email by an earlier
		// successful login; null is passed as the default when nothing is saved.
		Utility.setEditTextText(this, R.id.activity_login_etEmail, Utility.getSettingsString(this, "config_user_email", null));
	}


	//------------------------------//
	//--- overriden listeners      //
	//------------------------------//
	
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		// Every tab change updates the index that the request methods read, so the endpoint is
		// chosen by whichever tab is current when a button is pressed.
		m_currentTabIndex=tab.getPosition();
		
		// Tab 0 gets one heading string and keeps the registration button; the other tab gets the
		// second heading and the button is removed from the layout with GONE.
		String title=(m_currentTabIndex==0 ? getString(R.string.str_0118) : getString(R.string.str_0119));
		
		Utility.setTextViewText(this, R.id.activity_login_tvTitle, title);
		Utility.setViewVisibility(this, R.id.activity_login_btnRegistration, (m_currentTabIndex==0 ? View.VISIBLE : View.GONE));
    }
	 
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		// empty method definition
    }
 
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) 
	{
		// empty method definition
	}

	
	//------------------------------//
	//--- private methods          //
	//------------------------------//

	private void internalInitializeTabs()
	{
		ActionBar actionBar=getActionBar();

		if (actionBar!=null)
		{
			// Tabs are added in order, so the first has position 0 and the second position 1, the
			// values onTabSelected stores.
			ActionBar.Tab tab=actionBar.newTab();
			tab.setTabListener(this);
    		tab.setText(R.string.str_0114);
    		actionBar.addTab(tab);

    		tab=actionBar.newTab();
    		tab.setTabListener(this);
    		tab.setText(R.string.str_0115);
    		actionBar.addTab(tab);
		}
	}
	
	private void internalInitializeActionbar()
	{
		ActionBar actionBar=getActionBar();
		
		if (actionBar!=null)
		{
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}

	private void internalInitialize()
	{
		// The three click handlers only forward to private methods, where the behaviour lives.
		Utility.setViewOnClickListener(this, R.id.activity_login_btnLogin, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				internalLogin();
			}
		});

		Utility.setViewOnClickListener(this, R.id.activity_login_btnRegistration, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				internalShowRegistrationActivity();
			}
		});

		Utility.setViewOnClickListener(this, R.id.activity_login_btnForgotPassword, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				internalForgotPassword();
			}
		});
		
		Utility.setEditTextText(this, R.id.activity_login_etEmail, Utility.getSettingsString(this, "config_user_email", null));
	}

	private void internalForgotPassword()
	{
		// Without a network connection the reset dialog is not shown and an alert is shown
		// instead.
		if (Utility.checkNetworkConnection(this))
		{
			// The positive button passes the entered text to the one-argument overload; the
			// negative button does nothing.
			Utility.showEditTextDialog(this, 
										getString(R.string.str_0148),  			// title
										getString(R.string.str_0149), 			// message
										getString(R.string.str_0010), 4, 32,	// hint								
										getString(R.string.str_0150), getString(android.R.string.cancel), 	// buttons
										new IUtilityEditTextButtonHandler()  	// dialog handler
										{
											@Override
											public void onPositiveClick(String text)
											{
												internalForgotPassword(text);
											}
											
											@Override
											public void onNegativeClick()
											{
											}
										});
		}
		else
		{
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0065), getString(android.R.string.ok), null);			
		}
	}

	private void internalForgotPassword(String email)
	{
		// An invalid address stops here with an alert, so no progress dialog or request is
		// started.
		if (Utility.validateEmailAddress(email))
		{
			JSONObject json=internalGetForgotPasswordJsonData(email);
			
			// A null body means building the JSON threw and was logged; the method then returns
			// without any message.
			if (json!=null)
			{
				Utility.showProgressDialog(this, null, getString(R.string.str_0076));
				
				// The path becomes user/forgot/password/ on tab 0 and carrier/forgot/password/
				// otherwise, appended to the fixed service base.
				UtilityUrl url=new UtilityUrl(String.format("%s/%s/forgot/password/", "https://transport-service.example/mobile", (m_currentTabIndex==0 ? "user" : "carrier")));

				url.setIsPostType(true);
				url.addJsonData(json);
				
				ServiceRequest request=new ServiceRequest(this);
				
				// onPostExecute hides the progress dialog shown above before the result is
				// examined; onPrepareResponse passes the response through unchanged.
				request.asyncRequest(url, true, new IUtilityAuthorizeRequestHandler()
				{
					@Override
					public void onPostExecute(UtilityResponse response)
					{
						Utility.hideProgressDialog();
						
						internalForgotPasswordResponseProcessing(response);
					}

					@Override
					public UtilityResponse onPrepareResponse(UtilityResponse response)
					{
						return response;
					}
				});
			}		
		}
		else
		{
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0151), getString(android.R.string.ok), null);			
		}
	}
	
	private void internalForgotPasswordResponseProcessing(UtilityResponse response)
	{
		// Each branch repeats the null check, so a null response falls through to the generic
		// failure message, as does any result code not listed.
		if (response!=null && response.getResult()==UtilityResponseTypes.Success)
		{
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0152), getString(android.R.string.ok), null);
		}
		else if (response!=null && response.getResult()==UtilityResponseTypes.UserIsPermanentlyBlocked)
		{
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0154), getString(android.R.string.ok), null);			
		}
		else if (response!=null && response.getResult()==UtilityResponseTypes.TimeoutError)
		{
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0155), getString(android.R.string.ok), null);			
		}
		else if (response!=null && response.getResult()==UtilityResponseTypes.EmailNotExistError)
		{
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0156), getString(android.R.string.ok), null);			
		}
		else
		{
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0153), getString(android.R.string.ok), null);			
		}
	}

	/**
	 * Returns a body of the form {"Email": email}, or null if building it throws; callers treat
	 * null as nothing to send.
	 */
	private JSONObject internalGetForgotPasswordJsonData(String email)
	{
		JSONObject json=null;
		
		try
		{
			json=new JSONObject();
			json.put("Email", email);
		}
		catch (Exception ex)
		{
			Utility.log(this, ex);
			json=null;
		}
		
		return json;
	}

	private void internalShowRegistrationActivity()
	{
		Intent intent=new Intent(this, RegistrationActivity.class);
	
		startActivity(intent);
	}
	
	/**
	 * Validation runs first, so a request is built only when both fields pass.
	 */
	private void internalLogin()
	{
		if (internalValidateData())
		{
			LoginFormModel model=internalGetModel();
			
			internalLogin(model);
		}
	}
	
	private void internalLogin(final LoginFormModel model)
	{
		// The model produces the request body; a null result skips the request with no message.
		JSONObject json=model.toJsonObject();
		
		if (json!=null)
		{
			Utility.showProgressDialog(this, null, getString(R.string.str_0122));
			
			// Same tab-based choice as the reset request: user/login/ for tab 0, carrier/login/
			// otherwise.
			UtilityUrl url=new UtilityUrl(String.format("%s/%s/login/", "https://transport-service.example/mobile", (m_currentTabIndex==0 ? "user" : "carrier")));

			url.setIsPostType(true);
			url.addJsonData(json);
			
			ServiceRequest request=new ServiceRequest(this);
			
			// The model is captured final so the response handler can save its email and password
			// after a successful login.
			request.asyncRequest(url, false, new IUtilityAuthorizeRequestHandler()
			{
				@Override
				public void onPostExecute(UtilityResponse response)
				{
					Utility.hideProgressDialog();
					
					internalResponseProcessing(response, model);
				}
	
				@Override
				public UtilityResponse onPrepareResponse(UtilityResponse response)
				{
					return response;
				}
			});
		}
	}  

	private void internalResponseProcessing(UtilityResponse response, LoginFormModel model)
	{
		if (response!=null && response.getResult()==UtilityResponseTypes.Success)
		{
			// A success code alone is not enough: the session token must come from the
			// UserSessionId response cookie. A missing URL or empty cookie falls through to the
			// same generic error as a failed request.
			UtilityUrl url=response.getUrl();
			
			if (url!=null)
			{
				String userToken=url.findCookieValueFromResponseCookies("UserSessionId");
				
				if (!Utility.stringIsNullOrEmpty(userToken))
				{				
					// Token, email, password and user type are saved only once a non-empty token
					// is found; setSettingsString takes the value before the key.
					Utility.setSettingsString(this, userToken, "config_user_token");
					Utility.setSettingsString(this, model.getEmail(), "config_user_email");
					Utility.setSettingsString(this, model.getPassword(), "config_user_password");
					
					// The tab index is shifted by one before parsing: tab 0 gives parse(1) and tab
					// 1 gives parse(2). The parsed type's own index is what gets stored under
					// user_type.
					UserTypes type=UserTypes.parse(m_currentTabIndex+1);
					
					Utility.setSettingsInteger(this, type.getIndex(), "user_type");					
					
					internalShowNextActivity(type);
					
					// Returning here skips the generic error alert below.
					return;
				}			
			}
			
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0123), getString(android.R.string.ok), null);			
		}
		else if (response!=null && response.getResult()==UtilityResponseTypes.WrongUsernameOrPasswordError)
		{
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0124), getString(android.R.string.ok), null);			
		}
		else
		{
			// show error in trying login process
			Utility.showAlertDialog(this, getString(R.string.app_name), getString(R.string.str_0123), getString(android.R.string.ok), null);			
		}
	}
	
	private void internalShowNextActivity(UserTypes type)
	{
		// User opens the user main screen and any other type the carrier one; finish() takes this
		// login screen off the back stack, so back from the next screen does not return here.
		Intent intent=new Intent(this, (type==UserTypes.User ? MainUserActivity.class : MainCarrierActivity.class));
	
		finish();

		startActivity(intent);		
	}
	
	private LoginFormModel internalGetModel()
	{
		LoginFormModel model=new LoginFormModel();
		
		// Both fields are read with a null default; internalLogin only calls this after validation
		// has rejected empty or invalid values.
		model.setEmail(Utility.getEditTextText(this, R.id.activity_login_etEmail, null));
		model.setPassword(Utility.getEditTextText(this, R.id.activity_login_etPassword, null));
	
		return model;
	}
	
	private Boolean internalValidateData()
	{
		// Both fields are checked every time, so errors can appear on email and password at once;
		// the result is true only when neither check failed.
		Boolean hasError=false;
		String text=Utility.getEditTextText(this, R.id.activity_login_etEmail, null);
		
		if (!Utility.validateEmailAddress(text))
		{
			Utility.setEditTextError(this, R.id.activity_login_etEmail, getString(R.string.str_0140));
			hasError=true;
		}		
		
		text=Utility.getEditTextText(this, R.id.activity_login_etPassword, null);
		
		// password must have at least 6 characters
		if (Utility.stringIsNullOrEmpty(text) || text.length()<6)
		{
			// For example "abc12" has length 5 and fails, while "abc123" passes; the limit 6 is
			// also substituted into the error message format.
			Utility.setEditTextError(this, R.id.activity_login_etPassword, String.format(getString(R.string.str_0141), 6));
			hasError=true;
		}
		
		return !hasError;
	}
}

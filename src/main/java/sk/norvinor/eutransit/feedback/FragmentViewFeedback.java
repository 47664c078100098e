/*
 * Lets the user send a feedback message with a contact email to a remote service as an
 * asynchronous HTTP POST. Choosing the send menu item runs validation first. Only when the email
 * passes and the message has at least 20 characters does the code check the network and start the
 * request. The shared response field routes the reply to the string overload of
 * internalSendFeedback. That overload either clears the form with a success toast or shows a
 * failure toast. Every request uses the same callback object.
 */
package sk.norvinor.eutransit.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.Toast;

import com.tortenia.utility.IUtilityAsyncResponse;
import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityAsyncRequest;
import com.tortenia.utility.UtilityAsyncResponse;
import com.tortenia.utility.UtilityUrl;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import sk.norvinor.eutransit.FragmentViewBase;
import sk.norvinor.eutransit.R;

public class FragmentViewFeedback extends FragmentViewBase
{
	// ========================================================================================
	// PRIVATE FIELDS
	// ========================================================================================

	private IUtilityAsyncResponse m_feedbackResponse = new UtilityAsyncResponse()
	{

		@Override
		public void postExecute(String response, Exception e, UtilityUrl utilityUrl)
		{
			// UtilityAsyncRequest delivers this on the main thread; internalSendFeedback posts to
			// the main looper as well, so it stays safe from any thread. The exception and URL are
			// ignored; a failed request arrives as a null response.
			internalSendFeedback(response);
		}

		@Override
		public void endExecute(Object data)
		{
		}
	};

	// ================================================================================
	// CONSTRUCTOR(S)
	// ================================================================================

	public FragmentViewFeedback(Context context)
	{
		super(context);
	}

	public FragmentViewFeedback(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FragmentViewFeedback(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// ================================================================================
	// PUBLIC METHODS
	// ================================================================================

	@Override
	public void initialize()
	{
	}

	/**
	 * The send item is the only one handled here. Any other id returns false, leaving the item to
	 * whoever called this method.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case R.id.main_menu_iSend:
			{
				internalSend();
				break;
			}
			default:
			{
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Only the send item is reported true, so it is the one action this view claims from the
	 * shared menu.
	 */
	@Override
	public boolean onPrepareOptionsMenuItem(MenuItem item)
	{
		boolean result;
		switch (item.getItemId())
		{
			case R.id.main_menu_iSend:
			{
				result = true;
				break;
			}
			default:
			{
				result = false;
			}
		}
		return result;
	}

	@Override
	public void synchronizationComplete()
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	// ================================================================================
	// PRIVATE METHODS
	// ================================================================================

	private void internalSend()
	{
		// Validation shows its own toast when it fails, so a false result simply ends the send
		// with nothing else to do.
		if (internalValidateData()) internalSendFeedback();
	}

	/**
	 * Turns the service reply into user feedback. The null test runs before
	 * Utility.validateHttpResult, so that call never receives null.
	 */
	private void internalSendFeedback(final String response)
	{
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (response != null && Utility.validateHttpResult(response))
				{
					// On success the message field is cleared and then the email field, hiding the
					// keyboard after each, so the form is empty for the next message.
					Utility.setEditTextText(
							FragmentViewFeedback.this,
							R.id.fragment_view_feedback_etMessage, "");
					Utility.setEditTextHideKeyboard(
							getContext(),
							FragmentViewFeedback.this,
							R.id.fragment_view_feedback_etMessage);

					Utility.setEditTextText(FragmentViewFeedback.this,
							R.id.fragment_view_feedback_etEmail, "");
					Utility.setEditTextHideKeyboard(
							getContext(),
							FragmentViewFeedback.this,
							R.id.fragment_view_feedback_etEmail);

					Toast.makeText(getContext(),
									getContext().getString(R.string.str_0048),
									Toast.LENGTH_LONG)
							.show();
				}
				else
				{
					// Both a null reply and one rejected by validateHttpResult land here and show
					// the same failure toast.
					Toast.makeText(getContext(),
									getContext().getString(R.string.str_0047),
									Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * Starts the request only when a network connection is reported. Otherwise an alert with an OK
	 * button and no listener is shown and nothing is sent.
	 */
	private void internalSendFeedback()
	{
		if (Utility.checkNetworkConnection(getContext()))
		{
			// The form values are read now, while the request is built, so edits made after this
			// point do not change what is sent.
			UtilityUrl utilityUrl = new UtilityUrl("https://feedback-service.example/service/feedback/", null, internalGetHttpParameters());
			utilityUrl.setIsPostType(true);
			// The request reports back through m_feedbackResponse, which hands the response string
			// to the overload above.
			UtilityAsyncRequest asyncRequest = new UtilityAsyncRequest(m_feedbackResponse);
			asyncRequest.execute(utilityUrl);
		}
		else
		{
			Utility.showAlertDialog(
					getContext(),
					getString(R.string.app_name),
					getString(R.string.str_0065),
					getString(android.R.string.ok),
					null);
		}
	}

	/**
	 * Checks the email first and looks at the message only once the email is valid, so at most one
	 * toast appears per attempt. For example, a valid email with a 19-character message fails with
	 * the message toast, while 20 characters pass.
	 */
	private Boolean internalValidateData()
	{
		Boolean result;

		String value = Utility.getTextViewText(this, R.id.fragment_view_feedback_etEmail, null);
		if (!Utility.validateEmailAddress(value))
		{
			Toast.makeText(getContext(), getContext().getString(R.string.str_0044), Toast.LENGTH_LONG).show();
			result = false;
		}
		else
		{
			value = Utility.getTextViewText(this, R.id.fragment_view_feedback_etMessage, null);
			// The null-or-empty test comes first, so length() is never called on a null value.
			if (Utility.stringIsNullOrEmpty(value) || value.length() < 20)
			{
				Toast.makeText(getContext(), getContext().getString(R.string.str_0045), Toast.LENGTH_LONG).show();
				result = false;
			}
			else
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Builds the pairs sent to the service in a fixed order: package name, version, device id,
	 * optional device description, message and email.
	 */
	private ArrayList<BasicNameValuePair> internalGetHttpParameters()
	{
		ArrayList<BasicNameValuePair> result = new ArrayList<BasicNameValuePair>();
		result.add(new BasicNameValuePair("AppName", Utility.getPackageName(getContext())));
		// Formats the version as v<name> [<code>]. For example, name 1.2 and code 5 give "v1.2
		// [5]".
		result.add(new BasicNameValuePair("Version",
				String.format("v%s [%s]",
						Utility.getVersionName(getContext()), Utility.getVersionCode(getContext()))));
		result.add(new BasicNameValuePair("DeviceId", Utility.getDeviceId(getContext())));
		// The device description is added only when the include-system-data check box is checked,
		// so leaving it unchecked keeps that pair out of the request.
		if (Utility.getCheckBoxChecked(this, R.id.fragment_view_feedback_chbIncludeSystemData, false))
		{
			result.add(new BasicNameValuePair("DeviceDescription", Utility.getDeviceDescription(getContext())));
		}
		result.add(new BasicNameValuePair("Message", Utility.getEditTextText(this, R.id.fragment_view_feedback_etMessage, null)));
		result.add(new BasicNameValuePair("Email", Utility.getEditTextText(this, R.id.fragment_view_feedback_etEmail, null)));
		return result;
	}

}

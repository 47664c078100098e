package com.tortenia.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class holds the static helpers of the library: logging, dialogs, views, settings, dates,
 * device data and http requests.
 */
public class Utility
{
	//private field(s)
	/**
	 * The one date format of the service, e.g. "2014-07-01T08:30:00.000", in the default time zone.
	 */
	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	private static ProgressDialog m_progressDialog = null;						//the shown progress dialog
	/**
	 * Looked-up views by their root (an activity or a view), then by id, so one screen never gets
	 * the view of another.
	 */
	private static final Map<Object, SparseArray<View>> m_cacheView = new WeakHashMap<Object, SparseArray<View>>();
	
	//public method(s): logging
	/**
	 * Logs the message
	 * @param message The message
	 */
	public static void log(String message)
	{
		Log.i(Constants.TAG, String.valueOf(message));
	}
	
	/**
	 * Logs the exception
	 * @param ex The exception
	 */
	public static void log(Exception ex)
	{
		Log.e(Constants.TAG, String.valueOf(ex), ex);
	}
	
	/**
	 * Logs the exception and stores it for the upload by ExceptionService
	 * @param context The context
	 * @param ex The exception
	 */
	public static void log(Context context, Exception ex)
	{
		log(ex);
		try
		{
			if (context != null && ex != null)
				ExceptionSource.createException(context, ex);
		}
		catch (Exception storeEx)
		{
			//logging never throws
			log(storeEx);
		}
	}
	
	//public method(s): dialogs
	/**
	 * Shows the dialog with one button; a null handler just closes it
	 * @param context The context
	 * @param title The title
	 * @param message The message
	 * @param button The button text
	 * @param handler The button handler
	 */
	public static void showAlertDialog(Context context, String title, String message, String button, final IUtilitySingleButtonHandler handler)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(button, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (handler != null)
					handler.onClick();
			}
		});
		builder.show();
	}
	
	/**
	 * Shows the dialog with two buttons; a null handler just closes it
	 * @param context The context
	 * @param title The title
	 * @param message The message
	 * @param positiveButton The positive button text
	 * @param negativeButton The negative button text
	 * @param handler The button handler
	 */
	public static void showAlertDialog(Context context, String title, String message, String positiveButton, String negativeButton, final IUtilityButtonHandler handler)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (handler != null)
					handler.onPositiveClick();
			}
		});
		builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (handler != null)
					handler.onNegativeClick();
			}
		});
		builder.show();
	}
	
	/**
	 * Shows the dialog with an edit box; the positive button is enabled from the minimum length on
	 * @param context The context
	 * @param title The title
	 * @param message The message
	 * @param hint The hint of the edit box
	 * @param minLength The minimum text length
	 * @param maxLength The maximum text length
	 * @param positiveButton The positive button text
	 * @param negativeButton The negative button text
	 * @param handler The button handler, its positive click gets the text
	 */
	public static void showEditTextDialog(Context context, String title, String message, String hint, final int minLength, int maxLength,
			String positiveButton, String negativeButton, final IUtilityEditTextButtonHandler handler)
	{
		final EditText editText = new EditText(context);
		editText.setHint(hint);
		editText.setSingleLine(true);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setView(editText);
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (handler != null)
					handler.onPositiveClick(editText.getText().toString());
			}
		});
		builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (handler != null)
					handler.onNegativeClick();
			}
		});
		
		final Button button = builder.show().getButton(AlertDialog.BUTTON_POSITIVE);
		button.setEnabled(minLength <= 0);
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			
			@Override
			public void afterTextChanged(Editable s)
			{
				button.setEnabled(s.length() >= minLength);
			}
		});
	}
	
	/**
	 * Shows the progress dialog in place of the one shown before
	 * @param context The context
	 * @param title The title
	 * @param message The message
	 */
	public static void showProgressDialog(Context context, String title, String message)
	{
		hideProgressDialog();
		m_progressDialog = ProgressDialog.show(context, title, message, true, false);
	}
	
	/**
	 * Hides the shown progress dialog
	 */
	public static void hideProgressDialog()
	{
		try
		{
			if (m_progressDialog != null && m_progressDialog.isShowing())
				m_progressDialog.dismiss();
		}
		catch (Exception ex)
		{
			//the window of the dialog is gone already
			log(ex);
		}
		
		m_progressDialog = null;
	}
	
	/**
	 * Shows the short toast on the main thread
	 * @param context The context
	 * @param text The text
	 */
	public static void showToast(Context context, String text)
	{
		showToast(context, text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Shows the toast on the main thread, so any thread may call it
	 * @param context The context
	 * @param text The text
	 * @param duration The duration, Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 */
	public static void showToast(final Context context, final String text, final int duration)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(context, text, duration).show();
			}
		});
	}
	
	//public method(s): views
	/**
	 * Clears the cache of looked-up views
	 */
	public static void clearCacheView()
	{
		synchronized (m_cacheView)
		{
			m_cacheView.clear();
		}
	}
	
	/**
	 * Finds the view of the activity
	 * @param activity The activity
	 * @param id The view id
	 * @return The view, null when not found
	 */
	public static View findViewById(Activity activity, int id)
	{
		return internalFindViewById(activity, id, true);
	}
	
	/**
	 * Sets the text of the text view
	 * @param activity The activity
	 * @param id The view id
	 * @param text The text
	 */
	public static void setTextViewText(Activity activity, int id, String text)
	{
		internalSetText(internalFindViewById(activity, id, true), text);
	}
	
	/**
	 * Sets the text of the text view
	 * @param view The root view
	 * @param id The view id
	 * @param text The text
	 */
	public static void setTextViewText(View view, int id, String text)
	{
		setTextViewText(view, id, text, true);
	}
	
	/**
	 * Sets the text of the text view
	 * @param view The root view
	 * @param id The view id
	 * @param text The text
	 * @param useCache False for a root used once, e.g. a list row, whose views are not kept
	 */
	public static void setTextViewText(View view, int id, String text, boolean useCache)
	{
		internalSetText(internalFindViewById(view, id, useCache), text);
	}
	
	/**
	 * Gets the text of the text view
	 * @param view The root view
	 * @param id The view id
	 * @param defaultValue The value when the view is not found
	 * @return The text
	 */
	public static String getTextViewText(View view, int id, String defaultValue)
	{
		return internalGetText(internalFindViewById(view, id, true), defaultValue);
	}
	
	/**
	 * Gets the text of the edit text
	 * @param activity The activity
	 * @param id The view id
	 * @param defaultValue The value when the view is not found
	 * @return The text
	 */
	public static String getEditTextText(Activity activity, int id, String defaultValue)
	{
		return internalGetText(internalFindViewById(activity, id, true), defaultValue);
	}
	
	/**
	 * Gets the text of the edit text
	 * @param view The root view
	 * @param id The view id
	 * @param defaultValue The value when the view is not found
	 * @return The text
	 */
	public static String getEditTextText(View view, int id, String defaultValue)
	{
		return internalGetText(internalFindViewById(view, id, true), defaultValue);
	}
	
	/**
	 * Sets the text of the edit text
	 * @param activity The activity
	 * @param id The view id
	 * @param text The text
	 */
	public static void setEditTextText(Activity activity, int id, String text)
	{
		internalSetText(internalFindViewById(activity, id, true), text);
	}
	
	/**
	 * Sets the text of the edit text
	 * @param view The root view
	 * @param id The view id
	 * @param text The text
	 */
	public static void setEditTextText(View view, int id, String text)
	{
		internalSetText(internalFindViewById(view, id, true), text);
	}
	
	/**
	 * Sets the error of the edit text and focuses it
	 * @param activity The activity
	 * @param id The view id
	 * @param error The error text
	 */
	public static void setEditTextError(Activity activity, int id, String error)
	{
		View view = internalFindViewById(activity, id, true);
		if (view instanceof EditText)
		{
			view.requestFocus();
			((EditText) view).setError(error);
		}
	}
	
	/**
	 * Hides the soft keyboard of the edit text
	 * @param context The context
	 * @param view The root view
	 * @param id The view id
	 */
	public static void setEditTextHideKeyboard(Context context, View view, int id)
	{
		View editText = internalFindViewById(view, id, true);
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (editText != null && manager != null)
			manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	/**
	 * Gets the text of the button
	 * @param activity The activity
	 * @param id The view id
	 * @param defaultValue The value when the view is not found
	 * @return The text
	 */
	public static String getButtonText(Activity activity, int id, String defaultValue)
	{
		return internalGetText(internalFindViewById(activity, id, true), defaultValue);
	}
	
	/**
	 * Sets the text of the button
	 * @param activity The activity
	 * @param id The view id
	 * @param text The text
	 */
	public static void setButtonText(Activity activity, int id, String text)
	{
		internalSetText(internalFindViewById(activity, id, true), text);
	}
	
	/**
	 * Sets the text of the button
	 * @param view The root view
	 * @param id The view id
	 * @param text The text
	 */
	public static void setButtonText(View view, int id, String text)
	{
		internalSetText(internalFindViewById(view, id, true), text);
	}
	
	/**
	 * Sets the visibility of the view
	 * @param activity The activity
	 * @param id The view id
	 * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
	 */
	public static void setViewVisibility(Activity activity, int id, int visibility)
	{
		internalSetVisibility(internalFindViewById(activity, id, true), visibility);
	}
	
	/**
	 * Sets the visibility of the view
	 * @param view The root view
	 * @param id The view id
	 * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
	 */
	public static void setViewVisibility(View view, int id, int visibility)
	{
		internalSetVisibility(internalFindViewById(view, id, true), visibility);
	}
	
	/**
	 * Sets the click listener of the view
	 * @param activity The activity
	 * @param id The view id
	 * @param listener The click listener
	 */
	public static void setViewOnClickListener(Activity activity, int id, View.OnClickListener listener)
	{
		internalSetOnClickListener(internalFindViewById(activity, id, true), listener);
	}
	
	/**
	 * Sets the click listener of the view
	 * @param view The root view
	 * @param id The view id
	 * @param listener The click listener
	 */
	public static void setViewOnClickListener(View view, int id, View.OnClickListener listener)
	{
		internalSetOnClickListener(internalFindViewById(view, id, true), listener);
	}
	
	/**
	 * Gets the checked state of the check box
	 * @param activity The activity
	 * @param id The view id
	 * @param defaultValue The value when the view is not found
	 * @return The checked state
	 */
	public static boolean getCheckBoxChecked(Activity activity, int id, boolean defaultValue)
	{
		return internalGetChecked(internalFindViewById(activity, id, true), defaultValue);
	}
	
	/**
	 * Gets the checked state of the check box
	 * @param view The root view
	 * @param id The view id
	 * @param defaultValue The value when the view is not found
	 * @return The checked state
	 */
	public static boolean getCheckBoxChecked(View view, int id, boolean defaultValue)
	{
		return internalGetChecked(internalFindViewById(view, id, true), defaultValue);
	}
	
	/**
	 * Sets the adapter of the spinner
	 * @param activity The activity
	 * @param id The view id
	 * @param adapter The adapter
	 */
	public static void setSpinnerAdapter(Activity activity, int id, SpinnerAdapter adapter)
	{
		internalSetSpinnerAdapter(internalFindViewById(activity, id, true), adapter);
	}
	
	/**
	 * Sets the adapter of the spinner
	 * @param view The root view
	 * @param id The view id
	 * @param adapter The adapter
	 */
	public static void setSpinnerAdapter(View view, int id, SpinnerAdapter adapter)
	{
		internalSetSpinnerAdapter(internalFindViewById(view, id, true), adapter);
	}
	
	/**
	 * Sets the selected position of the spinner
	 * @param activity The activity
	 * @param id The view id
	 * @param position The position
	 */
	public static void setSpinnerSelection(Activity activity, int id, int position)
	{
		internalSetSpinnerSelection(internalFindViewById(activity, id, true), position);
	}
	
	/**
	 * Sets the selected position of the spinner
	 * @param view The root view
	 * @param id The view id
	 * @param position The position
	 */
	public static void setSpinnerSelection(View view, int id, int position)
	{
		internalSetSpinnerSelection(internalFindViewById(view, id, true), position);
	}
	
	/**
	 * Gets the selected position of the spinner
	 * @param activity The activity
	 * @param id The view id
	 * @param defaultValue The value when the view is not found
	 * @return The selected position, -1 (Spinner.INVALID_POSITION) when nothing is selected
	 */
	public static int getSpinnerSelection(Activity activity, int id, int defaultValue)
	{
		return internalGetSpinnerSelection(internalFindViewById(activity, id, true), defaultValue);
	}
	
	/**
	 * Gets the selected position of the spinner
	 * @param view The root view
	 * @param id The view id
	 * @param defaultValue The value when the view is not found
	 * @return The selected position, -1 (Spinner.INVALID_POSITION) when nothing is selected
	 */
	public static int getSpinnerSelection(View view, int id, int defaultValue)
	{
		return internalGetSpinnerSelection(internalFindViewById(view, id, true), defaultValue);
	}
	
	/**
	 * Gets the selected item of the spinner
	 * @param activity The activity
	 * @param id The view id
	 * @param defaultValue The value when the view is not found or nothing is selected
	 * @return The selected item
	 */
	public static Object getSpinnerSelectionItem(Activity activity, int id, Object defaultValue)
	{
		return internalGetSpinnerSelectionItem(internalFindViewById(activity, id, true), defaultValue);
	}
	
	/**
	 * Gets the selected item of the spinner
	 * @param view The root view
	 * @param id The view id
	 * @param defaultValue The value when the view is not found or nothing is selected
	 * @return The selected item
	 */
	public static Object getSpinnerSelectionItem(View view, int id, Object defaultValue)
	{
		return internalGetSpinnerSelectionItem(internalFindViewById(view, id, true), defaultValue);
	}
	
	//public method(s): settings
	/**
	 * Gets the string setting
	 * @param context The context
	 * @param key The key
	 * @param defaultValue The value when the setting is missing
	 * @return The setting
	 */
	public static String getSettingsString(Context context, String key, String defaultValue)
	{
		return internalGetSettings(context).getString(key, defaultValue);
	}
	
	/**
	 * Sets the string setting; a null value removes it
	 * @param context The context
	 * @param value The value
	 * @param key The key
	 */
	public static void setSettingsString(Context context, String value, String key)
	{
		internalGetSettings(context).edit().putString(key, value).commit();
	}
	
	/**
	 * Gets the boolean setting
	 * @param context The context
	 * @param key The key
	 * @param defaultValue The value when the setting is missing
	 * @return The setting
	 */
	public static boolean getSettingsBoolean(Context context, String key, boolean defaultValue)
	{
		return internalGetSettings(context).getBoolean(key, defaultValue);
	}
	
	/**
	 * Gets the long setting
	 * @param context The context
	 * @param key The key
	 * @param defaultValue The value when the setting is missing
	 * @return The setting
	 */
	public static long getSettingsLong(Context context, String key, long defaultValue)
	{
		return internalGetSettings(context).getLong(key, defaultValue);
	}
	
	/**
	 * Sets the long setting
	 * @param context The context
	 * @param value The value
	 * @param key The key
	 */
	public static void setSettingsLong(Context context, long value, String key)
	{
		internalGetSettings(context).edit().putLong(key, value).commit();
	}
	
	/**
	 * Gets the integer setting
	 * @param context The context
	 * @param key The key
	 * @param defaultValue The value when the setting is missing
	 * @return The setting
	 */
	public static int getSettingsInteger(Context context, String key, int defaultValue)
	{
		return internalGetSettings(context).getInt(key, defaultValue);
	}
	
	/**
	 * Sets the integer setting
	 * @param context The context
	 * @param value The value
	 * @param key The key
	 */
	public static void setSettingsInteger(Context context, int value, String key)
	{
		internalGetSettings(context).edit().putInt(key, value).commit();
	}
	
	//public method(s): text and dates
	/**
	 * Checks the string is null or empty
	 * @param value The string
	 * @return True for null or ""
	 */
	public static boolean stringIsNullOrEmpty(String value)
	{
		return value == null || value.length() == 0;
	}
	
	/**
	 * Validates the email address
	 * @param email The email address
	 * @return True for a valid address
	 */
	public static boolean validateEmailAddress(String email)
	{
		return !stringIsNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	/**
	 * Pads the string on the left, e.g. ("7", '0', 2) gives "07"
	 * @param value The string
	 * @param c The pad character
	 * @param length The minimum length
	 * @return The padded string
	 */
	public static String padLeft(String value, char c, int length)
	{
		StringBuilder builder = new StringBuilder(value == null ? "" : value);
		while (builder.length() < length)
			builder.insert(0, c);
		
		return builder.toString();
	}
	
	/**
	 * Formats the price with two decimals, e.g. 12.5 gives "12.50"
	 * @param value The price
	 * @return The formatted price
	 */
	public static String numberFormatting(double value)
	{
		return String.format(Locale.US, "%.2f", value);
	}
	
	/**
	 * Converts the date to the string of the service format DATE_TIME_FORMAT
	 * @param date The date
	 * @return The string, null for a null date
	 */
	public static String convertDateToString(Date date)
	{
		return convertDateToString(date, DATE_TIME_FORMAT);
	}
	
	/**
	 * Converts the date to the string
	 * @param date The date
	 * @param pattern The SimpleDateFormat pattern
	 * @return The string, null for a null date
	 */
	public static String convertDateToString(Date date, String pattern)
	{
		if (date == null)
			return null;
		
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
	
	/**
	 * Converts the string of the service format DATE_TIME_FORMAT to the date
	 * @param value The string
	 * @return The date, null when it cannot be read
	 */
	public static Date convertStringToDate(String value)
	{
		return convertStringToDate(value, DATE_TIME_FORMAT);
	}
	
	/**
	 * Converts the string to the date
	 * @param value The string
	 * @param pattern The SimpleDateFormat pattern
	 * @return The date, null when it cannot be read
	 */
	public static Date convertStringToDate(String value, String pattern)
	{
		try
		{
			if (!stringIsNullOrEmpty(value))
				return new SimpleDateFormat(pattern, Locale.US).parse(value);
		}
		catch (Exception ex)
		{
			log(ex);
		}
		
		return null;
	}
	
	/**
	 * Converts the json date "/Date(1404196200000)/" or "/Date(1404196200000+0200)/" to the date;
	 * the milliseconds are UTC, so the zone suffix is ignored
	 * @param value The json date
	 * @return The date, null when it cannot be read
	 */
	public static Date convertJsonDateToDate(String value)
	{
		try
		{
			int start = value.indexOf('(') + 1;
			int end = start + 1;
			while (end < value.length() && Character.isDigit(value.charAt(end)))
				end++;
			
			return new Date(Long.parseLong(value.substring(start, end)));
		}
		catch (Exception ex)
		{
			log(ex);
		}
		
		return null;
	}
	
	/**
	 * Gets the current date
	 * @return The current date
	 */
	public static Date getCurrentDate()
	{
		return new Date();
	}
	
	/**
	 * Adds the days to the date
	 * @param date The date
	 * @param days The days, may be negative
	 * @return The new date
	 */
	public static Date addDayToDate(Date date, int days)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		
		return calendar.getTime();
	}
	
	/**
	 * Sleeps the current thread
	 * @param milliseconds The milliseconds
	 */
	public static void sleep(long milliseconds)
	{
		try
		{
			Thread.sleep(milliseconds);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
	}
	
	//public method(s): device
	/**
	 * Checks the device has a connected network
	 * @param context The context
	 * @return True when connected
	 */
	public static boolean checkNetworkConnection(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = (manager == null ? null : manager.getActiveNetworkInfo());
		
		return networkInfo != null && networkInfo.isConnected();
	}
	
	/**
	 * Gets the package name of the application
	 * @param context The context
	 * @return The package name
	 */
	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}
	
	/**
	 * Gets the version name of the application
	 * @param context The context
	 * @return The version name, null when it cannot be read
	 */
	public static String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception ex)
		{
			log(ex);
			return null;
		}
	}
	
	/**
	 * Gets the version code of the application
	 * @param context The context
	 * @return The version code, 0 when it cannot be read
	 */
	public static int getVersionCode(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (Exception ex)
		{
			log(ex);
			return 0;
		}
	}
	
	/**
	 * Gets the device id (Settings.Secure.ANDROID_ID)
	 * @param context The context
	 * @return The device id
	 */
	public static String getDeviceId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Gets the short description of the device
	 * @param context The context
	 * @return The description, e.g. "Manufacturer Model (device), Android 4.4, SDK 19"
	 */
	public static String getDeviceDescription(Context context)
	{
		return String.format(Locale.US, "%s %s (%s), Android %s, SDK %d", Build.MANUFACTURER, Build.MODEL, Build.DEVICE,
				Build.VERSION.RELEASE, Build.VERSION.SDK_INT);
	}
	
	//public method(s): http
	/**
	 * Runs the http request of the url and keeps the response cookies on the url
	 * @param url The url
	 * @return The response body, null on a failure or a status other than 200
	 */
	public static String httpRequest(UtilityUrl url)
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		
		try
		{
			HttpResponse response = httpclient.execute(url.getHttp());
			url.setResponseCookies(httpclient.getCookieStore().getCookies());
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			
			EntityUtils.consume(response.getEntity());
			log(String.format("Http status: %s -> %s", url, response.getStatusLine()));
		}
		catch (Exception ex)
		{
			log(ex);
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}
		
		return null;
	}
	
	/**
	 * Parses the service response {"Result": n, "Message": ..., "RedirectUrl": ..., "Data": ...}
	 * @param value The response body
	 * @return The response, null when it cannot be read
	 */
	public static UtilityResponse parseResponse(String value)
	{
		if (stringIsNullOrEmpty(value))
			return null;
		
		try
		{
			JSONObject json = new JSONObject(value);
			UtilityResponse response = new UtilityResponse();
			response.setResult(UtilityResponseTypes.parse(json.getInt("Result")));
			response.setMessage(json.isNull("Message") ? null : json.getString("Message"));
			response.setRedirectUrl(json.isNull("RedirectUrl") ? null : json.getString("RedirectUrl"));
			
			//the data is a json object or array, any other value is dropped
			Object data = json.opt("Data");
			response.setData((data instanceof JSONObject || data instanceof JSONArray) ? data : null);
			
			return response;
		}
		catch (Exception ex)
		{
			log(ex);
			return null;
		}
	}
	
	/**
	 * Checks the response body is a Success response
	 * @param value The response body
	 * @return True for a Success response
	 */
	public static boolean validateHttpResult(String value)
	{
		UtilityResponse response = parseResponse(value);
		
		return response != null && response.getResult() == UtilityResponseTypes.Success;
	}
	
	//private method(s)
	/**
	 * Finds the view of the root, an activity or a view
	 * @param root The root
	 * @param id The view id
	 * @param useCache True to keep the found view in the cache of the root
	 * @return The view, null when not found
	 */
	private static View internalFindViewById(Object root, int id, boolean useCache)
	{
		if (root == null)
			return null;
		
		if (!useCache)
			return internalFindView(root, id);
		
		synchronized (m_cacheView)
		{
			SparseArray<View> views = m_cacheView.get(root);
			if (views == null)
			{
				views = new SparseArray<View>();
				m_cacheView.put(root, views);
			}
			
			View view = views.get(id);
			if (view == null)
			{
				view = internalFindView(root, id);
				if (view != null)
					views.put(id, view);
			}
			
			return view;
		}
	}
	
	private static View internalFindView(Object root, int id)
	{
		if (root instanceof Activity)
			return ((Activity) root).findViewById(id);
		
		return ((View) root).findViewById(id);
	}
	
	private static String internalGetText(View view, String defaultValue)
	{
		return (view instanceof TextView ? ((TextView) view).getText().toString() : defaultValue);
	}
	
	private static void internalSetText(View view, String text)
	{
		if (view instanceof TextView)
			((TextView) view).setText(text);
	}
	
	private static void internalSetVisibility(View view, int visibility)
	{
		if (view != null)
			view.setVisibility(visibility);
	}
	
	private static void internalSetOnClickListener(View view, View.OnClickListener listener)
	{
		if (view != null)
			view.setOnClickListener(listener);
	}
	
	private static boolean internalGetChecked(View view, boolean defaultValue)
	{
		return (view instanceof CheckBox ? ((CheckBox) view).isChecked() : defaultValue);
	}
	
	private static void internalSetSpinnerAdapter(View view, SpinnerAdapter adapter)
	{
		if (view instanceof Spinner)
			((Spinner) view).setAdapter(adapter);
	}
	
	private static void internalSetSpinnerSelection(View view, int position)
	{
		if (view instanceof Spinner)
			((Spinner) view).setSelection(position);
	}
	
	private static int internalGetSpinnerSelection(View view, int defaultValue)
	{
		return (view instanceof Spinner ? ((Spinner) view).getSelectedItemPosition() : defaultValue);
	}
	
	private static Object internalGetSpinnerSelectionItem(View view, Object defaultValue)
	{
		Object item = (view instanceof Spinner ? ((Spinner) view).getSelectedItem() : null);
		
		return (item == null ? defaultValue : item);
	}
	
	private static SharedPreferences internalGetSettings(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
}

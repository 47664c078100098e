/*
 * Background service that polls a reservations-check endpoint and raises a notification when the
 * returned count grows. Checks are started by a 30-second repeating timer and by connectivity
 * broadcasts that report a connected Wi-Fi or mobile network; each start spawns a thread that
 * takes the service lock, so checks run one after another. A check posts the stored date; on a
 * successful JSON response it updates m_lastCount, shows or cancels the notification and stores
 * the current time minus one second as the next date. Bound clients read the last count through
 * LocalBinder, and onDestroy cancels the notification, timer and receiver that onCreate set up.
 */
package sk.norvinor.eutransit;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.tortenia.utility.ExceptionSource;
import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityResponse;
import com.tortenia.utility.UtilityResponseTypes;
import com.tortenia.utility.UtilityUrl;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ReservationCheckerService extends Service {

	private final IBinder m_binder = new LocalBinder();

	private NetworkChangeReceiver m_receiver = null;

	private NotificationManager m_notificationManager = null;
	
	private Timer m_timer = null;

	/**
	 * Last count reported by the server; onCreate sets it to 0, so the first positive count after
	 * the service starts raises a notification.
	 */
	private Integer m_lastCount = null; 
	
	@Override
	public void onCreate() {
		ExceptionSource.registerSource(this);

		m_notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		internalRegisterReceiver();
		
		internalInitializeTimer();
		
		m_lastCount = 0;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate again and restarts the timer and receiver.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (m_notificationManager != null) {
			// Same notification id that internalShowNotification posts and internalCheckMessage
			// cancels.
			m_notificationManager.cancel(858153);
		}

		internalDeinitializeTimer();
		
		internalUnregisterReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return m_binder;
	}

	public Integer getMessageCount(){
		return m_lastCount;
	}
	
	private void internalRegisterReceiver() {
		// The guard keeps a second call from registering another receiver; unregistering clears
		// the field so the pair can be repeated.
		if (m_receiver == null) {
			m_receiver = new NetworkChangeReceiver();

			IntentFilter filter = new IntentFilter();
			filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

			registerReceiver(m_receiver, filter);
		}
	}

	private void internalUnregisterReceiver() {
		if (m_receiver != null) {
			unregisterReceiver(m_receiver);
			m_receiver = null;
		}
	}

	private void internalNetworkChange(Integer networkType) {
		// The receiver passes null when no network is connected, so a broadcast starts a check
		// only once a network is up.
		if (networkType != null) {
			internalProcess();
		}
	}

	private void internalProcess() {
		try {
			// The outer lock only covers starting the thread; the lock inside run is what makes a
			// new check wait for a running one, since the timer and broadcasts can start threads
			// at the same time.
			synchronized (this) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// One check at a time, so the last count and the stored date are read and
						// written by one thread.
						synchronized (ReservationCheckerService.this) {
							try {
								internalCheckMessage();
							} catch (Exception ex) {
								Utility.log(ReservationCheckerService.this, ex);
							}
						}
					}
				}).start();
			}
		} catch (Exception ex) {
			Utility.log(this, ex);
		}
	}

	private void internalCheckMessage() {
		Date currentDate = new Date();
		Date lastMessageDate = null;
		
		{
			// A missing stored date (0) is replaced with the current time, so the first check asks
			// about reservations from now onward.
			long valueDate = Utility.getSettingsLong(this, 
					"user_last_registration_date", 0);
			if(valueDate == 0){
				valueDate = new Date().getTime();
			}
			
			lastMessageDate = new Date(valueDate);
		}
		
		if(internalCheckMessage(lastMessageDate)){
			// The date advances only when the check reports a successful JSON response; otherwise
			// the old date is kept and sent again on the next check. The saved value is one second
			// before the time taken when this check began.
			Utility.setSettingsLong(this, currentDate.getTime() - 1000, 
					"user_last_registration_date");
		}
	}

	private Boolean internalCheckMessage(Date lastDate){
		JSONObject data = internalGetJsonDate(lastDate);
		if(data != null){
			UtilityUrl url = new UtilityUrl(String.format("%s/user/reservations/check", 
					"https://transit-service.example/mobile"));
			url.setIsPostType(true);
			url.addJsonData(data);
			
			ServiceRequest serviceRequest = new ServiceRequest(this);
			UtilityResponse response = serviceRequest.request(url, true);
			if(response != null && response.getResult() == UtilityResponseTypes.Success){
				Object responseObject = response.getData();
				if(responseObject != null && responseObject instanceof JSONObject){
					JSONObject json = (JSONObject)responseObject;
					// A missing or null Count still returns true below, so the stored date
					// advances while the count and notification stay as they were.
					if(!json.isNull("Count")){
						try {
							int count = json.getInt("Count");
							// Notifies only when the count grows: with a last count of 2, a server
							// count of 3 notifies with 3, while 3 again or 1 cancels the
							// notification. Storing each returned count means a drop followed by a
							// rise notifies again.
							if((m_lastCount == null && count > 0) || m_lastCount < count){
								internalShowNotification(getString(R.string.app_name), 
										 String.format(getString(R.string.str_0171), count));
							} else {
								if(m_notificationManager != null){
									m_notificationManager.cancel(858153);
								}
							}
							
							m_lastCount = count;
						} catch (Exception ex) {
							Utility.log(this, ex);
						}
					}
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null if the JSON cannot be built, in which case the check returns false without
	 * sending a request.
	 */
	private JSONObject internalGetJsonDate(Date date){
		JSONObject result = null;
		
		try {
			result = new JSONObject();
			result.put("Date", Utility.convertDateToString(date));
		} catch (Exception ex) {
			Utility.log(this, ex);
			result = null;
		}
		
		return result;
	}

	private void internalInitializeTimer(){
		// Any earlier timer is cancelled first, so only one schedule runs.
		if(m_timer != null){
			internalDeinitializeTimer();
		}

		m_timer = new Timer();
		// The first tick comes after 30000 ms and then every 30000 ms; the task runs on the
		// Timer's thread and internalProcess hands the work to a new thread.
		m_timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				internalTimerTick();
			}
		}, 30000, 30000);
	}
	
	private void internalTimerTick(){
		internalProcess();
	}
	
	private void internalDeinitializeTimer(){
		if(m_timer != null){
			m_timer.cancel();
			m_timer = null;
		}
	}
	
	@SuppressWarnings("deprecation")
	private void internalShowNotification(String title, String message) {
		// With notifications off in settings, a long toast with the same message is shown instead;
		// sound and vibration are each off unless their setting is true.
		if(Utility.getSettingsBoolean(this, "config_notification_enable", 
				false)){
			Intent myIntent = new Intent(this, MainUserActivity.class);
			// This extra tells MainUserActivity to open the reservations view when the
			// notification is tapped.
			myIntent.putExtra("open_main_activity_request", 
					MenuViewUserTypes.ViewReservations.getIndex());
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent,
					Intent.FLAG_ACTIVITY_NEW_TASK);

			Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
					.setTicker(getString(R.string.app_name)).setWhen(System.currentTimeMillis())
					.setContentTitle(title).setContentText(message).setContentIntent(pendingIntent).build();
			
			if(Utility.getSettingsBoolean(this, "config_sound_enable", 
					false)){
				Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				notification.sound = notificationSound;
			}
			
			if(Utility.getSettingsBoolean(this, "config_vibration_enable", 
					false)){
				// Vibration is OR'd into defaults so any other default flags are kept.
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			
			m_notificationManager.notify(858153, notification);
		} else {
			Utility.showToast(this, message, Toast.LENGTH_LONG);
		}
	}
	
	private class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				ConnectivityManager connMgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// Wi-Fi takes precedence: when Wi-Fi is available its connection state alone
				// decides, and mobile is looked at only when Wi-Fi is absent or unavailable.
				if (wifi != null && wifi.isAvailable()) {
					if (wifi.isConnected()) {
						internalNetworkChange(ConnectivityManager.TYPE_WIFI);
					} else {
						internalNetworkChange(null);
					}
				} else if (mobile != null && mobile.isAvailable()) {
					if (mobile.isConnected()) {
						internalNetworkChange(ConnectivityManager.TYPE_MOBILE);
					} else {
						internalNetworkChange(null);
					}
				} else {
					internalNetworkChange(null);
				}
			} catch (Exception ex) {
				Utility.log(ReservationCheckerService.this,ex);
			}
		}
	}

	public class LocalBinder extends Binder {
		/**
		 * Returns the running service itself, for in-process binding through
		 * ReservationCheckerServiceConnection.
		 */
		ReservationCheckerService getService() {
			return ReservationCheckerService.this;
		}
	}

}

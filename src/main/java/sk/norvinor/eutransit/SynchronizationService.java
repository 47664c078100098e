/*
 * Android service that downloads road and region updates from a remote service into the local
 * database, both when network connectivity changes and when a bound client asks. A receiver
 * registered in onCreate reports the current network type, and a change starts a run if the auto
 * synchronization setting is on, which is the default when unset. Each run executes on a new
 * thread, and m_state refuses further starts until it ends. The run deletes expired roads, then
 * pages through road and region updates keyed by the newest stored UpdateDate. It broadcasts
 * "synchronization_complete" only when all three steps return true.
 */
package sk.norvinor.eutransit;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;

import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityResponse;
import com.tortenia.utility.UtilityResponseTypes;
import com.tortenia.utility.UtilityUrl;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import sk.norvinor.eutransit.database.DatabaseHelper;
import sk.norvinor.eutransit.database.RegionItemModel;
import sk.norvinor.eutransit.database.RoadItemModel;

public class SynchronizationService extends Service {
   /**
    * Last network type the receiver reported: TYPE_WIFI, TYPE_MOBILE, or null when neither is
    * connected. It starts as null, so a first report of no network is not a change but a first
    * connected report is.
    */
   private Integer        m_lastNetworkState  = null;
   /**
    * True while a background run is in progress; volatile so the worker thread's reset to false is
    * seen by the thread that starts the next run.
    */
   private volatile boolean m_state           = false;
   /**
    * Returned from onBind, so in-process clients reach this instance through
    * LocalBinder.getService.
    */
   private final IBinder  m_binder            = new LocalBinder();
   private NetworkChangeReceiver m_receiver   = null;
   
   public class LocalBinder extends Binder {
      SynchronizationService getService() {
         return SynchronizationService.this;
     }
   }
   
   /**
    * Wi-Fi wins over mobile: when both are connected, only TYPE_WIFI is reported.
    */
   private class NetworkChangeReceiver extends BroadcastReceiver { 
       @Override 
       public void onReceive(final Context context, final Intent intent) { 

        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI); 
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); 

        // A network must be both available and connected; one that is available but not connected
        // falls through to the next branch, and if neither qualifies null is passed.
        if (wifi != null && wifi.isAvailable() && wifi.isConnected()) 
            internalNetworkChange(ConnectivityManager.TYPE_WIFI); 
        else if(mobile != null && mobile.isAvailable() && mobile.isConnected()) 
            internalNetworkChange(ConnectivityManager.TYPE_MOBILE); 
        else 
            internalNetworkChange(null); 
        } 
   } 
   
   @Override
   public void onCreate() {
      // The receiver stays registered for the service's whole lifetime and is unregistered in
      // onDestroy.
      internalRegisterReceiver();
   }
   
   @Override
   public int onStartCommand(Intent p_intent, int flags, int p_startId) {
      // START_STICKY asks the system to recreate the service after it is killed, which runs
      // onCreate again and registers a new receiver.
      return START_STICKY;
   }
   
   @Override
   public void onDestroy() {
      internalUnRegisterReceiver();
   }

   @Override
   public IBinder onBind(final Intent p_intent) {
      return m_binder;
   }
   
   /**
    * Entry point for bound clients; returns false when a run is already under way.
    */
   public boolean synchronization() {
      return internalSynchronization();
   }
   
   
   private void internalRegisterReceiver() {
      // The null check stops a repeated call from registering a second receiver.
      if (m_receiver == null) {
         m_receiver = new NetworkChangeReceiver();
         
         IntentFilter filter = new IntentFilter();
         // One network change can fire several of these actions; internalNetworkChange drops the
         // repeats by comparing against the last reported type.
         filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
         filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
         filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
         
         registerReceiver(m_receiver, filter);
      }
   }
   
   private void internalUnRegisterReceiver() {
      if (m_receiver != null) {
         unregisterReceiver(m_receiver);
      }
   }
   
   private void internalNetworkChange(final Integer p_type) {
      // Only a change of type triggers a run. Two broadcasts that both report TYPE_WIFI start at
      // most one run. A switch to null also starts one, but internalProcess then finds no
      // connection and does nothing.
      if (m_lastNetworkState != p_type) {
         m_lastNetworkState = p_type;
         
         if (Utility.getSettingsBoolean(this, "config_auto_synchronization", true)) {
            internalSynchronization();
         }
      }
   }
   
   /**
    * Returns true when a background run was started and false when one is already in progress.
    * m_state is set before the new thread starts, so a second call finds it set.
    */
   private boolean internalSynchronization() {
      if (!m_state) {
         m_state = true;
         Thread thread = new Thread() {
            @Override
            public void run() {
               internalProcess();
               // Cleared only after internalProcess returns, so the next start is accepted once
               // this run has finished.
               m_state = false;
            }
         };
         thread.start();
         
         return true;
      }
      else {
         return false;
      }
   }
   
   private void internalProcess() {
      try {
         // Without a connection the run does no work and sends no broadcast.
         if (Utility.checkNetworkConnection(this)) {
            Utility.showToast(this, getString(R.string.str_0014));
            
            // && short-circuits: a failed deletion skips both downloads, and a failed road step
            // skips the regions.
            if (internalDeleteOldRoads() && internalSynchronizationRoads() && internalSynchronizationRegions()) {
               internalSendSynchronizationCompleteBroadcast();
            }
         }
      }
      catch (Exception ex) {
         Utility.log(ex);
      }
   }
   
   private Boolean internalDeleteOldRoads() {
      DatabaseHelper db_helper = null;
      
      try {
         db_helper = new DatabaseHelper(this);
         
         // Delete all old roads
         String where = String.format("DateTime < %s", Utility.getCurrentDate().getTime());
         // The cutoff is the epoch-millisecond value of Utility.getCurrentDate(), written straight
         // into the where string.
         db_helper.delete("RoadTable", where);
         
         return true;
      }
      catch (Exception ex) {
         Utility.log(this, ex);
         
         return false;
      }
      finally {
         if (db_helper != null) {
            db_helper.close();
         }
      }
   }
   
   /**
    * Gives the paging loop its own DatabaseHelper, closed in finally. Any exception is logged and
    * turned into false, which stops internalProcess before the regions.
    */
   private Boolean internalSynchronizationRoads() {
      DatabaseHelper db_helper = null;
      
      try {
         db_helper = new DatabaseHelper(this);
         
         internalSynchronizationRoads(db_helper);
         
         return true;
      }
      catch (Exception ex) {
         Utility.log(this, ex);
         
         return false;
      }
      finally {
         if (db_helper != null) {
            db_helper.close();
         }
      }
   }
   
   /**
    * Each request sends the newest UpdateDate stored so far. After a full page, that date is read
    * back from the database, so the next request starts where the saved rows end.
    */
   private void internalSynchronizationRoads(final DatabaseHelper p_db_helper) {
      // Get max updates date
      Date max_date = (Date)p_db_helper.getMaxColumnValue(Date.class, RoadItemModel.class, "UpdateDate");
      // With no stored roads, a fixed starting date is used, so the first request asks for
      // everything updated since then.
      if (max_date == null) {
         Calendar calendar = Calendar.getInstance();
         calendar.set(Calendar.YEAR, 2014);
         calendar.set(Calendar.MONTH, 6);
         calendar.set(Calendar.DAY_OF_MONTH, 1);
         
         max_date = calendar.getTime();
      }
      
      // The loop ends on a short page, a failed request, or a null maximum date.
      while (internalSynchronizationRoads(p_db_helper, max_date)) {
         // Get max updates date
         max_date = (Date)p_db_helper.getMaxColumnValue(Date.class, RoadItemModel.class, "UpdateDate");
         if (max_date == null) {
            break;
         }
      }
   }
   
   /**
    * Returns true only for a Success response whose data is a JSONArray of exactly 20 elements.
    * For example, 20 elements request another page, 7 elements end paging, and any failure returns
    * false.
    */
   private Boolean internalSynchronizationRoads(final DatabaseHelper p_db_helper, final Date p_date) {
      JSONObject json_data = internalGetJsonDate(p_date);
      if (json_data != null) {
         UtilityUrl url = new UtilityUrl(String.format("%s/roads", "https://roads-service.example/mobile"));
         // The body is the {"Date": ...} object from internalGetJsonDate, sent as a POST.
         url.addJsonData(json_data);
         url.setIsPostType(true);
         
         ServiceRequest req = new ServiceRequest(this);
         UtilityResponse response = req.request(url);
         if (response != null && response.getResult() == UtilityResponseTypes.Success) {
            Object response_data = response.getData();
            if (response_data != null && response_data instanceof JSONArray) {
               JSONArray json_array = (JSONArray)response_data;
               for (int i = 0; i < json_array.length(); i++) {
                  try {
                     // Each element is parsed and saved on its own, so a bad element is logged and
                     // skipped while the rest of the page is still saved. Skipped elements still
                     // count toward the length check below.
                     RoadItemModel tmp_model = RoadItemModel.parse(json_array.getJSONObject(i));
                     if (tmp_model != null) {
                        p_db_helper.replaceItem(tmp_model);
                     }
                  }
                  catch (Exception ex) {
                     Utility.log(this, ex);
                  }
               }
               
               // A full page means more items may follow
               return json_array.length() == 20;
            }
         }
      }
      
      return false;
   }

   /**
    * Mirrors internalSynchronizationRoads for regions, with its own helper closed in finally and
    * false on any exception.
    */
   private Boolean internalSynchronizationRegions() {
      DatabaseHelper db_helper = null;
      
      try {
         db_helper = new DatabaseHelper(this);
         
         internalSynchronizationRegions(db_helper);
         
         return true;
      }
      catch (Exception ex) {
         Utility.log(this, ex);
         
         return false;
      }
      finally {
         if (db_helper != null) {
            db_helper.close();
         }
      }
   }
   
   /**
    * Same paging scheme as for roads, but on RegionItemModel and with a different fallback
    * starting date.
    */
   private void internalSynchronizationRegions(final DatabaseHelper p_db_helper) {
      // Get max updates date
      Date max_date = (Date)p_db_helper.getMaxColumnValue(Date.class, RegionItemModel.class, "UpdateDate");
      if (max_date == null) {
         Calendar calendar = Calendar.getInstance();
         calendar.set(Calendar.YEAR, 2013);
         calendar.set(Calendar.MONTH, 1);
         calendar.set(Calendar.DAY_OF_MONTH, 1);
         
         max_date = calendar.getTime();
      }
      
      while (internalSynchronizationRegions(p_db_helper, max_date)) {
         // Get max updates date
         max_date = (Date)p_db_helper.getMaxColumnValue(Date.class, RegionItemModel.class, "UpdateDate");
         if (max_date == null) {
            break;
         }
      }
   }
   
   private Boolean internalSynchronizationRegions(final DatabaseHelper p_db_helper, final Date p_date) {
      JSONObject json_data = internalGetJsonDate(p_date);
      if (json_data != null) {
         // Same request shape as for roads, posted to the regions endpoint.
         UtilityUrl url = new UtilityUrl(String.format("%s/regions", "https://roads-service.example/mobile"));
         url.addJsonData(json_data);
         url.setIsPostType(true);
         
         ServiceRequest req = new ServiceRequest(this);
         UtilityResponse response = req.request(url);
         if (response != null && response.getResult() == UtilityResponseTypes.Success) {
            Object response_data = response.getData();
            if (response_data != null && response_data instanceof JSONArray) {
               JSONArray json_array = (JSONArray)response_data;
               for (int i = 0; i < json_array.length(); i++) {
                  try {
                     // As with roads, a failing element is skipped but still counts toward the
                     // page length.
                     RegionItemModel tmp_model = RegionItemModel.parse(json_array.getJSONObject(i));
                     if (tmp_model != null) {
                        p_db_helper.replaceItem(tmp_model);
                     }
                  }
                  catch (Exception ex) {
                     Utility.log(this, ex);
                  }
               }
               
               // A full page means more items may follow
               return json_array.length() == 20;
            }
         }
      }
      
      return false;
   }
   
   /**
    * Returns null if building the body fails. Callers then skip the request and return false,
    * which ends their paging loop.
    */
   private JSONObject internalGetJsonDate(final Date p_date) {
      JSONObject json = null;
      
      try {
         json = new JSONObject();
         json.put("Date", Utility.convertDateToString(p_date));
      }
      catch (Exception ex) {
         Utility.log(this, ex);
         json = null;
      }
      
      return json;
   }
   
   private void internalSendSynchronizationCompleteBroadcast() {
      // The intent carries only an action, so a listener for "synchronization_complete" learns
      // that all three steps succeeded but gets no counts.
      Intent intent = new Intent();
      intent.setAction("synchronization_complete");
      sendBroadcast(intent);
   }
}

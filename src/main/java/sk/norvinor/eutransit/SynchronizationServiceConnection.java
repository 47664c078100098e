/*
 * ServiceConnection that holds the bound SynchronizationService while connected, starts a run on
 * connect when auto synchronization is enabled (default true), and forwards later synchronization
 * requests.
 */
package sk.norvinor.eutransit;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tortenia.utility.Utility;

public class SynchronizationServiceConnection implements ServiceConnection {
  private SynchronizationService m_serivce = null;

  @Override
  public void onServiceDisconnected(final ComponentName name) {
     m_serivce = null;
  }

  @Override
  public void onServiceConnected(final ComponentName name, final IBinder service) {
     // The cast holds only when the service returns its LocalBinder, i.e. it runs in the same
     // process.
     SynchronizationService.LocalBinder binder = (SynchronizationService.LocalBinder) service;
     m_serivce          = binder.getService();
     
     if (Utility.getSettingsBoolean(m_serivce, "config_auto_synchronization", true)) {
        m_serivce.synchronization();
     }
  }
  
  public SynchronizationService getSerivce() {
     return m_serivce;
  }
  
  public void synchronization() {
     // Calls made before connecting or after a disconnect do nothing.
     if (m_serivce != null) {
        m_serivce.synchronization();
     }
  }
}

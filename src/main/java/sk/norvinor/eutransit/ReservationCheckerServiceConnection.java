/*
 * Holds the ReservationCheckerService obtained from a local bind: set when the binder arrives,
 * cleared on disconnect. The cast in onServiceConnected requires the binder to be the service's
 * LocalBinder. getMessageCount returns null while not bound, otherwise the service's last count.
 */
package sk.norvinor.eutransit;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ReservationCheckerServiceConnection implements ServiceConnection {

	private ReservationCheckerService m_serivce = null;
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		m_serivce = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		ReservationCheckerService.LocalBinder binder = (ReservationCheckerService.LocalBinder) service;
		m_serivce = binder.getService();
	}

	public ReservationCheckerService getSerivce() {
		return m_serivce;
	}
	
	public Integer getMessageCount(){
		return m_serivce != null? m_serivce.getMessageCount() : null;
	}
}

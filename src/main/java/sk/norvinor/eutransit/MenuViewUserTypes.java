/*
 * Numbers the user views. Indices 0 to 6 match the positions of the drawer entries the activity
 * builds, while ViewReservation at 7 has no drawer entry.
 */
package sk.norvinor.eutransit;

public enum MenuViewUserTypes {
	ViewHome(0),
	ViewReservations(1),
	ViewOptions(2),
	ViewAbout(3),
	ViewFeedback(4),
	ViewInvite(5),
	ViewLogOut(6),
	ViewReservation(7);
	
	/**
	 * Fields.
	 */
	private int m_index = 0;
	
	MenuViewUserTypes(int index) {
		m_index = index;
	}
	
	public int getIndex() {
		return m_index;
	}
	
	/**
	 * Parse from index.
	 * @param index
	 * @return
	 */
	public static MenuViewUserTypes parseFromIndex(int index) {
		// Each index from 1 to 7 maps to its own constant; 0, negatives and anything above 7
		// become ViewHome, so parsing never returns null.
		MenuViewUserTypes menuViewType = null;
		
		switch( index ) {
			case 1: {
				menuViewType = ViewReservations;
				break;
			}
			case 2: {
				menuViewType = ViewOptions;
				break;
			}
			case 3: {
				menuViewType = ViewAbout;
				break;
			}
			case 4: {
				menuViewType = ViewFeedback;
				break;
			}
			case 5: {
				menuViewType = ViewInvite;
				break;
			}
			case 6: {
				menuViewType = ViewLogOut;
				break;
			}
			case 7: {
				menuViewType = ViewReservation;
				break;
			}
			default: {
				menuViewType = ViewHome;
				break;
			}
		}
		
		return menuViewType;
	}
}

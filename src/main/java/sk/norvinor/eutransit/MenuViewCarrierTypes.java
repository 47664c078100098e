/*
 * Gives a set of menu views fixed indices and maps an index back to its constant.
 */
package sk.norvinor.eutransit;

public enum MenuViewCarrierTypes {
	ViewHome(0),
	ViewOptions(1),
	ViewAbout(2),
	ViewFeedback(3),
	ViewLogOut(4), 
	ViewReservation(5);
	
	/**
	 * Fields.
	 */
	private int m_index = 0;
	
	MenuViewCarrierTypes(int index) {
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
	public static MenuViewCarrierTypes parseFromIndex(int index) {
		// 1 to 5 map to their own constant; any other value returns ViewHome.
		MenuViewCarrierTypes menuViewType = null;
		
		switch( index ) {
			case 1: {
				menuViewType = ViewOptions;
				break;
			}
			case 2: {
				menuViewType = ViewAbout;
				break;
			}
			case 3: {
				menuViewType = ViewFeedback;
				break;
			}
			case 4: {
				menuViewType = ViewLogOut;
				break;
			}
			case 5: {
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

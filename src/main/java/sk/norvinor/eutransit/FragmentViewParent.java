package sk.norvinor.eutransit;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that shows the fragment view for its "fragment_type" argument, an index of the parent
 * activity's menu enum (MenuViewCarrierTypes for the carrier, MenuViewUserTypes otherwise).
 */
public class FragmentViewParent extends Fragment {

	/**
	 * Fields.
	 */
	private IFragmentParentActivity m_fragmentParent = null;

	public FragmentViewParent(IFragmentParentActivity fragmentParent) {
		super();

		m_fragmentParent = fragmentParent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout's root is the fragment view class itself.
		FragmentViewBase fragmentView = (FragmentViewBase)inflater.inflate(this.internalGetLayout(), container, false);

		fragmentView.setFragmentParent(m_fragmentParent);
		fragmentView.setArguments(this.getArguments());
		fragmentView.initialize();

		return fragmentView;
	}

	/**
	 * Private methods.
	 */
	private int internalGetLayout() {
		int type = this.getArguments() == null ? 0 : this.getArguments().getInt("fragment_type");

		if( m_fragmentParent instanceof MainCarrierActivity ) {
			switch( MenuViewCarrierTypes.parseFromIndex(type) ) {
				case ViewAbout: return R.layout.fragment_view_about;
				case ViewFeedback: return R.layout.fragment_view_feedback;
				default: return R.layout.fragment_view_carrier_home;
			}
		}

		switch( MenuViewUserTypes.parseFromIndex(type) ) {
			case ViewReservations: return R.layout.fragment_view_reservations;
			case ViewAbout: return R.layout.fragment_view_about;
			case ViewFeedback: return R.layout.fragment_view_feedback;
			case ViewInvite: return R.layout.fragment_view_invite;
			case ViewReservation: return R.layout.fragment_view_reservation;
			default: return R.layout.fragment_view_home;
		}
	}
}

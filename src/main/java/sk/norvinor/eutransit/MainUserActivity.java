/*
 * Hosts the main screen for a regular user: a navigation drawer listing MenuViewUserTypes entries,
 * and a content frame whose fragment is swapped whenever an entry is chosen. Every selection goes
 * through internalSelectMenuItem, whether it comes from a drawer click, the back key, a launch
 * intent extra or a fragment calling selectMenuItem. That method records the chosen type and
 * title, which the drawer and the back key rely on later. While started, the activity binds three
 * services and listens for a "synchronization_complete" broadcast. Sync requests, sync
 * completions, options-menu events and activity results all pass to the first fragment view found
 * in the content frame.
 */
package sk.norvinor.eutransit;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.tortenia.utility.ExceptionService;
import com.tortenia.utility.ExceptionServiceConnection;
import com.tortenia.utility.ExceptionSource;
import com.tortenia.utility.IUtilityButtonHandler;
import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityActivity;

import java.util.ArrayList;
import java.util.Date;

import sk.norvinor.eutransit.reservations.FragmentViewReservation;

/**
 * Activity representing MenuPage for common user.
 *
 */
public class MainUserActivity extends UtilityActivity implements AdapterView.OnItemClickListener, IFragmentParentActivity {
	
	/**
	 * Fields.
	 */
	// Services.
	private BroadcastReceiver                       m_synchronizationCompleteBroadcast = new BroadcastReceiver() {
        // Only the single action this receiver is registered for is acted on, and the event is
        // handed to the fragment view currently in the content frame.
        public void onReceive(Context context, Intent intent) {
            if( intent.getAction().equals("synchronization_complete") ) {
            	internalSynchronizationComplete();
            }
        }
    };
    /**
     * The three connections are created and bound in internalBindServices and set back to null
     * after unbinding, so a null field means the next bind creates a fresh connection.
     */
    private ReservationCheckerServiceConnection     m_reservationCheckerServiceConnection = null;
    private ExceptionServiceConnection              m_exceptionServiceConnection = null;
    private SynchronizationServiceConnection		m_synchronizationServiceConnection = null;
    
	// Header.
    private String									m_defaultTitle = null;
    /**
     * Holds the drawer entries; internalSelectMenuItem looks entries up here by enum index, so it
     * must exist before any selection.
     */
    private MenuAdapter								m_menuAdapter = null;
    /**
     * Action-bar title of the current view, restored when the drawer closes; null makes
     * internalChangeTitle fall back to m_defaultTitle, which is what happens for the Home entry.
     */
    private String									m_title = null;
    
	// Menu.
	private DrawerLayout                 			m_drawerLayout = null;
	private ListView                     			m_lvMenu = null;
	/**
	 * Type last shown in the content frame; the back key and a refused drawer click both read it.
	 */
	private MenuViewUserTypes 						m_lastMenuSelectedType = null;
	/**
	 * Title shown in the action bar while the drawer is open.
	 */
	private String			    	  				m_menuTitle = null;
	private ActionBarDrawerToggle        			m_drawerToggle = null;
	
	// Body.
	private FrameLayout 							m_frameContent = null;
	
	/**
	 * Methods called by Android.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set first, because the menu, drawer and frame lookups below find
		// their views in it.
		this.setContentView(R.layout.activity_main);
		
		// Get default title.
		m_defaultTitle = this.getString(R.string.app_name);
		
		// Initialize menu.
		this.internalInitializeMenu();
		
		// Initialize action bar.
		this.internalInitializeActionBar();
		
		// Change action bar title.
		this.setTitle(m_defaultTitle);
		
		// A launch intent may ask for a specific view, otherwise Home is shown. This runs after
		// menu setup because selection reads m_menuAdapter and m_lvMenu.
		if( !internalOnNewIntent(this.getIntent()) ) {
			this.internalSelectMenuItem( MenuViewUserTypes.ViewHome, null );
		}
		
		// Auto share.
		this.internalAutoShare();
	}

	/**
	 * Receiver registration and service binding happen on every start and are undone in onDestroy.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// Register source for exception service.
		ExceptionSource.registerSource(this);
		
		// Register receiver.
		this.internalRegisterReceiver();
		
		// Bind services.
		this.internalBindServices();
	}
	
	/**
	 * Services are unbound and the receiver removed before the base class tears the activity down.
	 */
	@Override
	public void onDestroy() {
		// Unbind services.
		this.internalUnbindServices();
		
		// Unregister broadcast receivers.
		this.internalUnregisterReceiver();
		
		super.onDestroy();
	}
	
	/**
	 * Handles intents delivered to the running activity the same way as the launch intent; an
	 * intent without a positive request leaves the current view as it is.
	 */
	public void onNewIntent(Intent intent) {
		this.internalOnNewIntent(intent);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main_menu, menu);
		
		
		return true;
	}
	
	/**
	 * Lets the current fragment view adjust the items first, then shows Share only while a
	 * fragment view is present and it is not a FragmentViewReservation.
	 */
	@Override 
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Get first fragment view.
		IFragmentViewBase fragmentView = this.internalFindFirstFragmentView();
		
		if( fragmentView != null ) {
			fragmentView.onPrepareOptionsMenu(menu);
		}
		
		// Get share menu item.
		MenuItem iShare = menu.findItem(R.id.main_menu_iShare);
		if( iShare != null ) {
			iShare.setVisible(fragmentView != null && !(fragmentView instanceof FragmentViewReservation));
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Handling order is drawer toggle, then the current fragment view, then Share, then the base
	 * class; the result is true whenever the toggle or the fragment view consumed the item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean onItemSelected = true;
		
		if( !m_drawerToggle.onOptionsItemSelected(item)) {
			// Get first fragment view.
			IFragmentViewBase fragmentView = this.internalFindFirstFragmentView();
			
			// The fragment view consumed the item, so nothing else runs and true is returned.
			if( fragmentView != null && fragmentView.onOptionsItemSelected(item) ) {
				
			} else {
				switch( item.getItemId() ) {
					case R.id.main_menu_iShare: {
						this.internalShare();
						break;
					}
					
					default: {
						onItemSelected = super.onOptionsItemSelected(item);
						break;
					}
				}
			}
		} 
		
		return onItemSelected;
	}
	
	/**
	 * Only MenuItemItem rows act on a click; their view type is parsed into a MenuViewUserTypes
	 * value.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View listView, int position, long id) {
		// Get selected item.
		Object selectedItem = adapterView.getItemAtPosition(position);
		
		if( selectedItem instanceof MenuItemItem ) {
			// Menu item.
			boolean selectMenuItem = this.internalSelectMenuItem( MenuViewUserTypes.parseFromIndex(((MenuItemItem)selectedItem).getViewType()), null );
			// A refused selection re-checks the previously selected row, so the list highlight
			// keeps matching the content frame.
			if( selectMenuItem == true ) {
				// Close Menu drawer.
				m_drawerLayout.closeDrawer(m_lvMenu);
			} else { 
				// Set the last sellected type.
				m_lvMenu.setItemChecked( m_lastMenuSelectedType.getIndex(), true );
			}
		}
	}
		
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Get first fragment view.
		IFragmentViewBase fragmentView = this.internalFindFirstFragmentView();
		
		if( fragmentView != null ) {
			fragmentView.onActivityResult(requestCode, resultCode, data);
		}
    }
    
	/**
	 * The menu key toggles the drawer. Back returns to Home from any other view and only reaches
	 * the default behaviour when Home is already shown; both of these keys are reported as
	 * handled.
	 */
	@Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
		boolean result = true;
		
        switch (keycode) {
	        case KeyEvent.KEYCODE_MENU: {
	            if (m_drawerLayout.isDrawerOpen(m_lvMenu)) {
	                m_drawerLayout.closeDrawer(m_lvMenu);
	            } else {
	                m_drawerLayout.openDrawer(m_lvMenu);
	            }
	            break;
	        }
	        case KeyEvent.KEYCODE_BACK: {
	        	// Example: on Reservations, back switches to Home; a second back press then
	        	// reaches super.onKeyDown.
	        	if( m_lastMenuSelectedType != MenuViewUserTypes.ViewHome ) {
	        		this.internalSelectMenuItem( MenuViewUserTypes.ViewHome, null );
	        	} else {
	        		result = super.onKeyDown(keycode, e);
	        	}
	        	break;
	        }
        	default: {
        		result = super.onKeyDown(keycode, e);
        		break; 
        	}
        }
        
        return result;
    }
	
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        // Brings the drawer indicator in line with the drawer's state after any restore done
        // during onCreate.
        m_drawerToggle.syncState();
    }
     
	/**
	 * Public Methods.
	 */
	@Override
	public void synchronization() {
		// Does nothing until internalBindServices has created the connection.
		if( m_synchronizationServiceConnection != null ) {
			m_synchronizationServiceConnection.synchronization();
		}
	}
	
	@Override
    public void selectMenuItem(Integer menuItem, Bundle arguments) {
		// Fragments pass a plain index; any index without its own constant becomes ViewHome
		// through parseFromIndex.
		this.internalSelectMenuItem( MenuViewUserTypes.parseFromIndex(menuItem), arguments );
	}

	/**
	 * Private Methods.
	 */
	private void internalAutoShare() {
		// Get current day.
		long lastShareDate = Utility.getSettingsLong(this, "last_share_date", 0L);
		// The "last_share_date" setting holds the next time to prompt. On first run it is only set
		// to seven days ahead, with no dialog; later launches prompt once that time has passed.
		if( lastShareDate == 0 ) {
			// Fix next share date.
			Date dtAutoShare = Utility.addDayToDate(new Date(), 7);
			
			// Set next share date.
			Utility.setSettingsLong(this, dtAutoShare.getTime(), "last_share_date");
		} else {
			// Parse date.
			Date dtShareCurrent = new Date(lastShareDate);
			
			// Get current date.
			Date dtCurrent = new Date();
			
			// Check share date.
			if( dtCurrent.getTime() > dtShareCurrent.getTime() ) {
				// Show auto share dialog.
				Utility.showAlertDialog(this, this.getString(R.string.app_name), this.getString(R.string.str_0178), this.getString(R.string.str_0179), this.getString(R.string.str_0180), new IUtilityButtonHandler() {
					// Accepting moves the next prompt a week out and starts the share intent.
					// Declining moves it one day, so a user who declines on day 10 is asked again
					// on the first launch after day 11.
					@Override
					public void onPositiveClick() {
						// Fix next share date.
						Date dtAutoShare = Utility.addDayToDate(new Date(), 7);
						
						// Set next share date.
						Utility.setSettingsLong(MainUserActivity.this, dtAutoShare.getTime(), "last_share_date");
						
						// Go share.
						MainUserActivity.this.internalShare();
					}
					
					@Override
					public void onNegativeClick() {
						// Fix next share date.
						Date dtAutoShare = Utility.addDayToDate(new Date(), 1);
						
						// Set next share date.
						Utility.setSettingsLong(MainUserActivity.this, dtAutoShare.getTime(), "last_share_date");
					}
				});
			}
		}
	}
	
	/**
	 * Returns true only for a positive "open_main_activity_request" extra. A missing extra reads
	 * as 0, so Home (index 0) is never requested this way and the caller shows it by default.
	 */
	private Boolean internalOnNewIntent(Intent intent) {
		Boolean handled = false;
		
		if( intent != null ) {
			 // Gets the data repository in which to look for new data.
			Bundle data = intent.getExtras();
			
			// Check data. 
			if( data != null ) {
				// Get open menu item request.
				int openMenuItemRequest = data.getInt("open_main_activity_request");
				if( openMenuItemRequest > 0 ) {
					// Handled.
					handled = true;
					
					// Parse menu item.
					MenuViewUserTypes menuItem = MenuViewUserTypes.parseFromIndex(openMenuItemRequest);
					
					// Select menu item.
					this.internalSelectMenuItem(menuItem, null);
				}
			}
		}
		
		return handled;
	}
	
	/**
	 * Passes a completed sync to the current fragment view; nothing happens if none is in the
	 * frame.
	 */
	private void internalSynchronizationComplete() {
		// Get first fragment view.
		IFragmentViewBase fragmentView = this.internalFindFirstFragmentView();
		
		if( fragmentView != null ) {
			fragmentView.synchronizationComplete();
		}
	}
	
	/**
	 * Caches the content frame on first use and returns its first child that implements
	 * IFragmentViewBase, or null. Fragments are placed into this frame by internalReplaceFragment,
	 * so this is how the activity reaches the current view.
	 */
	private IFragmentViewBase internalFindFirstFragmentView() {
		// Check frame content.
		if( m_frameContent == null ) {
			// Find frame layout.
			m_frameContent = (FrameLayout)this.findViewById(R.id.main_activity_flFrameContent);
		}
		
		if( m_frameContent != null ) {
			for( int childIndex = 0; childIndex < m_frameContent.getChildCount(); childIndex++ ) {
				// Get child.
				View child = m_frameContent.getChildAt(childIndex);
				
				if( child instanceof IFragmentViewBase ) {
					return (IFragmentViewBase)child;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Listens only for the "synchronization_complete" action that the receiver above handles.
	 */
	private void internalRegisterReceiver() {
		if( m_synchronizationCompleteBroadcast != null ) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("synchronization_complete");
	        this.registerReceiver(m_synchronizationCompleteBroadcast, filter);
		}
	}
	
	private void internalUnregisterReceiver() {
		// Unregister broadcast receiver.
		if( m_synchronizationCompleteBroadcast != null ) {
			this.unregisterReceiver(m_synchronizationCompleteBroadcast);
		}
	}
	
	/**
	 * Each service is bound only while its connection field is null, so repeated onStart calls do
	 * not create a second connection while one is held.
	 */
	private void internalBindServices() {
		// Check exception service connection.
		if( m_exceptionServiceConnection == null ) {
			// Create new service connection if not exist.
			m_exceptionServiceConnection = new ExceptionServiceConnection();		
			
			Intent exceptionServicIntent = new Intent(this, ExceptionService.class);
			this.bindService(exceptionServicIntent, m_exceptionServiceConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Check synchronization servie connection.
		if( m_synchronizationServiceConnection == null ) {
			// Create new service connection if not exist.
			m_synchronizationServiceConnection = new SynchronizationServiceConnection();		
			
			Intent synchronizationServiceIntent = new Intent(this, SynchronizationService.class);
			this.bindService(synchronizationServiceIntent, m_synchronizationServiceConnection, Context.BIND_AUTO_CREATE);
		}
		
		// Check reservation checker service connection.
		if( m_reservationCheckerServiceConnection == null ) {
			// Create new service connection if not exist.
			m_reservationCheckerServiceConnection = new ReservationCheckerServiceConnection();		
			
			Intent reservationCheckerServiceIntent = new Intent(this, ReservationCheckerService.class);
			this.bindService(reservationCheckerServiceIntent, m_reservationCheckerServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * Each held connection is unbound and cleared, whether or not its service has arrived.
	 */
	private void internalUnbindServices() {
		// Unbind exception service.
		if( m_exceptionServiceConnection != null ) {
			// Unbind service.
			this.unbindService(m_exceptionServiceConnection);
			m_exceptionServiceConnection = null;
		}
		
		// Unbind synchronization service.
		if( m_synchronizationServiceConnection != null ) {
			// Unbind service.
			this.unbindService(m_synchronizationServiceConnection);
			m_synchronizationServiceConnection = null;
		}
		
		// Unbind reservation checker service.
		if( m_reservationCheckerServiceConnection != null ) {
			// Unbind service.
			this.unbindService(m_reservationCheckerServiceConnection);
			m_reservationCheckerServiceConnection = null;
		}
	}
	
	private void internalChangeTitle(String title) {
		// A null title shows m_defaultTitle, the app name set in onCreate.
		this.getActionBar().setTitle(title == null ? m_defaultTitle : title);
	}
	
	/**
	 * Swaps the fragment in the content frame, with a fade in and a fade out.
	 */
	private void internalReplaceFragment(Fragment fragment) {
		// Get fragment transaction.
		FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
		
		// Set animations.
		fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		
		// Replace old fragment with new fragment.
		fragmentTransaction.replace(R.id.main_activity_flFrameContent, fragment);
		
		// Commit changes.
		fragmentTransaction.commit();
		
		// Change menu title.
		Handler handler = new Handler();
		// commit() is asynchronous, so the title update and options-menu refresh are posted 500 ms
		// later, when the new fragment's view is normally in the frame for onPrepareOptionsMenu to
		// find.
		handler.postDelayed(new Runnable() {
			public void run() {
				// Change Menu title.
				MainUserActivity.this.internalChangeTitle(m_title);
                
				// This forces a refresh of the Android Action Bar.
				MainUserActivity.this.invalidateOptionsMenu();
            }
        }, 500);
	}
	
	/**
	 * Drawer positions equal enum indices, so the entry is looked up by index. A null entry, such
	 * as for ViewReservation, whose index 7 is past the seven entries, counts as selectable and
	 * gets the app name as its title. Log out leaves the title, the checked row and
	 * m_lastMenuSelectedType untouched. Returns whether the selection was allowed.
	 */
	private Boolean internalSelectMenuItem(MenuViewUserTypes menuItemType, Bundle arguments) {
		// Get fragment and change it.
		IMenuItem selectedMenuItem = m_menuAdapter.getItem(menuItemType.getIndex());
		if( selectedMenuItem == null || selectedMenuItem.canSelect() == true ) {
			if( menuItemType == MenuViewUserTypes.ViewLogOut ) {
				 // Call Log Out.
				this.internalCurrentUserLogOut();
			} else {
				// Set Menu title.
				m_title = selectedMenuItem == null ? this.getString(R.string.app_name) : selectedMenuItem.getTitle();
				
				// Check menu item type.
				if( menuItemType == MenuViewUserTypes.ViewOptions ) {
					// Create options fragment.
					OptionsFragment optionsFragment = new OptionsFragment();
					
					// Change fragment.
					this.internalReplaceFragment(optionsFragment);
				} else {
					// Create new fragment.
					FragmentViewParent viewsFragment = new FragmentViewParent(this);
					
					// Check arguments.
					if( arguments == null ) {
						// A caller's bundle is reused and gains "fragment_type", the index that
						// tells FragmentViewParent which view to build.
						arguments = new Bundle();
					}
				
					// Add menu type to fragment.
					arguments.putInt("fragment_type", menuItemType.getIndex());
					
					// Add fragment arguments.
					viewsFragment.setArguments(arguments);
					
					// Change fragment.
					this.internalReplaceFragment(viewsFragment);
				}
				
				// Set selected menu position.
				m_lvMenu.setItemChecked(menuItemType.getIndex(), true);
				
				// Set selected menu type.
				m_lastMenuSelectedType = menuItemType;
			}
		}
		
		// Return true/false.
		return selectedMenuItem == null ? true : selectedMenuItem.canSelect();
	}
	
	/**
	 * Sends the app name as subject and a fixed string as text to a handler for ACTION_SEND with
	 * text/plain.
	 */
	private void internalShare() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(this.getString(R.string.str_0161)));
		
		shareIntent.setType("text/plain");
		this.startActivity(shareIntent);
	}
	
	/**
	 * Logs the user out through AppUtility, then closes this activity and opens LoginActivity.
	 */
	private void internalCurrentUserLogOut() {
		// Call AppUtility Log Out.
		AppUtility.currentUserLogOut(this);
		
		// Go to login activity.
		Intent loginActivity = new Intent(this, LoginActivity.class);
		
		// Finish current activity.
		this.finish();
		
		// Go to loging activity.
		this.startActivity(loginActivity);
	}
	
	/**
	 * Turns the home icon into a button so that taps reach m_drawerToggle in
	 * onOptionsItemSelected; any failure here is only logged.
	 */
	private void internalInitializeActionBar() {
		try {
            // Get action bar and check if exist.
			ActionBar actionBar = getActionBar();
            if( actionBar != null ) {
                // Show icon like a button.
            	actionBar.setDisplayHomeAsUpEnabled(true);
            	
            	// Set extended logo.
            	actionBar.setIcon(R.drawable.icon);
            	
            	// Allow ic application.
            	actionBar.setHomeButtonEnabled(true);
            	
            	// Show title.
            	actionBar.setDisplayShowTitleEnabled(true);
            }
		} catch( Exception exc ) {
			Utility.log(exc);
		}
	}
	
	/**
	 * Entries must stay in MenuViewUserTypes index order, 0 to 6, because list positions are used
	 * as enum indices in both directions. Home has a null title, so its action-bar title falls
	 * back to the app name; Feedback and Log out reuse their label as their title.
	 */
	private ArrayList<IMenuItem> internalCreateMenuItemList() {
		// Create array list.
		ArrayList<IMenuItem> menuList = new ArrayList<IMenuItem>();
		
		// Add menu.
		menuList.add(new MenuItemItem( this.getString(R.string.str_0004), null, MenuViewUserTypes.ViewHome.getIndex()));
		menuList.add(new MenuItemItem( this.getString(R.string.str_0030), this.getString(R.string.str_0030), MenuViewUserTypes.ViewReservations.getIndex()));
		menuList.add(new MenuItemItem( this.getString(R.string.str_0025), this.getString(R.string.str_0025), MenuViewUserTypes.ViewOptions.getIndex()));
		menuList.add(new MenuItemItem( this.getString(R.string.str_0105), this.getString(R.string.str_0105), MenuViewUserTypes.ViewAbout.getIndex()));
		menuList.add(new MenuItemItem( this.getString(R.string.str_0005), MenuViewUserTypes.ViewFeedback.getIndex()));
		menuList.add(new MenuItemItem( this.getString(R.string.str_0006), this.getString(R.string.str_0007), MenuViewUserTypes.ViewInvite.getIndex()));
		menuList.add(new MenuItemItem( this.getString(R.string.str_0125), MenuViewUserTypes.ViewLogOut.getIndex()));
		        
		return menuList;
	}
	
	private void internalInitializeMenu() {
        // Create menu list.
        ArrayList<IMenuItem> menuList = this.internalCreateMenuItemList();
		
		// Load Menu title.
		m_menuTitle = this.getString(R.string.str_0001);
		
		// Create menu adapter.
		m_menuAdapter = new MenuAdapter(this, 0, menuList);
		
		// Find list view and initialize it.
		m_lvMenu = (ListView)this.findViewById(R.id.main_activity_lvMenu);
		// Row clicks go to this activity's onItemClick.
		if( m_lvMenu != null ) {
			// Set adapter.
			m_lvMenu.setAdapter(m_menuAdapter);
			
			// Set list listener.
			m_lvMenu.setOnItemClickListener(this);
			
			// Change over scroll.
			m_lvMenu.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
		
		// Find menu drawers and synchronie.
		m_drawerLayout = (DrawerLayout)this.findViewById(R.id.menu_layout);
		// Opening the drawer shows m_menuTitle and closing it restores the current view's m_title.
		// Each change refreshes the options menu so that Share and the fragment's items update.
		m_drawerToggle = new ActionBarDrawerToggle(this, m_drawerLayout, R.drawable.ico_drawer, R.string.str_0002, R.string.str_0003){
			@Override
            public void onDrawerClosed(View view) {
				// Change Menu title.
				MainUserActivity.this.internalChangeTitle(m_title);
                
				// This forces a refresh of the Android Action Bar.
            	MainUserActivity.this.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            	// Change Menu title.
            	MainUserActivity.this.internalChangeTitle(m_menuTitle);
            	
                // This forces a refresh of the Android Action Bar.
            	MainUserActivity.this.invalidateOptionsMenu();
            }
		};
		
		// Set drawer listener.
		m_drawerLayout.setDrawerListener(m_drawerToggle);
	}
}

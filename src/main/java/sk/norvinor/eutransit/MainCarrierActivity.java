/*
 * Hosts the carrier's main screen, where a navigation drawer lists the sections and choosing one
 * swaps the fragment in the content frame and updates the action bar title. internalSelectMenuItem
 * is the single path for changing sections. Startup, drawer clicks, the back key and child
 * fragments through selectMenuItem all go through it, and it records the chosen type in
 * m_lastMenuSelectedType and the title in m_title. Options-menu preparation and selection,
 * activity results and synchronization-complete broadcasts go to the first child of the content
 * frame that implements IFragmentViewBase. onStart registers the broadcast receiver and binds the
 * exception service, and onDestroy undoes both.
 */
package sk.norvinor.eutransit;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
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
import com.tortenia.utility.Utility;
import com.tortenia.utility.UtilityActivity;

import java.util.ArrayList;

public class MainCarrierActivity extends UtilityActivity 
	implements AdapterView.OnItemClickListener, IFragmentParentActivity
{
	//------------------------------//
	//--- private variables        //
	//------------------------------//
	
	// broadcast receiver for service events
	private BroadcastReceiver m_synchronizationCompleteBroadcast=new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			// Only the synchronization_complete action is acted on; it is also the only action in
			// the filter built by internalRegisterReceiver.
			if (intent.getAction().equals("synchronization_complete"))
			{
				internalSynchronizationComplete();
			}			
		}	
	};

	/**
	 * Non-null while the exception service is bound; the bind and unbind methods use it as the
	 * bound flag.
	 */
	private ExceptionServiceConnection m_exceptionServiceConnection=null;
	private String m_defaultTitle=null;

	// menu private variables
	private MenuAdapter m_menuAdapter=null;
	/**
	 * Title of the current section, applied after a fragment swap and when the drawer closes;
	 * m_menuTitle replaces it while the drawer is open.
	 */
	private String m_title=null;
	private DrawerLayout m_drawerLayout=null;
	private ListView m_lvMenu=null;
	/**
	 * Section most recently shown; the back key compares it with ViewHome, and a refused drawer
	 * click re-checks its row.
	 */
	private MenuViewCarrierTypes m_lastMenuSelectedType=null;
	private String m_menuTitle=null;
		
	// action bar toggle
	private ActionBarDrawerToggle m_drawerToggle=null;
	
	// fragments container layout
	private FrameLayout m_frameContent=null;
	
	
	//------------------------------//
	//--- public methods           //
	//------------------------------//
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
		m_defaultTitle=getString(R.string.app_name);
		
		// Menu and drawer toggle must exist before the home section is selected, because
		// internalSelectMenuItem reads the adapter and checks a row in the list view.
		internalInitializeMenu();
		internalInitializeActionBar();
		
		setTitle(m_defaultTitle);
		
		// Selecting home here sets m_lastMenuSelectedType before any click or key handler reads
		// it.
		internalSelectMenuItem(MenuViewCarrierTypes.ViewHome, null);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		ExceptionSource.registerSource(this);
		internalRegisterReceiver();
		internalBindServices();
	}
	
	@Override
	public void onDestroy()
	{
		// Teardown mirrors onStart: the service is unbound and the receiver unregistered before
		// the superclass runs.
		internalUnbindServices();
		internalUnregisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.activity_main_menu, menu);
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// send event to fragment handler
		IFragmentViewBase fragment=internalFindFirstFragmentView();
		
		// The current fragment may adjust the menu first; the share item is then made visible
		// whatever the fragment did.
		if (fragment!=null)
		{
			fragment.onPrepareOptionsMenu(menu);
		}
		
		// enable share item
		MenuItem item=menu.findItem(R.id.main_menu_iShare);
		
		if (item!=null)
		{
			item.setVisible(true);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean retValue=true;
		
		// pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (!m_drawerToggle.onOptionsItemSelected(item))
		{
			// event consumed by fragment
			IFragmentViewBase fragment=internalFindFirstFragmentView();
			
			// Once the drawer toggle declines the event the fragment gets the next chance; only
			// items neither handles reach the share case or the superclass.
			if (fragment!=null && fragment.onOptionsItemSelected(item))
			{
				return true;
			}
			
			switch (item.getItemId())
			{
				case R.id.main_menu_iShare:
					
					internalShare();
					break;
					
				default:
					
					retValue=super.onOptionsItemSelected(item);
					break;
			}
		}
		
		return retValue;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
		Object selectedItem=parent.getItemAtPosition(position);

		/// try to cast as MenuItemItem object. If this operation fails than
		/// it is not one item within Menu area
		if (selectedItem instanceof MenuItemItem)
		{
			MenuItemItem item=(MenuItemItem)selectedItem;
			
			// When the item refuses selection the drawer stays open and the row of the section
			// still showing is checked again.
			if (internalSelectMenuItem(MenuViewCarrierTypes.parseFromIndex(item.getViewType()), null))
			{
				m_drawerLayout.closeDrawer(m_lvMenu);
			}
			else
			{
				m_lvMenu.setItemChecked(m_lastMenuSelectedType.getIndex(), true);
			}
		}
    }

	@Override 
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// send event to fragment handler
		IFragmentViewBase fragment=internalFindFirstFragmentView();
		
		// Results from started activities are handed to the current fragment, if there is one.
		if (fragment!=null)
		{
			fragment.onActivityResult(requestCode, resultCode, data);
		}		
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) 
	{
	    switch(keycode) 
	    {
	        case KeyEvent.KEYCODE_MENU:
	        	
	        	// The hardware menu key toggles the drawer instead of opening the options menu,
	        	// and is always consumed.
	        	if (m_drawerLayout.isDrawerOpen(m_lvMenu))
	        	{
	        		m_drawerLayout.closeDrawer(m_lvMenu);
	        	}
	        	else
	        	{
	        		m_drawerLayout.openDrawer(m_lvMenu);
	        	}
	        	return true;
	    }

	    if (keycode==KeyEvent.KEYCODE_BACK)
	    {
	    	// Back from any section other than home returns to home and is consumed; back on home
	    	// gets the default handling.
	    	if (m_lastMenuSelectedType!=MenuViewCarrierTypes.ViewHome)
	    	{
	    		internalSelectMenuItem(MenuViewCarrierTypes.ViewHome, null);
	    	}
	    	else
	    	{
	    		return super.onKeyDown(keycode, e);
	    	}
	    }
	    else
	    {
	    	return super.onKeyDown(keycode, e);
	    }

	    return true;
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);

	    // sync the toggle state after onRestoreInstanceState has occurred
	    m_drawerToggle.syncState();
	}

	
	//------------------------------------//
	//--- interfaces routines            //
	//------------------------------------//

	@Override
	public void synchronization()
	{
		
	}
	
	@Override
	public void selectMenuItem(Integer type, Bundle arguments)
	{
		// Lets child fragments switch sections by integer type through the same path as drawer
		// clicks.
		internalSelectMenuItem(MenuViewCarrierTypes.parseFromIndex(type), arguments);
	}
	
	
	//------------------------------------//
	//--- private methods                //
	//------------------------------------//
	
	/// notify fragment that synchronization is complete
	private void internalSynchronizationComplete()
	{
		// With no matching fragment in the frame the notification is dropped.
		IFragmentViewBase fragment=internalFindFirstFragmentView();
		
		if (fragment!=null)
		{
			fragment.synchronizationComplete();
		}		
	}

	private IFragmentViewBase internalFindFirstFragmentView()
	{
		// The frame is looked up once and cached. Only its direct children are searched, returning
		// the first that implements IFragmentViewBase, or null when none does.
		if (m_frameContent==null)
		{
			m_frameContent=(FrameLayout) findViewById(R.id.main_activity_flFrameContent);
		}

		if (m_frameContent!=null)
		{
			View view;
			
			for (int i=0; i<m_frameContent.getChildCount(); i++)
			{
				view=m_frameContent.getChildAt(i);
				
				if (view instanceof IFragmentViewBase)
				{
					return (IFragmentViewBase)view;
				}
			}
		}
		
		return null;
	}	
	
	private void internalRegisterReceiver()
	{
		if (m_synchronizationCompleteBroadcast!=null)
		{
			IntentFilter Filter=new IntentFilter();
			Filter.addAction("synchronization_complete");
			registerReceiver(m_synchronizationCompleteBroadcast, Filter);
		}		
	}
	
	private void internalUnregisterReceiver()
	{
		if (m_synchronizationCompleteBroadcast!=null)
		{
			unregisterReceiver(m_synchronizationCompleteBroadcast);
		}
	}
	
	private void internalBindServices()
	{
		// The null guard means repeated onStart calls bind only once.
		if (m_exceptionServiceConnection==null)
		{
			m_exceptionServiceConnection=new ExceptionServiceConnection();
			
			Intent exceptionServicIntent=new Intent(this, ExceptionService.class);
			bindService(exceptionServicIntent, m_exceptionServiceConnection, Context.BIND_AUTO_CREATE);			
		}
	}
	
	private void internalUnbindServices()
	{
		if (m_exceptionServiceConnection!=null)
		{
			// Clearing the connection lets a later onStart bind again.
			unbindService(m_exceptionServiceConnection);
			m_exceptionServiceConnection=null;
		}
	}
	
	private void internalChangeTitle(String title)
	{
	    ActionBar actionBar = getActionBar();
	    
	    // A null title falls back to the application name kept in m_defaultTitle.
	    actionBar.setTitle(title == null ? m_defaultTitle : title);
	}
	
	private void internalReplaceFragment(Fragment fragment)
	{
		FragmentManager fragmentManager = getFragmentManager();
		
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		// Old fragment fades out and the new one fades in as it replaces whatever occupies the
		// content frame.
		fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
		fragmentTransaction.replace(R.id.main_activity_flFrameContent, fragment);
		fragmentTransaction.commit();
		
		// change title and refresh options menu
		// delay this change...
		Handler mHandler=new Handler();
		
		// commit() applies the transaction later, so the title change and menu refresh are posted
		// 500 ms ahead, giving onPrepareOptionsMenu a chance to find the new fragment's view.
		mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					internalChangeTitle(m_title);
					invalidateOptionsMenu();				
				}
			}, 500);
	}
	
	private Boolean internalSelectMenuItem(MenuViewCarrierTypes type, Bundle arguments)
	{
		// Looking up by type.getIndex() relies on each section's index matching its position in
		// the list built by internalCreateMenuItemList.
		IMenuItem item=m_menuAdapter.getItem(type.getIndex());
		
		if (item==null || item.canSelect())
		{
			// Log out ends the activity, so the title, checked row and last section are not
			// updated.
			if (type==MenuViewCarrierTypes.ViewLogOut)
			{
				internalCurrentCarrierLogOut();
			}
			else
			{
				// A missing item falls back to the app name as title; m_title is set before the
				// swap so the delayed runnable and the drawer-close handler pick it up.
				m_title=(item==null ? getString(R.string.app_name) : item.getTitle());
				
				if (type==MenuViewCarrierTypes.ViewOptions)
				{
					internalReplaceFragment(new OptionsFragment());
				}
				else
				{	
					// Every section except options and log out uses this one fragment class; the
					// section goes in as the fragment_type argument, added to any caller-supplied
					// bundle.
					Fragment fragment=new FragmentViewParent(this);
					
					if (arguments==null)
					{
						arguments=new Bundle();
					}
					
					arguments.putInt("fragment_type", type.getIndex());
	
					fragment.setArguments(arguments);
					
					internalReplaceFragment(fragment);
				}
				
				m_lvMenu.setItemChecked(type.getIndex(), true);
				m_lastMenuSelectedType=type;
			}
		}
		
		// True when the item was missing or selectable, which makes onItemClick close the drawer;
		// false leaves it open.
		return item==null ? true : item.canSelect();
	}		
	
	private void internalShare()
	{
		Intent shareIntent=new Intent();
		
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.str_0161)));
		shareIntent.setType("text/plain");
		startActivity(shareIntent);
	}
	
	private void internalCurrentCarrierLogOut()
	{
    	// Stored user state is cleared through AppUtility, then finish() keeps this activity off
    	// the back stack before the login screen starts.
    	AppUtility.currentUserLogOut(this);
	
      	// show login activity
      	Intent intent=new Intent(this, LoginActivity.class);
      	
      	finish();

      	startActivity(intent);		
	}

	
	//------------------------------------//
	//--- initializers                   //
	//------------------------------------//
	
	private void internalInitializeActionBar()
	{
		// Action bar setup failures are logged and do not stop onCreate.
		try
		{
			ActionBar actionBar=getActionBar();

			if (actionBar!=null)
			{
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setIcon(R.drawable.icon);
			    actionBar.setHomeButtonEnabled(true);
			    actionBar.setDisplayShowTitleEnabled(true);
			}
		}
		catch (Exception ex)
		{
			Utility.log(ex);
		}
	}
	
	private ArrayList<IMenuItem> internalCreateMenuItemList()
	{
		// Order of additions fixes the row positions that selection and setItemChecked address by
		// type index: home, options, about, feedback, log out.
		ArrayList<IMenuItem> list=new ArrayList<IMenuItem>();

		// home view
		list.add(new MenuItemItem(getString(R.string.str_0004), null, MenuViewCarrierTypes.ViewHome.getIndex()));
		
		// options
		list.add(new MenuItemItem(getString(R.string.str_0025), getString(R.string.str_0025), MenuViewCarrierTypes.ViewOptions.getIndex()));
		
		// about application
		list.add(new MenuItemItem(getString(R.string.str_0105), getString(R.string.str_0105), MenuViewCarrierTypes.ViewAbout.getIndex()));
		
		// send feedback
		list.add(new MenuItemItem(getString(R.string.str_0005), MenuViewCarrierTypes.ViewFeedback.getIndex()));

		// log out
		list.add(new MenuItemItem(getString(R.string.str_0125), MenuViewCarrierTypes.ViewLogOut.getIndex()));
		
		return list;		
	}
	
	private void internalInitializeMenu()
	{
		ArrayList<IMenuItem> list=internalCreateMenuItemList();
		
		// title of menu
		m_menuTitle=getString(R.string.str_0001);
		
		// create menu adapter
		m_menuAdapter=new MenuAdapter(this, 0, list);

		// set listener
		m_lvMenu=(ListView)findViewById(R.id.main_activity_lvMenu);
		
		if (m_lvMenu!=null)
		{
			// OVER_SCROLL_NEVER removes the overscroll effect from the menu list.
			m_lvMenu.setAdapter(m_menuAdapter);
			m_lvMenu.setOnItemClickListener(this);
			m_lvMenu.setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
		
		// initialize layout drawer for menu
		m_drawerLayout=(DrawerLayout) findViewById(R.id.menu_layout);
		
		// The toggle drives the drawer button on the home icon. It switches the title between the
		// section title and m_menuTitle as the drawer closes or opens, refreshing the options menu
		// each time.
		m_drawerToggle=new ActionBarDrawerToggle(this, 			// host Activity 
												m_drawerLayout, // DrawerLayout object 
												R.drawable.ico_drawer, 	// nav drawer image to replace 'Up' caret 
												R.string.str_0002, 	// open drawer description for accessibility 
												R.string.str_0003 	// close drawer description for accessibility
												)
										{ // draw event
													
											public void onDrawerClosed(View view)
											{
												// close menu
												internalChangeTitle(m_title);
												invalidateOptionsMenu();
											}
						
											public void onDrawerOpened(View drawerView)
											{
												// open menu
												internalChangeTitle(m_menuTitle);
												invalidateOptionsMenu();
											}
						
										};
										
		// register listener
	    m_drawerLayout.setDrawerListener(m_drawerToggle);		
	}
}

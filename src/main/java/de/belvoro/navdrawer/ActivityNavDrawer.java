/*
 * Abstract activity that puts a navigation drawer around a content frame and leaves item handling
 * to subclasses through OnSelectItem. A subclass must call onCreateConfigure before this class's
 * onCreate runs, or onCreate throws an Error. onCreate builds the drawer entries from a string
 * array, an icon array and up to three optional extra entries, then sends list clicks to
 * OnSelectItem. If the layout has no drawer_layout view, the activity runs in widescreen mode and
 * every drawer and toggle call is skipped. Otherwise an action bar toggle switches the title and
 * hides the configured menu items while the drawer is open.
 */
package de.belvoro.navdrawer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import de.belvoro.extensions.R;
import de.belvoro.extensions.vThreads;
import de.belvoro.extensions.vUI;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public abstract class ActivityNavDrawer extends Activity
{

	/**
	 * Delay handed to vThreads.executeAfterDelay together with the runnable that opens the drawer
	 * at the end of onCreate.
	 */
	protected static final int DRAWER_DELAY = 200;

	/**
	 * Set only by onCreateConfigure; onCreate checks it so the resource fields are filled before
	 * they are read.
	 */
	private boolean configured = false;


	private ActionBarDrawerToggle mDrawerToggle;

	private CharSequence mDrawerTitle;
	private CharSequence mTitle;

	/**
	 * Ids of action bar items that onPrepareOptionsMenu hides while the drawer is open; ids
	 * missing from the menu are skipped.
	 */
	private int[] mMenuItemIDs;
	protected TypedArray navMenuIcons;
	protected String[] navMenuTitles;
	/**
	 * True when the inflated layout has no drawer_layout view; in that case mDrawerLayout and
	 * mDrawerToggle stay null, so each use of them is guarded by this flag.
	 */
	protected boolean mWidescreenLayout;
	protected ViewGroup mViewContent;
	protected DrawerLayout mDrawerLayout;
	protected ListView mDrawerList;
	protected Context cxt;
	private ArrayList<NavDrawerItem> navDrawerItems;
	private NavDrawerListAdapter adapter;
	/**
	 * A value of 0 leaves out the matching settings, feedback or help drawer entry.
	 */
	protected int navSettingsResID;
	protected int navHelpResID;
	protected int navFeedbackResID;


	/**
	 * Only stores resource data; the icon TypedArray stays open until onCreate reads and recycles
	 * it.
	 */
	public void onCreateConfigure(int DrawerStringArrayResID, int DrawerListIcons, int[] MenuItemIDs,
			int SettingsResID, int FeedbackResID, int HelpResID)
	{
		configured = true;
		navMenuTitles = getResources().getStringArray(DrawerStringArrayResID);
		navMenuIcons = getResources().obtainTypedArray(DrawerListIcons);
		mMenuItemIDs = MenuItemIDs;
		navSettingsResID = SettingsResID;
		navHelpResID = HelpResID;
		navFeedbackResID = FeedbackResID;
	}


	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (!configured)
			throw new Error("did not call onCreateConfigure first");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navdrawer);
		cxt = this;

		// Both titles start as the activity title; setTitle later changes only mTitle.
		mTitle = mDrawerTitle = getTitle();



		mViewContent = (ViewGroup) findViewById(R.id.activity_navdrawer_frame_content);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.activity_navdrawer_listview_navigation);

		navDrawerItems = new ArrayList<NavDrawerItem>();
		// The widescreen layout variant is recognised only by the missing DrawerLayout.
		mWidescreenLayout = mDrawerLayout == null;

		// Title i takes icon i while icons remain; extra titles get -1. For example, 5 titles and
		// 3 icons give icon ids at positions 0 to 2 and -1 at positions 3 and 4.
		for (int i = 0; i < navMenuTitles.length; i++)
		{
			if (i < navMenuIcons.length())
				navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
			else
				navDrawerItems.add(new NavDrawerItem(navMenuTitles[i], -1));
		}

		// Optional entries come after all string-array titles, in the order settings, feedback,
		// help, so their positions start at navMenuTitles.length.
		if (navSettingsResID != 0)
			navDrawerItems.add(new NavDrawerItem(getResources().getString(navSettingsResID),
					R.drawable.ic_holodark_settings, true));
		if (navFeedbackResID != 0)
			navDrawerItems.add(new NavDrawerItem(getResources().getString(navFeedbackResID),
					R.drawable.ic_holodark_feedback, true));
		if (navHelpResID != 0)
			navDrawerItems.add(new NavDrawerItem(getResources().getString(navHelpResID),
					R.drawable.ic_holodark_help, true));

		// Recycled once all icon ids have been copied into the items; the array must not be read
		// after this.
		navMenuIcons.recycle();
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		adapter = new NavDrawerListAdapter(getApplicationContext(), navDrawerItems);
		mDrawerList.setAdapter(adapter);

		if (!mWidescreenLayout)
		{
			// enabling action bar app icon and behaving it as toggle button
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);

			// Drawer callbacks swap the action bar title and invalidate the options menu, which
			// reruns onPrepareOptionsMenu to show or hide mMenuItemIDs.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.drawable.ic_drawer, // nav menu toggle icon
					R.string.drawer_open, // nav drawer open - description for
											// accessibility
					R.string.drawer_close // nav drawer close - description for
											// accessibility
			) { @Override
			public void onDrawerClosed(View view)
				{
				getActionBar().setTitle(mTitle);
					invalidateOptionsMenu();
				}

				@Override
			public void onDrawerOpened(View drawerView)
				{
				getActionBar().setTitle(mDrawerTitle);
					invalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
		}

		if (mWidescreenLayout)
			Log.i("Layout", "widescreen");
		else
			Log.i("Layout", "standard screen");

		// Selects the first entry only on a fresh start, not when the activity is recreated from
		// saved state.
		if (savedInstanceState == null)
			OnSelectItem(0);

		// In standard layout the drawer is opened after the delay on every create, including
		// recreation.
		if (!mWidescreenLayout)
			vThreads.executeAfterDelay(openDrawerRunnable(), DRAWER_DELAY);
	}


	private Runnable openDrawerRunnable()
	{
		return new Runnable() {
			@Override
			public void run()
			{
				mDrawerLayout.openDrawer(Gravity.START);
			}
		};
	}

	public abstract void OnSelectItem(int position);


	/**
	 * Forwards the clicked list position unchanged to OnSelectItem and closes the drawer in
	 * standard layout; in widescreen the list stays visible.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Log.i("navigation", "selected target " + position);
			OnSelectItem(position);
			if (!mWidescreenLayout)
				mDrawerLayout.closeDrawer(Gravity.START);
		}
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_navdrawer, menu);
		return super.onCreateOptionsMenu(menu);
	}


	/*
	 * Called whenever we call invalidateOptionsMenu()
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (!mWidescreenLayout)
		{
			// The list view itself is the drawer view, so its open state is the drawer's open
			// state.
			boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
			for (int id : mMenuItemIDs)
			{
				MenuItem item = menu.findItem(id);
				if (item != null)
					item.setVisible(!drawerOpen);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// The toggle exists only in standard layout.
		if (!mWidescreenLayout)
			mDrawerToggle.syncState(); // Sync the toggle state after
										// onRestoreInstanceState has occurred.
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (!mWidescreenLayout)
			mDrawerToggle.onConfigurationChanged(newConfig);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// In widescreen mDrawerToggle is null; the short-circuit && in the return keeps it from
		// being called, and the item goes straight to the superclass.
		if (item != null)
			Log.i("menu act main", "selected options item: " + item.toString());

		// if in widescreen mode do nothing else
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		return (!mWidescreenLayout && mDrawerToggle.onOptionsItemSelected(item)) ? true : (super
				.onOptionsItemSelected(item));
	}

	@SuppressLint("NewApi")
	@Override
	public void setTitle(CharSequence title)
	{
		// Stores into mTitle, which onDrawerClosed shows; mDrawerTitle, shown on open, keeps the
		// title read in onCreate.
		mTitle = title;
		if (vUI.sdk >= Build.VERSION_CODES.HONEYCOMB)
			getActionBar().setTitle(mTitle);
	}


	/**
	 * Indexes only the string-array titles, so positions of the appended settings, feedback or
	 * help entries are out of its range.
	 */
	public String getItemTitle(int position)
	{
		return navMenuTitles[position];
	}


	/**
	 * Replaces whatever fragment the content frame holds; commit schedules the transaction rather
	 * than running it at once.
	 */
	protected void OnSelectFragment(Fragment fragment)
	{
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.activity_navdrawer_frame_content, fragment);
		transaction.commit();
	}
}

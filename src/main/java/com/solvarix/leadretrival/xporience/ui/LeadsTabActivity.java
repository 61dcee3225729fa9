/*
 * Shows the lead screens as a two-tab pager, one tab for generating leads and one for viewing
 * them, styled by a stored expo selection. onCreate chooses the theme, sets up the header, and
 * reads an ExpoEntity from the launching intent. It then fills the static tabDataArray with one
 * TabsEntity per tab name and hands a copy to TabsPagerAdapter. That adapter is bound to both the
 * pager and the TabPageIndicator. A page-change listener refreshes the lead list each time the
 * VIEW LEADS tab is selected, and helper overrides open dialogs and other activities.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelAllFavorites;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.entities.TabsEntity;
import com.solvarix.leadretrival.xporience.ui.fragments.LeadsGenerateFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.MyLeadListNewFragment;
import com.solvarix.leadretrival.xporience.ui.fragments.XPMessageDialog;
import com.solvarix.leadretrival.xporience.ui.fragments.XProgressDialog;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.NonSwipeableViewPager;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;

public class LeadsTabActivity extends XPBase {
	LinearLayout ll_Ads;

	public static String qrResult = "";
	public LocalStorage mStore;
	private ImageView imgBack, imgHome;
	private ImageView imgAppNetStatus;
	private TextView tvHeader;

	private Context mContext;
	public XProgressDialog mDlg;
	ModelAllFavorites dbAllFavorite;
	int defaultSelection = 0;
	int unReadMeetingCount = 0;

	/**
	 * These static fields are shared by every instance of the activity and survive it; each
	 * onCreate replaces mAdapter and viewPager and refills tabDataArray.
	 */
	public static TabsPagerAdapter mAdapter;
	public static NonSwipeableViewPager viewPager;
	private TabPageIndicator mPageIndicator;
	public static ArrayList<TabsEntity> tabDataArray = new ArrayList<>();
	NonSwipeableViewPager mViewPager;
	private Map<String, String> exhibMap;
	public static int count = 0;
	public ExpoEntity expoEntity;
	private ModelExpo dbExpo;
	public static String callfrom = "Expo";
	Intent intentAds;
	int position = 0;
	Timer t;

	@Override
	protected void onPostResume() {
		Log.i("------>>", "TabActivity onPostResume()");

		super.onPostResume();
	}

	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	public void onStop() {

		super.onStop();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		Log.i("------>>", "TabActivity ondestroy()");

		super.onDestroy();

	}

	/**
	 * Serves one page per TabsEntity, so position i gives the fragment, title and icon of the i-th
	 * entry in the adapter's own list.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {
		Context mContext;
		private ArrayList<TabsEntity> tabDataArray;

		public TabsPagerAdapter(FragmentManager fm, Context context,
								ArrayList<TabsEntity> tabDataArray) {
			super(fm);
			this.mContext = context;
			// Copies the list so that a later clear and refill of the static tabDataArray cannot
			// change the count this adapter reports to the pager.
			this.tabDataArray = new ArrayList<TabsEntity>();
			this.tabDataArray.addAll(tabDataArray);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when no fragment is attached yet for the
			// position, and it returns the instance stored in the entity rather than building a
			// new one.
			return tabDataArray.get(position).getTabFragments();
		}

		@Override
		public int getCount() {

			return tabDataArray.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return tabDataArray.get(position).getTabName();
		}

		@Override
		public int getIconResId(int index) {
			return tabDataArray.get(index).getTabDrawable();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mStore = new LocalStorage(LeadsTabActivity.this);
		Log.i("#####==========>> ",
				"#####====expoEntity.getExpoId()==>" + mStore.get("selected_expo_id", ""));
		// The theme must be set before setContentView to take effect. A stored value of "1"
		// selects hotel; any other value, including the empty default, selects leisure.
		if (mStore.get("selected_expo_id", "").equalsIgnoreCase("1")) {
			setTheme(R.style.hotel);
		} else {
			setTheme(R.style.leisure);
		}
		setContentView(R.layout.activity_leads_tab);

		mContext = LeadsTabActivity.this;
		if (mContext == null) {
			mContext = this.getApplicationContext();
		}

		dbAllFavorite = new ModelAllFavorites(mContext);
		dbExpo = new ModelExpo(mContext);

		imgHome = (ImageView) findViewById(R.id.img_home);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgAppNetStatus = (ImageView) findViewById(R.id.imgAppNetStatus);
		tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
		imgAppNetStatus.setVisibility(View.VISIBLE);
		tvHeader.setText("My Leads");

		imgBack.setVisibility(View.VISIBLE);
		imgHome.setVisibility(View.GONE);

		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCurrentFocus() can return null when no view has focus, and the resulting
				// exception is caught, so finish() still runs.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		Intent mIntent = getIntent();
		// The caller must put a Serializable ExpoEntity under "expoEntity". getExtras() returns
		// null when the intent has no extras, and this line would then throw.
		expoEntity = (ExpoEntity) mIntent.getExtras().getSerializable(
				"expoEntity");
		Globals.mTab = "";
		// Records the current screen under Globals.XPBASE_OF; onResume writes it again so the
		// value is restored after returning from another screen.
		mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		if (mStore.get("end_user_type", "1").equals("1")) {
		}

		viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);

		// The order of names fixes the tab order. Splitting on commas gives ["Generate Leads",
		// "View Leads"], so position 0 is GENERATE LEADS and position 1 is VIEW LEADS.
		String sliderString = "Generate Leads,View Leads";
		String[] slidingArray;
		try {
			slidingArray = sliderString.split(",");

			Log.i("", "sliding array===>" + Arrays.toString(slidingArray));
			// The list is static and outlives earlier instances, so without clearing it a second
			// launch would build four tabs instead of two.
			tabDataArray.clear();
			if (slidingArray.length > 0) {
				for (int i = 0; i < slidingArray.length; i++) {
					TabsEntity mTabsEntity = new TabsEntity();
					if (slidingArray[i].equals("Generate Leads")) {

						mTabsEntity
								.setTabFragments(new LeadsGenerateFragment(exhibMap,
										expoEntity));
						mTabsEntity.setTabName("GENERATE LEADS");

					} else if (slidingArray[i].equals("View Leads")) {

						mTabsEntity
								.setTabFragments(new MyLeadListNewFragment(exhibMap,
										expoEntity));
						mTabsEntity.setTabName("VIEW LEADS");

					}

					// An entity is added even when its name matches neither branch, which would
					// leave a tab with no fragment or title.
					tabDataArray.add(mTabsEntity);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i("@@@@@@", "tabDataArray.size()==>" + tabDataArray.size());

		mAdapter = new TabsPagerAdapter(getSupportFragmentManager(), mContext,
				tabDataArray);
		Log.i("@@@@@@", "mAdapter.getCount();==>" + mAdapter.getCount());
		viewPager.setAdapter(mAdapter);
		mPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPageIndicator.setViewPager(viewPager);
		// Uses the same expo-id test as the theme choice, so the indicator's colour matches the
		// theme.
		if (mStore.get("selected_expo_id", "")
				.equalsIgnoreCase("1")) {
			mPageIndicator.setBackgroundColor(getResources().getColor(
					R.color.hotel_button));
		} else {
			mPageIndicator.setBackgroundColor(getResources().getColor(
					R.color.leisure_header));
		}
		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = viewPager.getCurrentItem();
				Log.i("", "viewPager.getCurrentItem()====>" + pos);
				Toast.makeText(mContext, "viewPager.getCurrentItem()" + pos,
						Toast.LENGTH_LONG).show();
			}
		});
		// Registered on the indicator rather than the pager, because the indicator takes over the
		// pager's change listener and forwards each page change to it.
		ViewPager.SimpleOnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				super.onPageSelected(position);

				Log.i("", "viewPager.getCurrentItem() ViewPageListener====>"
						+ position);
				Log.i("",
						"viewPager.getCurrentItem() mAdapter.getPageTitle(position)====>"
								+ mAdapter.getPageTitle(position));

				mAdapter.notifyDataSetChanged();
				if (NetworkUtils.isConnectingToInternet(mContext)) {

				}
				// The titles are matched against the exact names set when the tabs were built, so
				// renaming a tab there stops this branch from running.
				if (mAdapter.getPageTitle(position).toString()
						.equals("VIEW LEADS")) {
					// instantiateItem returns the fragment the adapter has already created for
					// this position, so onRefresh reloads the list the user actually sees. The
					// cast assumes this position holds a MyLeadListNewFragment.
					MyLeadListNewFragment fragment = (MyLeadListNewFragment) mAdapter
							.instantiateItem(viewPager, position);
					fragment.onRefresh();
				} else if (mAdapter.getPageTitle(position).toString()
						.equals("GENERATE LEADS")) {
				}

			}
		};

		mPageIndicator.setOnPageChangeListener(ViewPagerListener);
		viewPager.setCurrentItem(0);

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			Log.i("------>>", "TabActivity exhibitor details onpause()");
			// Resets position to 0 each time the activity pauses.
			position = 0;
			if (intentAds != null && NetworkUtils.isConnectingToInternet(LeadsTabActivity.this)) {
				stopService(intentAds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			NetworkUtils.isConnectingToInternet(LeadsTabActivity.this);
			mStore.set(Globals.XPBASE_OF, "xpexpodetails");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showProgressDialog() {
		// The dialog is not cancelable, so it stays on screen until hideProgressDialog dismisses
		// the reference kept in mDlg.
		mDlg = XProgressDialog.getInstance("Please Wait...");
		mDlg.setCancelable(false);
		mDlg.show(getSupportFragmentManager(), "PROGRESS_D");
	}

	@Override
	public void hideProgressDialog() {
		// The null check covers a call to hide that comes before any dialog was shown.
		if (mDlg != null) {
			mDlg.dismiss();
		}
	}

	/**
	 * Displays alert message
	 *
	 * @param type    - dialog type
	 * @param title   - String
	 * @param message - String
	 */

	@Override
	public void showMessage(XPMessageDialog.DIALOG_TYPE type, String title,
			String message) {
		XPMessageDialog.getInstance(type, title, message).show(
				getSupportFragmentManager(), "SHOW_MESSAGE");
	}

	@Override
	public void startActivityAndKeep(Class<?> cls) {
		// Leaves this activity on the back stack, so Back returns here, unlike
		// startActivity(Class), which finishes it.
		Intent mIntent = new Intent(LeadsTabActivity.this, cls);
		startActivity(mIntent);
	}

	@Override
	public void startActivity(Class<?> cls) {
		Intent mIntent = new Intent(LeadsTabActivity.this, cls);
		startActivity(mIntent);
		// Finishing after the launch removes this screen, so Back from the new activity skips past
		// it.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}

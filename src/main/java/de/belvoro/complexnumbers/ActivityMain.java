package de.belvoro.complexnumbers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import de.belvoro.extensions.vExternal;
import de.belvoro.extensions.vStorage;
import de.belvoro.extensions.vThreads;
import de.belvoro.extensions.vUI;
import de.belvoro.extensions.vVersion;
import de.belvoro.navdrawer.ActivityNavDrawer;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Main activity class for user input and treatment
 */
public class ActivityMain extends ActivityNavDrawer implements
		FragCalculation.OnCalculationListener, FragResult.OnFragResultListener {
	/**
	 * active dialog anywhere in the app
	 */
	Dialog dlg;
	/**
	 * remember menu to control certain items
	 */
	Menu mActionBarMenu;

	FragBasicArithmetic frag_basic_arithmetic;

	/**
	 * Steps 1 and 2 are ordered on purpose: the drawer is configured before super.onCreate runs.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// step 1: configure the drawer
		int[] menu = { R.id.action_calculate };
		// The menu array lists the action bar item ids the drawer handles; here that is only the
		// calculate action.
		onCreateConfigure(R.array.navigation_categories,
				R.array.navigation_icons, menu, R.string.nav_settings,
				R.string.menu_feedback, R.string.nav_help);

		// Passing false writes the XML defaults only the first time, so values the user has
		// already changed are kept.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

		// step 2
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		mActionBarMenu = menu;
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (dlg != null)
			dlg.dismiss(); // e.g. indicating error of invalid input, which
							// wouldn't make sense when app appears again
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item != null)
			Log.i("menu act main", "selected options item: " + item.toString());
		// item.getItemId() is called even when item is null, so the null check above guards only
		// the log line.
		switch (item.getItemId()) {
		case R.id.action_calculate:
			// The cast assumes the content frame holds a FragCalculation whenever the calculate
			// action is shown.
			FragCalculation frag = (FragCalculation) getFragmentManager()
					.findFragmentById(R.id.activity_navdrawer_frame_content);
			return frag.onOptionsItemSelected(item);
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void rememberDialog(Dialog dlg) {
		// remember active dialog in the app
		// so that we could close it when app closes
		// otherwise it won't make sense (e.g. intercept user input
		// which is to be transferred to next/previous app (depending on
		// Android version)
		this.dlg = dlg;
	}

	/**
	 * Positions 0 to 3 swap in a calculator fragment. Positions 4 to 7 start other screens or apps
	 * and keep the current fragment.
	 */
	@Override
	public void OnSelectItem(int navigation_target) {
		Fragment target = null;
		Log.i("navigation", "selected item " + navigation_target);
		switch (navigation_target) {
		case 0:
			target = new FragBasicArithmetic();
			break;

		case 1:
			target = new FragQuadraticEq();
			break;

		case 2:
			target = new FragRoots();
			break;

		case 3:
			target = new FragPolynomialFac();
			break;
		case 4:
			// go to matrix pro app
			if (vExternal.startOtherApp(cxt, "de.belvoro.matrix.calculator.pro")) {
				// launched matrixcalc
				vThreads.executeAfterDelay(new Runnable() {
					@Override
					public void run() {
						// switch back to the first navigation entry
						mDrawerList.performItemClick(mDrawerList, 0,
								mDrawerList.getItemIdAtPosition(0));
					}
				}, 300);
			} else {
				// couldn't switch, didn't exist. Ask to buy it
				vExternal.promoteApp(cxt, "de.belvoro.matrix.calculator.pro",
						"de.belvoro.matrix.calculator",
						R.string.ad_require_matrixcalc_pro_title,
						R.string.ad_require_matrixcalc_pro_message);
			}
			break;
		case 5:
			vUI.StartActivity(cxt, ActivityPreferences.class);
			break;
		case 6:
			// sendMail encodes the subject, spaces included
			String subject = ("Feedback "
					+ getResources().getString(R.string.app_name)
					+ " Version: "
					+ vVersion.versionName(cxt) + " (" + vVersion
						.versionCode(cxt) + ")");
			vExternal.sendMail(cxt,
					getResources().getString(R.string.email_feedback), subject,
					"");
			break;
		case 7:
			vExternal.startURI(cxt,
					getResources().getString(R.string.help_default));
			break;
		default:
			Toast.makeText(cxt, "Calling " + navigation_target,
					Toast.LENGTH_SHORT).show();
			break;
		}

		// Only a real fragment switch hides the share action and drops any old result, because
		// that result belongs to the previous calculation.
		if (target != null) {
			super.OnSelectFragment(target);

			if (mActionBarMenu != null) {
				MenuItem item = mActionBarMenu.findItem(R.id.action_share);
				if (item != null) {
					item.setVisible(false);
					try {
					Fragment fragResult = getFragmentManager()
							.findFragmentById(
									R.id.layout_content_frame_result);
					if (fragResult != null) {
						FragmentTransaction ft = getFragmentManager()
								.beginTransaction();
						ft.remove(fragResult);
						ft.commit();

					}
					} catch (Throwable t) {
						// ignore any issues to remove the result screen
						// a user might not have any results active before
						// switching to a new functionality
					}
					// Rebuilds the action bar so the hidden share item takes effect.
					invalidateOptionsMenu();
				}
			}
		}
	}

	@Override
	public boolean isTabletLayout() {
		// there are different layouts for tablet/big screens
		// which may require more or less complex user interaction
		// this function lets the calculator fragment
		// know whether it is a tablet-layout or a smartphone layout
		return findViewById(R.id.layout_content_widescreen) != null;
	}

	/**
	 * show a dropdown box to choose an operation
	 * 
	 * @param v
	 */
	public void onClick_bOp(View v) {
		// This is only reached from the basic arithmetic layout, so the cast holds as long as that
		// fragment is shown.
		FragBasicArithmetic frag = (FragBasicArithmetic) getFragmentManager()
				.findFragmentById(R.id.activity_navdrawer_frame_content);
		frag.onClick_bOp(v);
	}

	/**
	 * Forwards a click on the "+" button to the active fragment.
	 * 
	 * @param v
	 */
	public void onClick_bPlus(View v) {
		Fragment frag = getFragmentManager().findFragmentById(R.id.activity_navdrawer_frame_content);
		// An exact class match is used, so subclasses of these fragments would not receive the
		// click.
		if (frag.getClass()==FragPolynomialFac.class) {
			((FragPolynomialFac)frag).onClick_bPlus(v);
		} else if (frag.getClass()==FragRoots.class) {
			((FragRoots)frag).onClick_bPlus(v);
		}
	}
	/**
	 * Forwards a click on the "-" button to the active fragment.
	 * 
	 * @param v
	 */
	public void onClick_bMinus(View v) {
		Fragment frag = getFragmentManager().findFragmentById(R.id.activity_navdrawer_frame_content);
		if (frag.getClass()==FragPolynomialFac.class) {
			((FragPolynomialFac)frag).onClick_bMinus(v);
		} else if (frag.getClass()==FragRoots.class) {
			((FragRoots)frag).onClick_bMinus(v);
		}
	}
	

	@Override
	public DecimalFormat getDecimalFormat() {
		String default_df = cxt.getResources().getString(
				R.string.default_decimal_format);

		String dfs = vStorage.getPreferenceString(cxt,
				ActivityPreferences.KEY_PREF_NF_DECIMAL_FORMAT, default_df);
		boolean usNumberFormat = vStorage.getPreferenceBool(cxt,
				ActivityPreferences.KEY_PREF_NUMBER_FORMAT_LOCALE_US,
				ActivityPreferences.DEFAULT_NUMBER_FORMAT_LOCALE_US);
		Locale locale;
		if (usNumberFormat)
			locale = Locale.US;
		else
			locale = Locale.getDefault();

		// Formatting follows the same US-or-device locale choice as parsing, so output can be
		// typed back in.
		DecimalFormat df = (DecimalFormat) DecimalFormat
				.getNumberInstance(locale);

		try {
			// A localized pattern uses the locale's own symbols. For example, with the German
			// locale "#,###" means decimals, not grouping.
			df.applyLocalizedPattern(dfs); // resets min frac. digits to e.g.
											// ".000"
		} catch (Exception e) {
			Log.e("DecimalFormat", "invalid format: \"" + dfs + "\"");
			// Falls back to the resource default; a bad stored pattern is logged and left in
			// place.
			df.applyLocalizedPattern(default_df);
		}
		return df;
	};

	public DecimalFormat getParseFormat() {
		boolean us_format = vStorage.getPreferenceBool(cxt,
				ActivityPreferences.KEY_PREF_NUMBER_FORMAT_LOCALE_US,
				ActivityPreferences.DEFAULT_NUMBER_FORMAT_LOCALE_US);
		// No pattern is applied here, so parsing accepts any plain number in the chosen locale.
		return (DecimalFormat) NumberFormat
				.getInstance(us_format ? Locale.US : Locale.getDefault());
	};

}

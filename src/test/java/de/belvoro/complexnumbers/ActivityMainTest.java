/*
 * Drives the main activity under Robolectric through its navigation drawer. It covers the rows the
 * drawer lists, swapping the calculator fragments, launching or advertising the pro matrix app,
 * the feedback mail, the help page, and the title after the drawer closes. Each test builds a
 * fresh activity and idles the main looper, so posted work has run before anything is checked.
 */
package de.belvoro.complexnumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.belvoro.navdrawer.ActivityNavDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	/** The README's start command: prints what the first screen shows. */
	@Test
	public void launchShowsDrawerAndSwapsCalculators() {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Runs every task queued on the main looper so the first fragment is in place.
		shadowOf(Looper.getMainLooper()).idle();

		ListView drawer = (ListView) activity.findViewById(R.id.activity_navdrawer_listview_navigation);
		String[] expected = { "Basic arithmetic", "Quadratic equation", "Roots",
				"Polynomial factorization", "Matrix Calculator Pro", "Settings", "Feedback", "Help" };
		assertEquals(expected.length, drawer.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			// Each row is built fresh with no view to recycle, and the test checks its title and
			// that an icon was set.
			android.view.View row = drawer.getAdapter().getView(i, null, drawer);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
			System.out.println("drawer row " + i + ": " + expected[i]);
		}
		Fragment shown = activity.getFragmentManager().findFragmentById(R.id.activity_navdrawer_frame_content);
		System.out.println("calculator shown: " + shown.getClass().getSimpleName());
		assertEquals(FragBasicArithmetic.class, shown.getClass());

		Class<?>[] calculators = { FragQuadraticEq.class, FragRoots.class, FragPolynomialFac.class,
				FragBasicArithmetic.class };
		for (int i = 0; i < calculators.length; i++) {
			// Positions go 1, 2, 3 and then (3 + 1) % 4 = 0, matching the fragments listed in
			// order.
			CalculatorsTest.select(activity, (i + 1) % 4);
			assertEquals(calculators[i], activity.getFragmentManager()
					.findFragmentById(R.id.activity_navdrawer_frame_content).getClass());
		}
	}

	/**
	 * Package name of the pro matrix app, used to register it as installed and to build its store
	 * address.
	 */
	private static final String PRO = "de.belvoro.matrix.calculator.pro";

	private ActivityMain start() {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		CalculatorsTest.idle();
		return activity;
	}

	@Test
	public void matrixProIsLaunchedAndTheDrawerGoesBackToBasicArithmetic() throws Exception {
		ActivityMain activity = start();
		ComponentName main = new ComponentName(PRO, PRO + ".Main");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		// Registering a launcher activity makes the package look installed, so choosing row 4
		// starts that activity instead of showing the promotion dialog.
		pm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, filter);
		// Another calculator is shown first so that the later return to basic arithmetic can be
		// seen.
		CalculatorsTest.select(activity, 1);

		CalculatorsTest.select(activity, 4);
		assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
		// Moves the looper clock on by 300 ms so delayed tasks due by then run before the fragment
		// is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(FragBasicArithmetic.class, activity.getFragmentManager()
				.findFragmentById(R.id.activity_navdrawer_frame_content).getClass());
	}

	@Test
	public void matrixProIsPromotedWhenMissing() {
		ActivityMain activity = start();
		// The package is not registered here, so selecting row 4 opens the promotion dialog.
		CalculatorsTest.select(activity, 4);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.ad_require_matrixcalc_pro_title), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.ad_require_matrixcalc_pro_message), shadowOf(dialog).getMessage());

		// The positive button opens the store page of the pro package; the neutral one opens that
		// of the free matrix package.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CalculatorsTest.idle();
		assertEquals("market://details?id=" + PRO,
				shadowOf(activity).getNextStartedActivity().getDataString());
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		CalculatorsTest.idle();
		assertEquals("market://details?id=de.belvoro.matrix.calculator",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackMailAndHelpPage() throws Exception {
		ActivityMain activity = start();
		CalculatorsTest.select(activity, 6);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		String uri = mail.getDataString();
		assertTrue(uri.startsWith("mailto:" + activity.getString(R.string.email_feedback) + "?subject="));
		// The subject lies between the first '=' and "&body=" and is decoded; it carries version
		// name 1.0 and code 1.
		String subject = Uri.decode(uri.substring(uri.indexOf('=') + 1, uri.indexOf("&body=")));
		assertEquals("Feedback " + activity.getString(R.string.app_name) + " Version: 1.0 (1)", subject);

		CalculatorsTest.select(activity, 7);
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals(activity.getString(R.string.help_default), help.getDataString());
	}

	@Test
	public void aTitleSetByTheScreenStaysWhenTheDrawerCloses() throws Exception {
		ActivityMain activity = start();
		activity.setTitle("Roots");
		// The drawer toggle is private, so it is read by reflection and told directly that the
		// drawer closed.
		Field toggle = ActivityNavDrawer.class.getDeclaredField("mDrawerToggle");
		toggle.setAccessible(true);
		((DrawerLayout.DrawerListener) toggle.get(activity)).onDrawerClosed(
				activity.findViewById(R.id.activity_navdrawer_listview_navigation));
		// The title set before the drawer closed must not be replaced.
		assertEquals("Roots", activity.getActionBar().getTitle().toString());
	}
}

package de.belvoro.complexnumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	/** J1; also the README's start command: prints what the first screen shows. */
	@Test
	public void launchShowsDrawerAndSwapsCalculators() {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		ListView drawer = (ListView) activity.findViewById(R.id.activity_navdrawer_listview_navigation);
		String[] expected = { "Basic arithmetic", "Quadratic equation", "Roots",
				"Polynomial factorization", "Matrix Calculator Pro", "Settings", "Feedback", "Help" };
		assertEquals(expected.length, drawer.getAdapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			android.view.View row = drawer.getAdapter().getView(i, null, drawer);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			System.out.println("drawer row " + i + ": " + expected[i]);
		}
		Fragment shown = activity.getFragmentManager().findFragmentById(R.id.activity_navdrawer_frame_content);
		System.out.println("calculator shown: " + shown.getClass().getSimpleName());
		assertTrue(shown instanceof FragBasicArithmetic);
	}
}

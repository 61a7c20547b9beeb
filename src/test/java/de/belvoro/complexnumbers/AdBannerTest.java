/*
 * Checks that each of the four calculator screens sends exactly one ad request in the free edition
 * and none in the pro edition, reading the requests recorded on the banner view.
 */
package de.belvoro.complexnumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import de.belvoro.extensions.vVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

	/**
	 * The edition flag is static and outlives a test, so it is reset to free after each test.
	 */
	@After
	public void freeEdition() {
		vVersion.SetPro(false);
	}

	private AdView bannerOfScreen(ActivityMain activity, int position) {
		CalculatorsTest.select(activity, position);
		return (AdView) activity.getFragmentManager()
				.findFragmentById(R.id.activity_navdrawer_frame_content).getView().findViewById(R.id.adView);
	}

	@Test
	public void everyCalculatorOfTheFreeEditionRequestsOneAd() {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		for (int position = 0; position < 4; position++) {
			AdView banner = bannerOfScreen(activity, position);
			assertEquals(1, banner.getRequests().size());
			AdRequest request = banner.getRequests().get(0);
			assertTrue(request.getTestDevices().contains(AdRequest.TEST_EMULATOR));
			// Three test devices in all, with the emulator among them.
			assertEquals(3, request.getTestDevices().size());
			assertEquals(new HashSet<String>(Arrays.asList("math", "study")), request.getKeywords());
		}
	}

	@Test
	public void theProEditionRequestsNoAd() {
		// Set before the activity is built so that the screens see the pro edition from the start.
		vVersion.SetPro(true);
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		for (int position = 0; position < 4; position++)
			assertEquals(0, bannerOfScreen(activity, position).getRequests().size());
	}
}

/*
 * Loads an ad into the given view. The request carries the test devices listed below, optional
 * keywords from a string-array resource, and a gender. The two shorter overloads pass 0 for no
 * keywords and an unknown gender to the full overload, which does all the work.
 */
package de.belvoro.extensions;

import android.content.Context;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Arrays;
import java.util.HashSet;

public class vAd {

    // Devices that receive test ads instead of real ones
	private static String[] devices = new String[] {
			AdRequest.TEST_EMULATOR,
            "CF4E1FEF90CAEF2609B3389CEA1558A6",        // Lenovo K900
            "42607B83CDD729768762DE362A424C0B",        // Samsung S3
	};

	public static void ConfigureAndLoadAd(Context cxt, View adview) {
		ConfigureAndLoadAd(cxt, adview, 0, AdRequest.Gender.UNKNOWN);
	}

	public static void ConfigureAndLoadAd(Context cxt, View adview, int resIDKeywords) {
		ConfigureAndLoadAd(cxt, adview, resIDKeywords, AdRequest.Gender.UNKNOWN);
	}
	
	public static void ConfigureAndLoadAd(Context cxt, View adview, int resIDKeywords, AdRequest.Gender gender) {

		// The cast throws ClassCastException for any other view type. A null view passes the cast
		// and is caught by the check below.
		AdView view = (AdView) adview;
		if (view == null || vVersion.IsPro()) {
			return;
		}
		AdRequest adRequest = new AdRequest();
		
        
        for (String device : devices) adRequest.addTestDevice(device);
		
		// A resource ID of 0 means no keywords. Copying the array into a HashSet drops duplicate
		// entries.
		if (resIDKeywords != 0) {
			adRequest.setKeywords(new HashSet<String>(Arrays.asList(cxt.getResources().getStringArray(resIDKeywords))));
		}
		adRequest.setGender(gender);
		
		view.loadAd(adRequest);
	}
}

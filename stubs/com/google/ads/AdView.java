// Stand-in for the ad service's banner view (com.google.ads.AdView), which no registry serves.
// The ad service is not rebuilt: this view shows nothing, fetches nothing and keeps the requests
// it is given.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AdView extends View {
	private final List<AdRequest> requests = new ArrayList<AdRequest>();

	public AdView(Context context, AttributeSet attrs) {
		// Ignores the adUnitId and adSize attributes.
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		requests.add(request);
	}

	public List<AdRequest> getRequests() {
		return requests;
	}
}

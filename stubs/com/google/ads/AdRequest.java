// Stand-in for the ad service's request (com.google.ads.AdRequest), which no registry serves.
// The ad service is not rebuilt: this only keeps what the app puts into a request.
package com.google.ads;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdRequest {
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum Gender {
		/**
		 * The SDK's Gender also has MALE and FEMALE.
		 */
		UNKNOWN
	}

	private final List<String> testDevices = new ArrayList<String>();
	private final Set<String> keywords = new HashSet<String>();
	private Gender gender;

	public AdRequest addTestDevice(String device) {
		testDevices.add(device);
		return this;
	}

	public AdRequest setKeywords(Set<String> keywords) {
		this.keywords.clear();
		this.keywords.addAll(keywords);
		return this;
	}

	public AdRequest setGender(Gender gender) {
		this.gender = gender;
		return this;
	}

	public List<String> getTestDevices() {
		return testDevices;
	}

	public Set<String> getKeywords() {
		return keywords;
	}

	public Gender getGender() {
		return gender;
	}
}

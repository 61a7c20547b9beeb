/*
 * Opens the settings screen from the main activity under Robolectric and checks that the
 * decimal-format and US-format preferences are summarised, validated and then applied by a freshly
 * started main activity. Preferences are written directly with commit and their summaries read
 * back. The calculator is driven through CalculatorsTest helpers.
 */
package de.belvoro.complexnumbers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.belvoro.math.CalculationResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Locale.setDefault is JVM-wide, so the default captured here is put back after every test.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	private ActivityMain startMain() {
		ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		CalculatorsTest.idle();
		return activity;
	}

	/**
	 * Menu item 5 must start ActivityPreferences, and the settings screen is built from that same
	 * intent.
	 */
	private ActivityPreferences openSettings(ActivityMain main) {
		CalculatorsTest.select(main, 5);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityPreferences.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ActivityPreferences.class, intent).setup().get();
	}

	/**
	 * Throws NullPointerException if the key has no preference or the preference has no summary.
	 */
	@SuppressWarnings("deprecation")
	private static String summary(ActivityPreferences settings, String key) {
		return settings.findPreference(key).getSummary().toString();
	}

	/**
	 * Types only into the first operand field, calculates and returns the real part of the complex
	 * result, which shows how the typed text was parsed.
	 */
	private static double firstNumberPlusZero(ActivityMain main, String typed) {
		CalculatorsTest.type(main, R.id.frag_basica_ed1_a, typed);
		CalculatorsTest.calculate(main);
		return ((CalculationResult.ResultComplex) CalculatorsTest.result(main).getResult()).value.real;
	}

	@Test
	public void decimalFormatIsShownCheckedAndUsed() {
		ActivityPreferences settings = openSettings(startMain());
		assertEquals("1.0 (1)", summary(settings, ActivityPreferences.KEY_PREF_VERSION));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);

		// commit writes synchronously, so both the summary and the next main activity see the new
		// pattern. With it, 1 divided by 3 prints as 0.33.
		prefs.edit().putString(ActivityPreferences.KEY_PREF_NF_DECIMAL_FORMAT, "0.00").commit();
		assertEquals("0.00", summary(settings, ActivityPreferences.KEY_PREF_NF_DECIMAL_FORMAT));
		ActivityMain main = startMain();
		CalculatorsTest.type(main, R.id.frag_basica_ed1_a, "1");
		CalculatorsTest.type(main, R.id.frag_basica_ed2_a, "3");
		main.findViewById(R.id.act_main_bOp).performClick();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		CalculatorsTest.calculate(main);
		assertEquals("(1.00+0.00i)/(3.00+0.00i)=0.33+0.00i", CalculatorsTest.result(main).getResultSimpleText());

		// An invalid pattern is announced in a toast and replaced in storage by #.#####.
		prefs.edit().putString(ActivityPreferences.KEY_PREF_NF_DECIMAL_FORMAT, "#.#.#").commit();
		assertEquals(settings.getString(R.string.eInvalidDecimalFormat, "#.#.#"), ShadowToast.getTextOfLatestToast());
		assertEquals("#.#####", prefs.getString(ActivityPreferences.KEY_PREF_NF_DECIMAL_FORMAT, null));
		assertEquals("#.#####", summary(settings, ActivityPreferences.KEY_PREF_NF_DECIMAL_FORMAT));
	}

	@Test
	public void usFormatSwitchDecidesParsingOutsideTheUs() {
		// With the German default, the switch alone decides the separator. When it is on, 1.5 is
		// read as 1.5; when it is off, 1,5 gives the same value.
		Locale.setDefault(Locale.GERMANY);
		ActivityPreferences settings = openSettings(startMain());
		String key = ActivityPreferences.KEY_PREF_NUMBER_FORMAT_LOCALE_US;
		assertEquals("US-en: 123,456.123456", summary(settings, key));
		assertEquals(1.5, firstNumberPlusZero(startMain(), "1.5"), 0);

		PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean(key, false).commit();
		assertEquals("DE-de: 123.456,123456", summary(settings, key));
		assertEquals(1.5, firstNumberPlusZero(startMain(), "1,5"), 0);
	}
}

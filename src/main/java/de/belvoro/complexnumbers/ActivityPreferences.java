/*
 * Shows the settings screen from the preferences XML, labels the version entry and keeps the
 * summaries of the number-format entries in step with their stored values. The change listener is
 * registered in onResume and removed in onPause, so edits are checked and summaries refreshed only
 * while the screen is visible. A blank or invalid decimal pattern is replaced by the default
 * resource pattern. The US-format choice is written into the shared static field
 * UserMatrix.locale, which other code reads.
 */
package de.belvoro.complexnumbers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.util.Log;
import android.widget.Toast;

import de.belvoro.extensions.vException;
import de.belvoro.extensions.vVersion;
import de.belvoro.math.UserMatrix;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class ActivityPreferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Keys must match those in the preferences XML, since findPreference looks entries up by these
	 * strings.
	 */
	public static final String KEY_PREF_VERSION = "pref_version";
	public static final String KEY_PREF_NUMBER_FORMAT_LOCALE_US = "pref_number_format_locale_us";
	public static final String KEY_PREF_NF_DECIMAL_FORMAT = "pref_number_format_decimal_format"; // defined here once, used in other activities

	/**
	 * Used whenever the US-format key is absent, for example after onResume has removed it in a US
	 * default locale.
	 */
	public static final boolean DEFAULT_NUMBER_FORMAT_LOCALE_US = true;
	
	private Context cxt = this;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		String versionName = vVersion.versionName(this);
		String versionCode = vVersion.versionCode(this);
		if (versionName != null)
			findPreference(KEY_PREF_VERSION).setSummary(
					versionName + " (" + versionCode + ")");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
		// Set up a listener whenever a key changes
		prefs.registerOnSharedPreferenceChangeListener(this);

		// Summaries are refreshed on every resume because changes made while paused never reach
		// the listener.
		onUpdateDescriptions(prefs, KEY_PREF_NUMBER_FORMAT_LOCALE_US);
		onUpdateDescriptions(prefs, KEY_PREF_NF_DECIMAL_FORMAT);


		// In a US default locale the US-format switch would change nothing, so both the stored
		// value and the visible entry are removed. Any failure there, such as a missing category,
		// is only logged quietly.
		if (Locale.getDefault().equals(Locale.US)
				&& prefs.contains(KEY_PREF_NUMBER_FORMAT_LOCALE_US)) {
			Log.v("Preferences",
					"remove settings for US format, since we are in the US anyway");
			try {
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove(KEY_PREF_NUMBER_FORMAT_LOCALE_US);
				editor.commit();
				Preference p = findPreference(KEY_PREF_NUMBER_FORMAT_LOCALE_US);
				PreferenceGroup pg = (PreferenceGroup) findPreference("category_number_format");
				pg.removePreference(p);
			} catch (Throwable t) {
				vException.OnQuietException(prefs, t);
			}
		} else
			Log.v("Preferences", "Locale is " + Locale.getDefault().toString());

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();

		// Unregister the listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * check for changes and update description.
	 */
	@SuppressWarnings("deprecation")
	@Override
	@SuppressLint("NewApi")
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// A blank pattern falls back to the default resource. The pattern is then built and used
		// once. An exception replaces it with the default and shows a toast naming the rejected
		// value.
		if (key.equals(KEY_PREF_NF_DECIMAL_FORMAT)) {
			String value = sharedPreferences.getString(key, "#.#####");
			if (value.trim().equals(""))  {
				value = getResources().getString(R.string.default_decimal_format);
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putString(key, value).commit();
			}
			try {					
				DecimalFormat df = new DecimalFormat(value);
				df.format(1.0); // formatting once reveals invalid patterns
			} catch (Exception e) {
				String hint = String.format(
						getString(R.string.eInvalidDecimalFormat), value);
				value = getResources().getString(R.string.default_decimal_format);
				SharedPreferences.Editor edit = sharedPreferences.edit();
				edit.putString(key, value).commit();
				Toast.makeText(cxt, hint, Toast.LENGTH_LONG).show();
			}
		}
		onUpdateDescriptions(sharedPreferences, key);
	}

	@SuppressWarnings("deprecation")
	public void onUpdateDescriptions(SharedPreferences sharedPreferences,
			String key) {
		try {
			// Runs only outside a US default locale. The stored flag (default true) picks either
			// US or the device locale, and the summary shows country-language and a sample. For
			// example, the US locale gives "US-en: 123,456.123456".
			if (key.equals(KEY_PREF_NUMBER_FORMAT_LOCALE_US)
					&& !Locale.getDefault().equals(Locale.US)) {
				if (sharedPreferences.getBoolean(key,DEFAULT_NUMBER_FORMAT_LOCALE_US))
					UserMatrix.locale = Locale.US;
				else
					UserMatrix.locale = Locale.getDefault();

				final DecimalFormat df = (DecimalFormat) NumberFormat
						.getNumberInstance(UserMatrix.locale);
				df.setMaximumFractionDigits(6);
				findPreference(key).setSummary(
						UserMatrix.locale.getCountry()+"-"+UserMatrix.locale.getLanguage() + ": "
							+ df.format(123456.123456));
			}
			if (key.equals(KEY_PREF_NF_DECIMAL_FORMAT)) {
				String value = sharedPreferences.getString(key, "#.#####");
				Preference p = findPreference(key);
				p.setSummary(value);

			}
		} catch (Exception e) {
			vException.OnQuietException("Preferences", e);
		}
	}
}

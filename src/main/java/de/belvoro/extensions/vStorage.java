/*
 * Reads the default shared preferences, falling back to the given value, and tests bit flags.
 */
package de.belvoro.extensions;

import android.content.Context;
import android.preference.PreferenceManager;

public class vStorage {

	public static String getPreferenceString(Context cxt, String key, String def) {
		return PreferenceManager.getDefaultSharedPreferences(cxt).getString(key, def);
	}

	public static boolean getPreferenceBool(Context cxt, String key, boolean def) {
		return PreferenceManager.getDefaultSharedPreferences(cxt).getBoolean(key, def);
	}

	public static boolean HasFlag(int flags, int flag) {
		// True only when every bit of flag is set in flags, so a zero flag is always true.
		return (flags & flag) == flag;
	}
}

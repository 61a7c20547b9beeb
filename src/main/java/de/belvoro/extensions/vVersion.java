package de.belvoro.extensions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class vVersion {

	/**
	 * This app is the free edition; nothing in the app switches it to pro.
	 */
	private static boolean pro = false;

	public static String versionName(Context cxt) {
		PackageInfo info = packageInfo(cxt);
		return info == null ? null : info.versionName;
	}

	public static String versionCode(Context cxt) {
		PackageInfo info = packageInfo(cxt);
		// Returned as text so that both getters give null alike when the lookup fails.
		return info == null ? null : String.valueOf(info.versionCode);
	}

	private static PackageInfo packageInfo(Context cxt) {
		try {
			return cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean IsPro() {
		return pro;
	}

	/**
	 * Always the opposite of IsPro.
	 */
	public static boolean IsFree() {
		return !pro;
	}

	/**
	 * Switches the edition; only tests call this.
	 */
	public static void SetPro(boolean isPro) {
		// The change lasts until it is reset, so a test that switches it must switch it back
		// afterwards.
		pro = isPro;
	}

	/**
	 * Carries no message or cause; the type alone signals the refusal.
	 */
	public static class ProRequiredException extends Exception {
		private static final long serialVersionUID = 1L;
	}
}

/*
 * Small UI helpers that start an activity by class, hide the soft keyboard for a view's window and
 * show toasts, with the short duration as the default.
 */
package de.belvoro.extensions;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class vUI {

	public static int sdk = Build.VERSION.SDK_INT;

	public static void StartActivity(Context cxt, Class<?> activity) {
		cxt.startActivity(new Intent(cxt, activity));
	}

	public static void KeyboardHide(Context cxt, View view) {
		InputMethodManager imm = (InputMethodManager) cxt.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens when the input service or the view is missing; the view only supplies
		// the window token.
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void ShowToast(Context cxt, String message) {
		ShowToast(cxt, message, Toast.LENGTH_SHORT);
	}

	public static void ShowToast(Context cxt, String message, int duration) {
		Toast.makeText(cxt, message, duration).show();
	}
}

package de.belvoro.extensions;

import android.os.Handler;
import android.os.Looper;

public class vThreads {

	/**
	 * Runs the runnable on the main thread once the delay has passed.
	 */
	public static void executeAfterDelay(Runnable runnable, int ms) {
		// The handler is bound to the main looper, so this may be called from any thread.
		new Handler(Looper.getMainLooper()).postDelayed(runnable, ms);
	}
}

package de.belvoro.complexnumbers;

import android.app.ApplicationPackageManager;
import android.os.IRemoteCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

/**
 * Host gap, not app code: on SDK 35 Robolectric does not implement the package monitor callbacks
 * that ShareActionProvider.setShareIntent registers. Here they do nothing.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowPackageMonitorManager extends ShadowApplicationPackageManager {

	/**
	 * These apply only from SDK 34. The empty body registers nothing, so unregistering has nothing
	 * to undo.
	 */
	@Implementation(minSdk = 34)
	protected void registerPackageMonitorCallback(IRemoteCallback callback, int userId) {
	}

	@Implementation(minSdk = 34)
	protected void unregisterPackageMonitorCallback(IRemoteCallback callback) {
	}
}

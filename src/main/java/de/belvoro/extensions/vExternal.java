/*
 * Hands work to things outside the app through intents: launching another installed app, opening a
 * store page, a web address or a mail composer. It also checks whether a package is installed and
 * can restart the app by scheduling an activity with AlarmManager and then ending the process.
 * Every method is static and uses the given Context for package lookups and startActivity.
 */
package de.belvoro.extensions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class vExternal {

	/**
	 * Starts another app in a different process.
	 */
	public static boolean startOtherApp(Context cxt, String packageName)
	{
		PackageManager manager = cxt.getPackageManager();
		try
		{
			Intent intent = manager.getLaunchIntentForPackage(packageName);
			// getLaunchIntentForPackage returns null when the package is missing or has no
			// launchable activity. Throwing here folds that case into the same false result as the
			// catch.
			if (intent == null)
				throw new PackageManager.NameNotFoundException();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			cxt.startActivity(intent);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * The uri argument is used as a package name. getPackageInfo throws NameNotFoundException when
	 * that package is not installed, which maps to false.
	 */
	public static boolean isAppInstalled(Context cxt, String uri) {
	    PackageManager pm = cxt.getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed ;
	}
	
	// Schedules a relaunch of the activity shortly after the process exits
	public static void restartApp(Context cxt, Class<? extends Activity> activity)
	{
		Intent mStartActivity = new Intent(cxt, activity);
		// This is a fixed request code. With FLAG_CANCEL_CURRENT, a pending intent already held
		// under this code for the same intent is cancelled and replaced.
		int mPendingIntentId = 123456;
		PendingIntent mPendingIntent = PendingIntent.getActivity(cxt, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		// RTC fires 100 ms after the current wall-clock time without waking the device. The alarm
		// is held by the system, so it still fires after the process exits on the next line.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		System.exit(0);
	}

	/**
	 * Prompts user to buy or get "lite" apps (if you had one).
	 * 
	 * @param packageNameFree (or null to not have one)
	 */
	public static void promoteApp(final Context cxt, final String packageName, final String packageNameFree, int title, int message)
	{	
    	AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
    	
	    builder
	    .setTitle(title)
	    .setMessage(message)
	    .setNegativeButton(android.R.string.cancel, null)
	    .setPositiveButton(R.string.ad_goto_playstore, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int id) {
	        	try {
	        		// The market: URI opens the store app. If no app handles it,
	        		// ActivityNotFoundException sends the same package to the store's web page
	        		// instead.
	        		cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	        	} catch (ActivityNotFoundException anfe) {
	        		cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
	        	}
	        }
	    });
	    
	    // A null free package name leaves out the neutral button, so the dialog shows only Cancel
	    // and the store button.
	    if (packageNameFree != null) {
	        builder.setNeutralButton(R.string.ad_goto_playstore_free, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	try {
		        		cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageNameFree)));
		        	} catch (ActivityNotFoundException anfe) {
		        		cxt.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageNameFree)));
		        	}
		        }
		    });
	    }

	    builder.create().show();
	}

	public static void startURI(Context cxt, String uri) {

		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			uri = "http://" + uri;
		}
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		cxt.startActivity(browserIntent);
	}

	/**
	 * Tries to pass address, subject and body to an email app.
	 * @param subject Can be null
	 * @param body Can be null; only used together with a subject
	 */
	public static void sendMail(Context cxt, String address, String subject, String body) {
		String uriText = "mailto:" + address;
		if (subject != null) {
			// Uri.encode writes spaces as %20, which mail apps read back as spaces.
			uriText +=  "?subject=" + Uri.encode(subject);
			// The body is appended only inside the subject branch because it starts with "&",
			// which needs the "?" that only the subject adds.
			if (body != null) {
				uriText +=  "&body=" + Uri.encode(body);
			}
		}
		Uri uri = Uri.parse(uriText);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);        
		sendIntent.setData(uri);
		// The chooser, titled "Mail", lists the apps that handle a mailto SENDTO intent.
		cxt.startActivity(Intent.createChooser(sendIntent, "Mail"));
	}
      
}

/*
 * Reports caught throwables at three levels. Quiet ones are only logged, minor ones are logged and
 * shown as a toast, and major ones are logged and shown in a modal dialog whose message is
 * rendered as HTML. Each level logs under a tag from cxtToString and prints the stack trace while
 * DEBUG_ENABLED is true. The int overloads resolve string resources through the context and then
 * call the String versions.
 */
package de.belvoro.extensions;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

public class vException 
{

	/**
	 * This flag is public and non-final, so any caller can turn stack-trace printing on or off at
	 * runtime.
	 */
	public static boolean DEBUG_ENABLED = true;
	
    public static void OnQuietException(Object context, Throwable tr)
    {
    	if (tr != null) {
    	    Log.e(cxtToString(context), tr.toString());
    	    if (DEBUG_ENABLED) {
     	    	tr.printStackTrace();
    	    }
    	}
        else {
    	    Log.e(cxtToString(context), "null exception");
        }
    }
    
    public static void OnMinorException(Context context, Throwable tr, String message)
    {
    	if (tr != null) {
    	    Log.e(cxtToString(context), tr.toString());
    	    if (DEBUG_ENABLED) {
     	    	tr.printStackTrace();
    	    }
    	}
        else {
    	    // With no throwable, the user-facing message itself becomes the log text.
    	    Log.e(cxtToString(context), message);
        }
        
        // Messages under 35 characters use the default toast overload. Longer ones ask for
        // Toast.LENGTH_LONG so they stay on screen longer.
        if (message.length() < 35) {
        	vUI.ShowToast(context, message) ;
        }
        else {  
        	vUI.ShowToast(context, message, Toast.LENGTH_LONG) ;    
        }
    }

    public static void OnMinorException(Context context, Throwable tr, int messageID)
    {
    	OnMinorException(context, tr, context.getString(messageID));
    }

    public static void OnMajorException(Context context, Throwable tr, String title, String message)
    {
    	if (tr != null) {
    	    Log.e(cxtToString(context), title + ": " + tr.toString());
    	    if (DEBUG_ENABLED) {
     	    	tr.printStackTrace();
    	    }
    	}
        else {
    	    Log.e(cxtToString(context), title);
        }

        //Using a TextView because just "message" doesn't allow links to work
        int padding = 12;
    	
        TextView tvContent = new TextView(context);
        tvContent.setText(Html.fromHtml(message));
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setPadding(padding, padding, padding, padding);
        // The text size is in scaled pixels, so it follows the user's font-size setting. The
        // padding above is passed in raw pixels.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        
    	// The dialog is not cancelable, so it closes only through the OK button. That button's
    	// null listener just dismisses the dialog.
    	new AlertDialog.Builder(context)
        .setTitle(title)
        .setCancelable(false)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setPositiveButton(android.R.string.ok, null)
        .setView(tvContent)
        .create().show();
    }

    public static void OnMajorException(Context context, Throwable tr, int titleID, int messageID)
    {
    	OnMajorException(context, tr, context.getString(titleID), context.getString(messageID));
    }

    
    /**
     * Shortens an object's toString into a log tag. For example, "com.x.MainActivity@41a2" is cut
     * at "@" to "com.x.MainActivity", then from the last "." to ".MainActivity", keeping the
     * leading dot. A null context gives "(none)".
     */
    private static String cxtToString(Object context) {
    	
    	String result =  (context != null) ? context.toString() : "(none)";
    	
    	if (result.indexOf("@") > -1) {
    		result = result.substring(0, result.indexOf("@"));
    	}
    	if (result.indexOf(".") > -1) {
     		result = result.substring(result.lastIndexOf("."));
     	}
    	return result; 
    }
  
}

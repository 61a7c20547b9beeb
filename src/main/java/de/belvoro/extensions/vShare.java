/*
 * Wraps the system clipboard and the plain-text send intent: one call copies text and can confirm
 * it with a short toast, another reads back the first clip item, and a third builds a share intent
 * without starting it.
 */
package de.belvoro.extensions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

public class vShare {

	public static void CopyToClipboard(Context cxt, String label, String text, boolean notify) {
		ClipboardManager clipboard = (ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
		if (notify) {
			vUI.ShowToast(cxt, cxt.getString(R.string.clipboard_done));
		}
	}

	public static Intent getPlainTextIntent(String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		return intent;
	}

	/**
	 * @return the clipboard's text, or null when it holds none
	 */
	public static CharSequence getClipboardText(Context cxt) {
		ClipboardManager clipboard = (ClipboardManager) cxt.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		// No clip, or a clip with no items, gives null; a first item that holds no text also gives
		// null through getText.
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		return clip.getItemAt(0).getText();
	}
}

/*
 * Checks MathKeyboardView as the key listener of a text field, and the long-press menu of
 * MathEditText, under Robolectric. The keyboard's callback supplies a German DecimalFormat, so the
 * decimal key writes a comma, and it names the second field as the next focus. A long press opens
 * an AlertDialog offering copy, plus paste when the clipboard holds text. The field hands that
 * dialog to rememberDialog.
 */
package de.belvoro.mathkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MathKeyboardTest {
	private Activity activity;
	private MathKeyboardView keyboard;
	private EditText first, next;
	private Dialog remembered;
	private MathEditText field;

	private final MathKeyboardView.OnMathKeyboardListener keys = new MathKeyboardView.OnMathKeyboardListener() {
		@Override
		public DecimalFormat getDecimalFormat() {
			return new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.GERMANY));
		}

		@Override
		public View getNextFocus(View v) {
			return next;
		}
	};

	private final MathEditText.OnMathEditTextListener fields = new MathEditText.OnMathEditTextListener() {
		@Override
		public View getNextFocus(View v) {
			return null;
		}

		@Override
		public void rememberDialog(Dialog d) {
			remembered = d;
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		keyboard = new MathKeyboardView(activity, Robolectric.buildAttributeSet().build());
		keyboard.setCallback(keys);
		LinearLayout layout = new LinearLayout(activity);
		first = new EditText(activity);
		next = new EditText(activity);
		layout.addView(first);
		layout.addView(next);
		activity.setContentView(layout);
		// Keys sent to first reach the keyboard only through this listener.
		first.setOnKeyListener(keyboard);
	}

	/**
	 * Dispatches a key-down event with the given code to the first field.
	 */
	private void press(int keyCode) {
		first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	@Test
	public void keysInsertAndMoveOnAndTheKeyboardIsDrawn() {
		first.setText("12");
		first.setSelection(1);
		// Code 56 inserts the format's separator at the caret, turning 1|2 into 1,2. Code 44
		// inserts pi and leaves the caret after it, at 4. Code 66 moves focus to the next field
		// with the caret at its end.
		press(56);
		assertEquals("1,2", first.getText().toString());
		press(44);
		assertEquals("1,pi2", first.getText().toString());
		assertEquals(4, first.getSelectionStart());
		next.setText("34");
		press(66);
		assertTrue(next.hasFocus());
		assertEquals(2, next.getSelectionStart());

		final List<String> drawn = new ArrayList<String>();
		// The canvas subclass records each drawText call, giving one label per key, with a comma
		// and no period.
		keyboard.onDraw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		List<Keyboard.Key> all = keyboard.getKeyboard().getKeys();
		assertEquals(all.size(), drawn.size());
		assertTrue(drawn.contains(","));
		assertFalse(drawn.contains("."));
	}

	@Test
	public void otherKeysAreLeftToTheField() {
		first.setText("5");
		KeyEvent eight = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8);
		// onKey returns false for keys it does not handle, so the field's text stays 5. The second
		// call changes only the code argument.
		assertFalse(keyboard.onKey(first, KeyEvent.KEYCODE_8, eight));
		assertFalse(keyboard.onKey(first, KeyEvent.KEYCODE_DEL, eight));
		assertEquals("5", first.getText().toString());
	}

	/** a field holding "7", pressed long */
	private AlertDialog longPress() {
		// The dialog must be the latest one shown and the same one given to rememberDialog. Idling
		// the main looper runs queued work before the dialog is looked up.
		field = new MathEditText(activity, 0, fields);
		activity.setContentView(field);
		field.setOverrideTouch(true);
		field.setText("7");
		field.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertSame(dialog, remembered);
		return dialog;
	}

	@Test
	public void aLongPressOffersCopyAndPaste() {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(null, "3,5"));
		AlertDialog dialog = longPress();
		// With text in the clipboard the menu has two items, and the second pastes, replacing 7
		// with 3,5.
		assertEquals(2, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("3,5", field.getText().toString());
	}

	@Test
	public void withAnEmptyClipboardOnlyCopyIsOffered() {
		AlertDialog dialog = longPress();
		// An empty clipboard leaves one item, which copies 7 under the math_matrix label.
		assertEquals(1, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(0);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(de.belvoro.math.R.string.math_matrix),
				clipboard.getPrimaryClip().getDescription().getLabel().toString());
	}

	@Test
	public void aFieldFromALayoutTakesTapsAndLongPresses() {
		// A field built with the attribute-set constructor also reacts to a down-up tap and to a
		// long click. The long click reports that it was handled and shows the dialog.
		MathEditText fromXml = new MathEditText(activity, Robolectric.buildAttributeSet().build());
		activity.setContentView(fromXml);
		fromXml.setOverrideTouch(true);
		fromXml.setText("7");
		fromXml.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		fromXml.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(fromXml.performLongClick());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}

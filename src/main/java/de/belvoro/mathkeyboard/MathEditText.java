package de.belvoro.mathkeyboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.belvoro.extensions.vShare;
import de.belvoro.math.R;
import de.belvoro.math.components.EditTextNumbers;

/**
 * Behaves as an EditTextNumbers but can hide its text-editor status during touches, so taps do not
 * bring up the system keyboard.
 */
public class MathEditText extends EditTextNumbers implements View.OnLongClickListener{
	
	// Configuration
	private boolean mOverrideTouch = false; // true if user can touch, drag
											// and tap

	// UI
	private boolean mIsTextEditor = true;

	// Callbacks
	private OnMathEditTextListener mCallback;
	
	public MathEditText(Context context, int textAppearanceResID,
			OnMathEditTextListener callback) {
		super(context, textAppearanceResID);

		if (callback == null)
			throw new IllegalArgumentException(
					"MathEditText needs valid OnMathEditTextListener callback");

		// Only this constructor sets mCallback; with the XML constructor it stays null, and the
		// touch override and long click then go without it.
		mCallback = callback;

	}

	public MathEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Implement the long click when text is settable.
	 * Copy and paste  
	 */
	
	public void setOverrideTouch(boolean enabled) {
		mOverrideTouch = enabled;
		// Registers the long-click listener even when enabled is false; onLongClick then returns
		// false.
		setOnLongClickListener(this);
	}
	
	@Override
	public boolean onCheckIsTextEditor() {
		return mIsTextEditor;
	}

	public void setSelectionToEnd() {
		setSelection(getText().length());
	}

	/**
	 * When overriding, the view reports itself as no text editor while the super call runs, and
	 * the saved flag is restored before return.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// disables the focus/drag/highlight modes of editText
		boolean hadFocuse = isFocused();
		boolean tmpTextEditor = true; // no need to override
		boolean handled = false;
		if (mOverrideTouch) {
			tmpTextEditor = mIsTextEditor;
			mIsTextEditor = false;
		}

		boolean superResult = super.onTouchEvent(event); // when overriding, `onCheckIsTextEditor` now returns false
		if (mOverrideTouch) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& getMovementMethod() != null) {
				// check for move (and scrolling)
				handled |= getMovementMethod()
						.onTouchEvent(this, getText(), event);
			}
			// With no selection, focus briefly moves to the glued next view and the event is sent
			// to super again, so the touch leaves a caret and not a selection before focus
			// returns.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& getSelectionStart() == getSelectionEnd()) {
				// disable any gluing
				View otherFocus = mCallback == null ? null : mCallback.getNextFocus(this);
				if (otherFocus != null) {
					// only perform a glue, when nothing is selected
					otherFocus.requestFocus();
				}
				superResult = super.onTouchEvent(event); // small hack
				requestFocus();
			}
			mIsTextEditor = tmpTextEditor;
			// A touch that gave focus to this view puts the caret at the end, unless the touch
			// made a selection.
			if (!hadFocuse && getSelectionStart() == getSelectionEnd()) {
				// if it had no focus before, especially due to long event, then
				// move the cursor to the end
				setSelectionToEnd();
			}
		}

		// A movement-method result, such as scrolling, takes priority over what super returned.
		if (handled) { 
			// significant effect if moved
			return true;
		} else {
			return superResult;
		}
	}

	long lastCalledTime = -1;

	/**
	 * Ensure long click event will be consumed.
	 * Some devices send long click events multiple times, causing
	 * the context dialog to appear multiple times.
	 */
	@Override
	public boolean onLongClick(final View v) {
		if (!v.hasFocus()) {
			requestFocus();
		}
		if (mOverrideTouch && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// A second long click within 500 ms only refreshes the timestamp, so bursts of
			// repeated events open one dialog.
			if (System.currentTimeMillis() - lastCalledTime < 500) {
				lastCalledTime = System.currentTimeMillis();
			} else {
				lastCalledTime = System.currentTimeMillis();

				selectAll();

				final MathEditText text = this;

				CharSequence[] entries;

				final CharSequence clipboardContent = vShare.getClipboardText(cxt);

				// Paste is listed only when the clipboard holds text, so index 1 in onClick always
				// means paste.
				if (clipboardContent == null) {
					entries = new CharSequence[] {
							cxt.getString(android.R.string.copy) };
				} else {
					entries = new CharSequence[] {
							cxt.getString(android.R.string.copy),
							cxt.getString(android.R.string.paste) };
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(cxt)
						.setOnCancelListener(
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										text.setSelectionToEnd();
									}
								})
						.setItems(
								entries,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										switch (which) {
										case 0:
											vShare
													.CopyToClipboard(
															cxt, cxt
																	.getString(R.string.math_matrix),
															text.getText()
																	.toString(),
															false);
											text.setSelectionToEnd();
											break;
										case 1:
											text.setText(clipboardContent);
											break;
										default:
											break;
										}
									}
								});
				Dialog dlg = builder.create();
				// Handed to the callback before show so the owner can handle the dialog across a
				// configuration change.
				if (mCallback != null)
					mCallback.rememberDialog(dlg);
				dlg.show();
			}
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Interface callback to get the next view.
	 * 
	 */
	public interface OnMathEditTextListener {
		/**
		 * Gives the next view, so the two views can be glued.
		 * 
		 * @param v
		 *            The view that called.
		 * @return The next view, or null if there is none.
		 */
		public View getNextFocus(View v);

		/**
		 * Provides a solution to maintain a dialog during a configuration
		 * change. If there is no such problem, then do nothing in the
		 * implementation.
		 * 
		 * @param d
		 *            Dialog that may be visible.
		 */
		public void rememberDialog(Dialog d);
	}

}

package de.belvoro.mathkeyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;

import de.belvoro.math.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws its own keys from nine-patch backgrounds and handles decimal point, pi and next-field keys
 * for an attached EditText.
 */
public class MathKeyboardView extends KeyboardView implements View.OnKeyListener {
	
	Context cxt;
	
	// mathematical callback - should handle certain events
	private OnMathKeyboardListener mCallback;

	// Objects for drawing the view
	MathKeyboard mKeyboard;
	Paint paint = new Paint();

	private NinePatchDrawable npdKey;
	private NinePatchDrawable npdKeyDark;
	private NinePatchDrawable npdKeyBlue;
	
	public MathKeyboardView(Context cxt, AttributeSet attrs) {
		super (cxt, attrs);
		this.cxt = cxt;
		
        mKeyboard = new MathKeyboard (cxt, R.xml.keyboard);
        setKeyboard(mKeyboard);
        
        npdKey = (NinePatchDrawable)cxt.getResources().getDrawable(R.drawable.keyboard_key);
        npdKeyDark = (NinePatchDrawable)cxt.getResources().getDrawable(R.drawable.keyboard_key_dark);
        npdKeyBlue = (NinePatchDrawable)cxt.getResources().getDrawable(R.drawable.keyboard_key_blue);
	}

	public void setCallback(OnMathKeyboardListener callback) {
		mCallback = callback;
	}
	
	/**
	 * Sets the animation without starting it and makes the view visible
	 * once the animation has ended.
	 * 
	 * @param animation the animation that may be set
	 */
	public void showWithAnimation(Animation animation) {
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.VISIBLE);
			}
		});
		setAnimation(animation);
	}

	@Override
	public void onDraw(Canvas canvas) {
		List<Keyboard.Key> keys =  getKeyboard().getKeys();
		
		int offset = 2;
		
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		
		for (Keyboard.Key key : keys) {

			NinePatchDrawable npd = npdKeyDark;
			
			CharSequence label = key.label;
			
			// Only the first code of a key picks its background.
			switch (key.codes[0]) {
			case KeyEvent.KEYCODE_0: case KeyEvent.KEYCODE_1: case KeyEvent.KEYCODE_2: case KeyEvent.KEYCODE_3: case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5: case KeyEvent.KEYCODE_6: case KeyEvent.KEYCODE_7: case KeyEvent.KEYCODE_8: case KeyEvent.KEYCODE_9:
				// digit keys
				npd = npdKey;
				break;
			case KeyEvent.KEYCODE_ENTER:
				npd = npdKeyBlue;
				break;
			default:
				npd = npdKeyDark;
			}
						
			// Top is moved down by a 1/18 of the key height and the sides are inset, so
			// neighbouring keys keep a visible gap.
			npd.setBounds(
					key.x + offset,
					key.y + key.height / 18,
					key.x + key.width - offset/2,
					key.y + key.height);
			
			npd.draw(canvas);

			if (key.icon != null) {
				key.icon.setBounds(
						key.x + offset + key.width/2,
						key.y + key.height / 18,
						key.x + offset + key.width,
						key.y + key.height/2 - offset);
				
			
				int x = (key.width - offset - key.icon
						.getIntrinsicWidth())
						/ 2 + offset;
				int y = (key.height - (2 * offset) - key.icon
						.getIntrinsicHeight())
						/ 2 + offset;
				// The next two lines translate the Canvas to the correct
				// position and back again.
				canvas.translate(x, y);
				key.icon.setBounds(key.x, key.y,
						(key.x + key.icon.getIntrinsicWidth()),
						(key.y + key.icon.getIntrinsicHeight()));
				key.icon.draw(canvas);
				canvas.translate(-x, -y);
				
			} else if (label != null) {
				
				// show the decimal separator of the current format on the point key
				if (label.equals(".")) {
					// Uses the label from before this replacement, so the key shows the callback
					// format's separator, such as "," for a German format; mCallback has to be set
					// before the first draw.
					key.label = String.valueOf(
							mCallback.getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator());
				}
				
				float y;

				// Labels longer than one character on keys with one code get a smaller bold font:
				// with height 100, text size 40 and baseline at y + 67, against 70 and y + 77.
				if (label.length() > 1 && key.codes.length < 2) {
					paint.setTextSize(key.height * 4 / 10);
					paint.setTypeface(Typeface.DEFAULT_BOLD);
					y = Math.round(key.y + key.height / 1.5);
				} else {
					paint.setTextSize(key.height * 7 / 10);
					paint.setTypeface(Typeface.DEFAULT);
					y = Math.round(key.y + key.height / 1.3);
				}
				paint.setShadowLayer(2f, 0f, 0f, Color.BLACK);
				canvas.drawText(key.label.toString(), key.x + key.width / 2, y, paint);
			}
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		EditText ed = (EditText) v;

		boolean handled = true;

		switch (keyCode) {
		// The separator is inserted at the selection end and the selection moves right by one
		// character.
		case KeyEvent.KEYCODE_PERIOD: {
			int oldSelStart = ed.getSelectionStart();
			int oldSelEnd = ed.getSelectionEnd();

			// insert the decimal separator of the current format
			ed.setText(ed.getText().insert(ed.getSelectionEnd(),
					String.valueOf(
							mCallback.getDecimalFormat().getDecimalFormatSymbols().getDecimalSeparator())));

			ed.setSelection(oldSelStart + 1, oldSelEnd + 1);
			break;
		}
		case KeyEvent.KEYCODE_P: {
			int oldSelectionStart = ed.getSelectionStart();
			int oldSelectionEnd = ed.getSelectionEnd();
			// insert the constant pi as text
			ed.setText(ed.getText().insert(ed.getSelectionEnd(), "pi"));
			ed.setSelection(oldSelectionStart + 2, oldSelectionEnd + 2);
			break;
		}
		case KeyEvent.KEYCODE_ENTER: {
			// The next view has to be an EditText, or this cast throws.
			EditText nextFocus = (EditText) mCallback.getNextFocus(v);
			if (nextFocus != null) {
				// Do as if user had clicked to move on
				nextFocus.requestFocus();
				nextFocus.setSelection(nextFocus.length());
			}
			break;
		}
		default:
			handled = false;
		}
		return handled;
	}
	
	/**
	 * Callback for actions when a key is pressed.
	 * 
	 */
	public interface OnMathKeyboardListener {
		/**
		 * Provides info on how to display doubles.
		 * 
		 * @return A format for doubles
		 */
		public DecimalFormat getDecimalFormat();

		/**
		 * Gives the next view, so the two views can be glued.
		 * 
		 * @param v
		 *            The view that called.
		 * @return The next view, or null if there is none.
		 */
		public View getNextFocus(View v);
	}

}

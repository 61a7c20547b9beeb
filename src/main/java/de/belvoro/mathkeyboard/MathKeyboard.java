package de.belvoro.mathkeyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * Keyboard loaded from an XML layout resource.
 *
 */
public class MathKeyboard extends Keyboard {
		
		/**
		 * Key layout comes from the XML resource; nothing is added beyond Keyboard.
		 */
		public MathKeyboard (Context cxt, int xmlLayoutResId) {
			super(cxt, xmlLayoutResId);
		}
}

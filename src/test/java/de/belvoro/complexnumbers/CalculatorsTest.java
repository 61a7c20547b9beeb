/*
 * Exercises each calculator screen of the main activity under Robolectric by typing into its
 * fields, choosing operations and triggering the calculate menu action, then reading the result
 * fragment. The static helpers are shared with the other activity tests. select, calculate and
 * chooseOperation idle the main looper afterwards so the checks see finished work.
 */
package de.belvoro.complexnumbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ActivityChooserModel;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import de.belvoro.algebra.Complex;
import de.belvoro.math.CalculationResult;
import de.belvoro.math.Sets;
import de.belvoro.math.components.TextViewNumbers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
	private ActivityMain activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Every test starts from a freshly built activity showing basic arithmetic.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void select(ActivityMain activity, int position) {
		ListView drawer = (ListView) activity.findViewById(R.id.activity_navdrawer_listview_navigation);
		// The id passed is the position too, matching the adapter's ids.
		drawer.performItemClick(drawer, position, position);
		idle();
	}

	static void type(ActivityMain activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void calculate(ActivityMain activity) {
		// The calculate action goes straight to the menu handler, with no menu shown.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_calculate));
		idle();
	}

	static FragResult result(ActivityMain activity) {
		// Null when no result fragment is shown.
		return (FragResult) activity.getFragmentManager().findFragmentById(R.id.layout_content_frame_result);
	}

	private void chooseOperation(int position) {
		activity.findViewById(R.id.act_main_bOp).performClick();
		// Picks the operation by its index in the list of the dialog that the button opened.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
		idle();
	}

	private String quickResult() {
		return ((TextView) activity.findViewById(R.id.frag_calc_tVquickResult)).getText().toString();
	}

	private boolean secondRowShown() {
		return activity.findViewById(R.id.layout_second_number).getVisibility() == View.VISIBLE;
	}

	@Test
	public void basicArithmetic() {
		type(activity, R.id.frag_basica_ed1_a, "1");
		type(activity, R.id.frag_basica_ed1_b, "2");
		type(activity, R.id.frag_basica_ed2_a, "3");
		type(activity, R.id.frag_basica_ed2_b, "-1");
		// Without choosing an operation, the two numbers are added: (1+2i)+(3-i) = 4+i.
		assertEquals("(4+i)", quickResult());

		chooseOperation(2);
		assertTrue(secondRowShown());
		// (1+2i)(3-i) = 3 - i + 6i - 2i^2 = 5+5i.
		assertEquals("(5+5i)", quickResult());
		calculate(activity);
		assertEquals("(1+2i)*(3-i)=5+5i", result(activity).getResultSimpleText());
		TextView explanation = (TextView) activity.findViewById(R.id.TV_explanation);
		assertEquals(View.VISIBLE, explanation.getVisibility());
		assertTrue(explanation.getText().toString().contains("(ac-bd)+(ad+bc)i"));

		type(activity, R.id.frag_basica_ed1_a, "-4");
		// An empty imaginary field leaves -4 as a real number, whose square root is 2i; the result
		// updates without another calculate.
		type(activity, R.id.frag_basica_ed1_b, "");
		chooseOperation(7);
		assertFalse(secondRowShown());
		assertEquals("sqrt(-4)=2i", result(activity).getResultSimpleText());

		type(activity, R.id.frag_basica_ed1_a, "3");
		type(activity, R.id.frag_basica_ed1_b, "4");
		chooseOperation(5);
		// |3+4i| = sqrt(9+16) = 5.
		assertEquals("abs(3+4i)=5", result(activity).getResultSimpleText());

		chooseOperation(6);
		assertTrue(secondRowShown());
	}

	@Test
	public void divisionByZeroAndZeroToThePowerOfZeroShowTheirMessages() {
		type(activity, R.id.frag_basica_ed1_a, "1");
		// The second number stays empty, and dividing 1 by it gives the division-by-zero message.
		chooseOperation(3);
		calculate(activity);
		assertEquals(activity.getString(R.string.eMath_DivByZero_message),
				result(activity).getResult().toString());

		type(activity, R.id.frag_basica_ed1_a, "");
		// With both numbers empty, operation 6 gives the message for zero to the power of zero.
		chooseOperation(6);
		calculate(activity);
		assertEquals(activity.getString(R.string.eMath_zero_times_zero_message),
				result(activity).getResult().toString());
	}

	@Test
	public void anImageThatNamesNoDrawableShowsAPlaceholder() {
		TextViewNumbers view = (TextViewNumbers) activity.findViewById(R.id.frag_calc_tVquickResult);
		view.setMathText("x<img src=\"http://example.org/x.png\">");
		// An image source that names no drawable still takes up one object replacement character.
		assertEquals("x\uFFFC", view.getText().toString());
	}

	@Test
	public void quadraticEquation() {
		select(activity, 1);
		type(activity, R.id.frag_quadratic_eq_ed1_a, "1");
		// x^2 + 1 = 0 gives the roots i and -i, in that order.
		type(activity, R.id.frag_quadratic_eq_ed3_a, "1");
		calculate(activity);
		CalculationResult.ResultList roots = (CalculationResult.ResultList) result(activity).getResult();
		assertEquals(Complex.I, ((CalculationResult.ResultComplex) roots.get(0)).value);
		assertEquals(Complex.I.uminus(), ((CalculationResult.ResultComplex) roots.get(1)).value);
		assertTrue(result(activity).getResultSimpleText().contains("x_(1)=i"));
	}

	@Test
	public void quadraticEquationWithoutSquareGivesNoResult() {
		select(activity, 1);
		type(activity, R.id.frag_quadratic_eq_ed1_a, "0");
		type(activity, R.id.frag_quadratic_eq_ed2_a, "1");
		calculate(activity);
		// With a zero square term, no result fragment is shown.
		assertNull(result(activity));
	}

	private String coefficient(int power, int degree) {
		// Fields are numbered from 5000 for the highest power, so for degree 3 the power 2 sits at
		// 5001.
		return ((EditText) activity.findViewById(5000 + degree - power)).getText().toString();
	}

	@Test
	public void polynomialRoots() {
		select(activity, 2);
		View plus = new View(activity);
		activity.onClick_bPlus(plus);
		activity.onClick_bPlus(plus);
		type(activity, 5000, "1");
		type(activity, 5002, "-1");
		// After two presses the degree is 2, with 5000 for x^2 and 5002 for the constant; one more
		// press adds an empty x^3 field and keeps each value with its power.
		activity.onClick_bPlus(plus);
		assertEquals("1", coefficient(2, 3));
		assertEquals("-1", coefficient(0, 3));
		assertEquals("", coefficient(3, 3));
		activity.onClick_bMinus(plus);
		assertEquals("1", coefficient(2, 2));
		assertEquals("-1", coefficient(0, 2));

		calculate(activity);
		CalculationResult.ResultList roots = (CalculationResult.ResultList) result(activity).getResult();
		assertEquals(2, roots.size());
		// The roots of x^2 - 1 are checked as ±1 through their sum 0 and product -1, whatever
		// their order.
		double sum = 0, product = 1;
		for (CalculationResult r : roots) {
			Complex root = ((CalculationResult.ResultComplex) r).value;
			assertEquals(1.0, Math.abs(root.real), 1e-9);
			assertEquals(0.0, root.imaginary, 1e-9);
			sum += root.real;
			product *= root.real;
		}
		assertEquals(0.0, sum, 1e-9);
		assertEquals(-1.0, product, 1e-9);
	}

	@Test
	public void polynomialRootsOfConstantsAndATypedDegree() {
		select(activity, 2);
		EditText degree = (EditText) activity.findViewById(R.id.frag_root_edDegree);
		degree.setText("3");
		assertEquals("", coefficient(3, 3));
		degree.setText("0");
		calculate(activity);
		// Degree 0 with an empty constant is the equation 0 = 0, true for every complex number; a
		// constant of 5 has no solution.
		assertEquals(Sets.COMPLEX, ((CalculationResult.ResultSet) result(activity).getResult()).getSet());

		type(activity, 5000, "5");
		calculate(activity);
		assertEquals(Sets.EMPTY, ((CalculationResult.ResultSet) result(activity).getResult()).getSet());

		degree.setText("two");
		// An unreadable degree leaves a single empty field and no field 5001.
		assertEquals("", coefficient(0, 0));
		assertNull(activity.findViewById(5001));
	}

	@Test
	public void anUnreadableCoefficientGivesNoRoots() {
		select(activity, 2);
		// A NaN coefficient gives no result fragment.
		type(activity, 5000, "NaN");
		calculate(activity);
		assertNull(result(activity));
	}

	@Test
	public void polynomialFactorization() {
		select(activity, 3);
		EditText degree = (EditText) activity.findViewById(R.id.frag_polynomial_fac_edDegree);
		degree.setText("2");
		type(activity, 5000, "1");
		type(activity, 5002, "-1");
		calculate(activity);
		assertEquals("(x-1)(x+1)", result(activity).getResult().toString());

		type(activity, 5000, "2");
		type(activity, 5002, "-2");
		calculate(activity);
		// The common factor 2 of 2x^2 - 2 is written in front of the linear factors.
		assertEquals("2(x-1)(x+1)", result(activity).getResult().toString());
	}

	@Test
	public void copyAndShareTheResult() {
		// A popup menu only supplies an empty Menu for the activity to fill with its options,
		// share among them.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.act_main_bOp)).getMenu();
		type(activity, R.id.frag_basica_ed1_a, "1");
		type(activity, R.id.frag_basica_ed2_b, "1");
		calculate(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// The first number is 1 and the second is i, added by default.
		String text = "1+i=1+i";
		assertEquals(text, result(activity).getResultSimpleText());

		// A long press on the result copies its plain text and confirms with a toast.
		activity.findViewById(R.id.TV_result).performLongClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(activity.getString(R.string.clipboard_done), ShadowToast.getTextOfLatestToast());

		MenuItem share = menu.findItem(R.id.action_share);
		assertTrue(share.getActionProvider() instanceof ShareActionProvider);
		// The share provider keeps its intent in the chooser model under the default history file.
		Intent intent = ActivityChooserModel.get(activity,
				ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());
		assertEquals(activity.getString(R.string.app_name), intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));

		select(activity, 1);
		// Switching screens hides share and leaves no result.
		assertFalse(share.isVisible());
		assertNull(result(activity));
	}
}

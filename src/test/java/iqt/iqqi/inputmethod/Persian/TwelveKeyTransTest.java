/*
 * Checks TwelveKeyTrans's digit-key rules. getCompoTextFrom12KEY takes the key, the previous key
 * (-1 for none) and whether the press falls within the reaction time, and returns the letter for
 * this press. The letter-cycling test puts a stub keyboard view into Persian's private static
 * mInputView by reflection; the stub's isShifted answers from mShifted. Each test clears that
 * static afterwards, so no view outlives it.
 */
package iqt.iqqi.inputmethod.Persian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The 12-key rules: letters per digit key, cycling within the reaction time, symbol groups. */
@RunWith(RobolectricTestRunner.class)
public class TwelveKeyTransTest {
	private boolean mShifted;

	@After
	public void clearInputView() throws Exception {
		inputViewField().set(null, null);
	}

	private static Field inputViewField() throws Exception {
		Field f = Persian.class.getDeclaredField("mInputView");
		f.setAccessible(true);
		return f;
	}

	private void setInputView() throws Exception {
		// Every overridden method is a no-op or returns a fixed answer, so the stub needs no
		// layout; only isShifted carries state.
		KeyboardViewFramework view = new KeyboardViewFramework(RuntimeEnvironment.getApplication(), null) {
			@Override public boolean isShifted() { return mShifted; }
			@Override public void showPreview(int code) {}
			@Override public void closePreview() {}
			@Override public void triggerLongPress(int code) {}
			@Override public void setSymbolsKeyboard(Keyboard keyboard) {}
			@Override public void setSymbolsShiftedKeyboard(Keyboard keyboard) {}
			@Override public void setPhoneKeyboard(Keyboard keyboard) {}
			@Override public boolean isOnFirstRowCurrentKeyIndex() { return false; }
			@Override public String getPressedKeyLabel() { return null; }
			@Override public int setPressedCode(int code) { return 0; }
			@Override public int getPressedCode() { return 0; }
			@Override public void cleanPressedKeyState() {}
			@Override public void setPressedKey(int keyIndex) {}
		};
		inputViewField().set(null, view);
	}

	@Test
	public void repeatedDigitKeyCyclesItsLettersWithinTheReactionTime() throws Exception {
		setInputView();
		TwelveKeyTrans t = new TwelveKeyTrans();
		// With no previous key, the first letter of key 2 comes back; each further press of the
		// same key within the time moves one letter on.
		assertEquals("a", t.getCompoTextFrom12KEY('2', -1, true));
		assertEquals("b", t.getCompoTextFrom12KEY('2', '2', true));
		assertEquals("c", t.getCompoTextFrom12KEY('2', '2', true));
		assertEquals("a", t.getCompoTextFrom12KEY('2', '2', true));		// wraps after 3
		assertEquals("a", t.getCompoTextFrom12KEY('2', '2', false));		// too late: starts over
		String seven = "";
		for (int i = 0; i < 5; i++) {
			// Key 7 has four letters, so five presses give p, q, r, s and wrap back to p.
			seven += t.getCompoTextFrom12KEY('7', i == 0 ? -1 : '7', true);
		}
		assertEquals("pqrsp", seven);
		mShifted = true;
		// Previous key 3 differs from 9, so this counts as a first press: w, in upper case because
		// the stub reports shift.
		assertEquals("W", t.getCompoTextFrom12KEY('9', '3', true));
		assertEquals("", t.getCompoTextFrom12KEY(-1, -1, true));

		// get0To9 maps a letter back to its digit key regardless of case; a non-letter gives -1.
		assertEquals('7', t.get0To9('r'));
		assertEquals('7', t.get0To9('R'));
		assertEquals('9', t.get0To9('z'));
		assertEquals(-1, t.get0To9('!'));
	}

	@Test
	public void symbolKeysCycleTheirGroupAndTheWindowIsTimed() {
		TwelveKeyTrans t = new TwelveKeyTrans();
		// Key 2's group cycles ; to : to 2. Outside the reaction time, or with no previous symbol,
		// there is nothing to cycle, so the result is -1.
		assertEquals(':', t.getNextSymbol('2', ';', true));
		assertEquals('2', t.getNextSymbol('2', ':', true));
		assertEquals('?', t.getNextSymbol('1', '1', true));
		assertEquals(-1, t.getNextSymbol('2', ';', false));
		assertEquals(-1, t.getNextSymbol('2', -1, true));

		assertTrue(t.isReactionTime());									// no key yet
		t.setStartTime(System.currentTimeMillis());
		assertTrue(t.isReactionTime());
		// 1200 ms ago is already past the reaction time.
		t.setStartTime(System.currentTimeMillis() - 1200);
		assertFalse(t.isReactionTime());
	}
}

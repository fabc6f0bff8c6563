/*
 * Feeds keys to the English multi-tap engine and passes the returned text back in on each call,
 * because MultiType_Input replaces the last letter or extends the text it is given; press repeats
 * one key that way.
 */
package iqt.iqqi.inputmethod.En;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** English multi-tap through the engine: the key tables, cycling and the timing window. */
@RunWith(RobolectricTestRunner.class)
public class MultiTypeTest {

	private static String press(MultiType m, String text, int key, int times) {
		for (int i = 0; i < times; i++) {
			text = m.MultiType_Input(key, text);
		}
		return text;
	}

	@Test
	public void repeatedKeyCyclesItsLettersAndTablesSwitch() {
		MultiType m = new MultiType();
		assertEquals("b", press(m, "", 'a', 2));
		assertEquals("a", press(m, "", 'a', 4));						// wraps after c
		// Pressing p four times cycles p, q, r, s, so "h" becomes "hs".
		assertEquals("hs", press(m, "h", 'p', 4));
		assertEquals("ad", m.MultiType_Input('d', "a"));				// another key adds a letter

		m.MultiType_Clear();
		assertEquals(0, m.MultiType_KeyDefine(m.mEnglish_Caps));
		// In the caps table, w cycles W, X, Y, Z and wraps back to W on the fifth press.
		assertEquals("W", press(m, "", 'w', 5));
		m.MultiType_Clear();
		m.MultiType_KeyDefine(m.mSymbols);
		assertEquals(":", press(m, "", '2', 3));
	}

	@Test
	public void onTimeFollowsTheStartTime() {
		MultiType m = new MultiType();
		assertTrue(m.onTime());
		m.setStartTime(System.currentTimeMillis());
		assertTrue(m.onTime());
		// A start time older than mMilliSec by 100 ms is outside the window.
		m.setStartTime(System.currentTimeMillis() - m.mMilliSec - 100);
		assertFalse(m.onTime());
	}
}

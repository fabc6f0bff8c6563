/*
 * Checks IMECommonOperator's static helpers: which characters split words and sentences, when
 * prediction is on for a field, how commitTyped sends the composing text, and how ComposingBuffer
 * shows and closes. Before each test, a Robolectric InputMethodService is stored through
 * IMEServiceInfo.setIMEService. Static flags a test changes, prediction and buffer mode, are set
 * back at its end.
 */
package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** IMECommonOperator's separators, prediction per field and committing; the composing buffer. */
@RunWith(RobolectricTestRunner.class)
public class CommonOperatorTest {
	private InputMethodService mService;

	@Before
	public void setUp() {
		mService = Robolectric.setupService(InputMethodService.class);
		IMEServiceInfo.setIMEService(mService);
	}

	private static EditorInfo field(int inputType) {
		EditorInfo ei = new EditorInfo();
		ei.inputType = inputType;
		return ei;
	}

	@Test
	public void separatorsAndPredictionPerField() {
		assertTrue(IMECommonOperator.isWordSeparator(' '));
		assertTrue(IMECommonOperator.isWordSeparator('.'));
		assertFalse(IMECommonOperator.isWordSeparator('a'));
		assertFalse(IMECommonOperator.isWordSeparator('\u0633'));
		assertTrue(IMECommonOperator.isSentenceSeparator('.'));
		assertFalse(IMECommonOperator.isSentenceSeparator('a'));

		// A null EditorInfo leaves prediction on. Only the text password variation turns it off; a
		// number password and an email field keep it.
		IMECommonOperator.initPredicting(null);
		assertTrue(IMECommonOperator.isPredicting());
		IMECommonOperator.initPredicting(field(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
		assertFalse(IMECommonOperator.isPredicting());
		IMECommonOperator.initPredicting(field(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD));
		assertTrue(IMECommonOperator.isPredicting());
		IMECommonOperator.initPredicting(field(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS));
		assertTrue(IMECommonOperator.isPredicting());
	}

	@Test
	public void commitTypedSendsTheComposingTextAndClearsIt() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		EditText editor = new EditText(activity);
		activity.setContentView(editor);
		// With prediction off and one composed word, commitTyped writes the composing text to the
		// connection, empties the composing text and the word, and moves TextEntryState to
		// STATE_PICKED_SUGGESTION.
		IMECommonOperator.setPredictionOn(false);
		IMECommonOperator.getComposing().append("salam");
		IMECommonOperator.getWord().add('s', new int[] { 's' });
		IMECommonOperator.commitTyped(editor.onCreateInputConnection(new EditorInfo()));
		assertEquals("salam", editor.getText().toString());
		assertEquals(0, IMECommonOperator.getComposing().length());
		assertEquals(0, IMECommonOperator.getWord().size());
		assertEquals(TextEntryState.STATE_PICKED_SUGGESTION, TextEntryState.getState());
		// The prediction flag is static, so it is turned back on for the tests that follow.
		IMECommonOperator.setPredictionOn(true);
	}

	@Test
	public void composingBufferShowsTrimmedTextOnItsSideAndCloses() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View parent = new View(activity);
		activity.setContentView(parent);
		ComposingBuffer buffer = new ComposingBuffer(mService, parent);
		// A one-element array lets the anonymous listener set a flag that the test reads
		// afterwards.
		final boolean[] closed = { false };
		buffer.setCloseListener(new ComposingBuffer.OnCloseListener() {
			@Override
			public void onClick() {
				closed[0] = true;
			}
		});
		// show trims the spaces and records the side from its second argument; close clears both
		// and calls the close listener.
		buffer.show(" salam ", true);
		assertEquals("salam", buffer.getShowedText());
		assertTrue(buffer.isRight());
		buffer.close();
		assertEquals("", buffer.getShowedText());
		assertFalse(buffer.isRight());
		assertTrue(closed[0]);

		// in buffer mode, empty text closes the buffer: the next one is a new buffer
		CommonConfig.COMPOSING_BUFFER_MODE = 1;
		// COMPOSING_BUFFER_MODE is static, so the finally block restores mode 0 even when the
		// assertion fails.
		try {
			ComposingBuffer first = IMECommonOperator.getComposingBuffer();
			IMECommonOperator.setComposingText("", false);
			assertNotSame(first, IMECommonOperator.getComposingBuffer());
		} finally {
			CommonConfig.COMPOSING_BUFFER_MODE = 0;
		}
	}
}

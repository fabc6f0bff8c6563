/*
 * Drives the whole keyboard through KeyboardHost: each test names key presses as strings, then
 * checks the editor's text, the key rows shown, the shift state and the candidate list. Settings
 * are written to default SharedPreferences before a field starts. Before each test, the static
 * state the app keeps across service instances is reset, so the tests do not depend on each
 * other's order. The tests cover English shift, caps lock, auto-caps and auto-space, the 12-key
 * multi-tap window, which pad each field type gets, and hardware keys passing straight to the
 * app's view.
 */
package com.dalviria.iqqijni.persian;

import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypingJobsTest {
    /** Static state the app keeps between services: the singleton's old Context, the chosen language and layout. */
    @Before
    public void fresh() throws Exception {
        KeyboardHost.freshInstall();
        setStatic(com.dalviria.iqqijni.persian.preference.SettingProvider.class, "mInstance", null);
        // Index 0 with layout 0 shows the Persian rows, as the hardware-key test checks before any
        // 🌐 tap, so one 🌐 tap reaches English.
        setStatic(IMEController.class, "currentIMEIndex", 0);
        iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork.BaseKbdLayoutStyle.KbdLayout = 0;
    }

    /**
     * Writes a private static field by reflection. getDeclaredField looks only in c itself, so a
     * renamed or inherited field fails the setup with NoSuchFieldException.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Stores a setting the way the settings screen does: default SharedPreferences, SettingProvider's key. */
    private static void setting(int key, boolean on) {
        // The key string comes from the resource id, and commit writes synchronously, so the value
        // is stored before the next field start reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(key), on).commit();
    }

    private static boolean shifted(KeyboardHost host) {
        return host.keyboardView().isShifted();
    }

    @Test
    public void englishTypingFollowsShiftCapsLockAutoCapsAndAutoSpace() {
        setting(R.string.com_dalviria_iqqijni_key_autocaps_on_first_letter, true);
        setting(R.string.com_dalviria_iqqijni_key_autospace, true);
        KeyboardHost host = new KeyboardHost("text");
        host.type("🌐");  // the language key: Persian, then English (both enabled by default)
        // Auto-caps is checked under this sentence-caps flag, and clearing the text first puts the
        // cursor at a sentence start.
        int sentences = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        host.editor.setText("");
        host.startField(sentences);
        assertTrue(host.keys().contains("q w e r t y"));
        assertTrue("auto-caps at the start", shifted(host));
        host.type("h", "e");
        assertEquals("He", host.text());
        assertFalse("shift holds for one letter", shifted(host));
        // The first candidate is the typed word with its capital kept, ahead of dictionary words
        // such as hello.
        assertEquals("He", host.candidates().get(0).toString());
        assertTrue(host.candidates().contains("hello"));
        host.type("cand:hello");
        assertEquals("hello ", host.text());  // auto-space after a picked word
        // A shift tap makes w a W, o is lowercase again, and the comma commits Wo; with auto-space
        // on, a space follows the comma, giving "hello Wo, ".
        host.type("code:-1", "w", "o", ",");
        assertEquals("punctuation commits the word", "hello Wo, ", host.text());
        assertTrue(host.candidates().isEmpty());
        // Trace: a long press on shift locks caps, so o and k give OK; the period follows, a shift
        // tap ends the lock and code 32 adds the space.
        host.type("long:code:-1", "o", "k", ".", "code:-1", "code:32");  // long press: caps lock; a tap ends it
        // Two quick shift taps lock caps for N and O; one more tap ends the lock, so x stays
        // lowercase: "NOx".
        host.type("code:-1", "code:-1", "n", "o", "code:-1", "x");        // double tap: caps lock
        assertEquals("hello Wo, OK. NOx", host.text());

        // With both settings off, the new field starts unshifted and a picked candidate gets no
        // trailing space.
        setting(R.string.com_dalviria_iqqijni_key_autocaps_on_first_letter, false);
        setting(R.string.com_dalviria_iqqijni_key_autospace, false);
        host.editor.setText("");
        host.startField(sentences);
        assertFalse(shifted(host));
        host.type("h", "e", "cand:hello");
        assertEquals("hello", host.text());
    }

    @Test
    public void twelveKeyMultiTapCyclesLetters() throws Exception {
        KeyboardHost host = new KeyboardHost("text");
        host.type("🌐", "⌨");  // English, then its layout key: QWERTY to the 12-key pad
        assertTrue(host.keys().contains("abc def"));
        // Two taps on ghi inside the multi-tap interval cycle g to h and leave a single letter.
        host.type("ghi", "ghi");
        assertEquals("h", host.text());
        Thread.sleep(1200);  // past the multi-tap interval: the same key starts a new letter
        // After the pause these three taps begin a new letter and cycle g, h, i, so i is appended:
        // "hi".
        host.type("ghi", "ghi", "ghi");
        assertEquals("hi", host.text());
        assertEquals("hi", host.candidates().get(0).toString());
        assertTrue(host.candidates().contains("high"));
        // Four taps cycle m, n, o and back to m; the space ends the letter and commits "him ".
        host.type("mno", "mno", "mno", "mno", "code:32");  // m n o, then round to m
        assertEquals("him ", host.text());
    }

    @Test
    public void numberDateAndPhoneFieldsGetThePhonePadEmailUrlPasswordGetEnglish() {
        KeyboardHost host = new KeyboardHost("phone");
        String pad = host.keys();
        assertTrue(pad.startsWith("1 2 3 - 4 5 6"));
        // "*#(" switches to the pad's symbol page, and "123" below returns to the digit rows,
        // which the equality with pad then confirms.
        host.type("1", "2", "-", "0", ".", "*#(");
        assertTrue(host.keys().startsWith("* # +"));  // the pad's symbol page
        host.type("+", "*", "#", "(", ")", "123", "5");
        assertEquals("12-0.+*#()5", host.text());
        assertEquals(pad, host.keys());
        // Number and date fields get the same phone pad as a phone field.
        for (String kind : new String[] {"number", "date"}) {
            host.editor.setText("");
            host.startField(kind);
            assertEquals(kind, pad, host.keys());
            host.type("7");
            assertEquals(kind, "7", host.text());
        }
        // These field types get the English QWERTY rows instead, and a long press on 8 enters @.
        for (String kind : new String[] {"email", "url", "password"}) {
            host.editor.setText("");
            host.startField(kind);
            assertTrue(kind, host.keys().contains("q w e r t y"));
            host.type("h", "i", "long:8");
            assertEquals(kind, "hi@", host.text());
        }
    }

    @Test
    public void hardwareKeysPassThroughUntouchedWhileLocked() {
        KeyboardHost host = new KeyboardHost("text");
        for (String step : new String[] {"Persian", "English"}) {
            if (step.equals("English")) host.type("🌐");
            assertTrue(step, host.keys().contains(step.equals("English") ? "q w e" : "ض ص ث"));
            host.editor.setText("");
            // A, 1, space, B, then delete: the delete removes b, so each pass ends with "a1 ".
            for (int code : new int[] {KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_SPACE, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_DEL}) {
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code), up = new KeyEvent(KeyEvent.ACTION_UP, code);
                assertFalse(host.service.onKeyDown(code, down));  // what InputMethodService returns: not consumed
                assertFalse(host.service.onKeyUp(code, up));
                host.editor.dispatchKeyEvent(down);  // so Android hands the key on to the app's view
                host.editor.dispatchKeyEvent(up);
                // Runs pending main-looper work before the next key.
                KeyboardHost.idle();
            }
            assertEquals(step, "a1 ", host.text());
            // -1 means no composing span: in either language, the keys never entered a
            // composition.
            assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.editor.getText()));
            assertTrue(host.candidates().isEmpty());
        }
        assertFalse(RegisterItems.ENABLE_HARDKEYBOARD);
    }
}

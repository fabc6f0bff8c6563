/*
 * Runs the input method through KeyboardHost on a 360x640 dp xhdpi Robolectric screen with native
 * graphics, starting every test from a fresh install.
 */
package com.dalviria.iqqijni.persian;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class KeyboardJobsTest {
    @org.junit.Before
    public void freshInstall() {
        KeyboardHost.freshInstall();
    }

    @Test
    public void keyboardAndCandidateBarShowForTextFieldInPersian() {
        KeyboardHost host = new KeyboardHost("text");
        assertTrue(host.keyboardView().isShown());
        assertTrue(host.candidateView().isAttachedToWindow());
        assertTrue(host.keys().contains("ض"));
    }

    @Test
    public void persianTypingComposesOffersCandidatesAndCommitsOne() {
        KeyboardHost host = new KeyboardHost("text");
        host.type("ب", "ا");
        assertEquals("با", host.candidates().get(0).toString());
        assertTrue(host.candidates().contains("باز"));
        host.type("cand:باز");
        assertEquals("باز", host.text());
        // Code 32 is the space character: it commits "بله" after the earlier word and adds a
        // trailing space, and the engine learns "بله" as a word.
        host.type("ب", "ل", "ه", "code:32");
        assertEquals("بازبله ", host.text());
        host.type("ب");
        // Slot 0 holds the typed letters, as "با" did above, so slots 1 and 2 are the first real
        // suggestions, and the word learned with the space is among them.
        assertTrue(host.candidates().subList(1, 3).contains("بله"));
    }
}

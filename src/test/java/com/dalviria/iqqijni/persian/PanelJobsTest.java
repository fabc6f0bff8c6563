/*
 * Tests the keyboard's panels with touches on real views: long-pressing a candidate to delete a
 * learned word, the candidate bar's paging arrows and next-word row, the text toolbox's cursor and
 * clipboard keys, the symbol table and multi-symbol panel with their recent symbols, and the
 * phrase list with its editor. Every test starts from a fresh install and runs AsyncTask work
 * inline on the calling thread, so database writes are done by the time a tap returns.
 * touchCandidate and tap turn a target into coordinates for KeyboardHost.touch, then advance the
 * looper and draw frames so that popups, dialogs and scrolling appear before the next check.
 */
package com.dalviria.iqqijni.persian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.IMEView.BaseCandidateView;
import com.dalviria.iqqijni.persian.feature.EditEssayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import iqt.iqqi.inputmethod.Resource.BaseClass.CandidateViewHorizontal;
import iqt.iqqi.inputmethod.Resource.SQLite;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelJobsTest {
    @Before
    public void setUp() {
        KeyboardHost.freshInstall();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A finger on the candidate with this text, held for holdMs, on the page now shown. */
    private static void touchCandidate(KeyboardHost host, String text, long holdMs) {
        BaseCandidateView view = (BaseCandidateView) host.candidateView();
        // Drawing a few frames fills mWordX and mWordWidth with this page's word positions before
        // they are read.
        for (int k = 0; k < 3; k++) KeyboardHost.frame(view);
        int i = host.candidates().indexOf(text);
        assertTrue(text + " in " + host.candidates(), i >= 0);
        int[] x = (int[]) KeyboardHost.field(view, "mWordX");
        int[] w = (int[]) KeyboardHost.field(view, "mWordWidth");
        // This is the word's centre in content coordinates, less the bar's scroll: x 300, width 80
        // and scroll 240 give 100.
        float at = x[i] + w[i] / 2f - view.getmScrollX();
        // When the IME reverses candidates, the touch is mirrored, so on a 720 px bar the point
        // 100 becomes 620.
        KeyboardHost.touch(view, IMEController.needReverseCandidateOnThisIME() ? view.getWidth() - at : at, view.getHeight() / 2f, holdMs);
    }

    /** A finger tap in the middle of view at, given to target (at itself or a child of it); then the next frames. */
    private static void tap(View target, View at) {
        KeyboardHost.idle();
        // A child's left and top are added because the touch goes to target in target's
        // coordinates: a 40x20 child at (100,10) is hit at (120,20).
        float x = at.getWidth() / 2f + (at == target ? 0 : at.getLeft()), y = at.getHeight() / 2f + (at == target ? 0 : at.getTop());
        KeyboardHost.touch(target, x, y, 50);
        // 200 ms of looper time lets the touch's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int k = 0; k < 3; k++) KeyboardHost.frame(target.getRootView());
    }

    private static void tap(View v) {
        tap(v, v);
    }

    @Test
    public void candidatesLongPressDeletesLearnedWordPagingAndNextWords() {
        KeyboardHost host = new KeyboardHost("text");
        host.type("ب", "ل", "ه", "code:32", "ب");
        touchCandidate(host, "بله", 1000);
        // The first long-press deletes the learned word, and the second finds it is no longer a
        // user word.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Delete Successfully!", ShadowToast.getTextOfLatestToast());
        touchCandidate(host, "بله", 1000);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Is not a user-created.", ShadowToast.getTextOfLatestToast());
        assertEquals("بله ب", host.text());
        // paging: in Persian's right-to-left bar the left arrow turns to the next page, the right one back
        BaseCandidateView view = (BaseCandidateView) host.candidateView();
        View left = host.window().findViewById(R.id.service_candidate_left);
        tap(left);
        int first = (Integer) KeyboardHost.field(view, "mCurrentPageFirstCandidateIndex");
        // After the left arrow the page starts past index 0 and the bar is scrolled.
        assertTrue(first > 0 && view.getmScrollX() > 0);
        tap(host.window().findViewById(R.id.service_candidate_right));
        assertEquals(0, view.getmScrollX());
        tap(left);
        // word is the first candidate on the second page, and touching it commits it after the
        // existing text.
        String word = host.candidates().get(first).toString();
        touchCandidate(host, word, 50);
        assertEquals("بله " + word, host.text());
        // next words: the candidate bar that asks the engine for them (CandidateViewHorizontal)
        host.type("code:32", "ب", "ا", "code:32");
        CandidateViewHorizontal bar = new CandidateViewHorizontal(host.service);
        bar.setLanguageOfIdiom(25);
        // The click callback does nothing here, and updateSuggests fills the row with one view per
        // suggestion.
        bar.setWordsOnClick(() -> { });
        bar.updateSuggests(new ArrayList<CharSequence>(Arrays.asList(word)));
        ViewGroup row = bar.findViewById(R.id.iqqi_candidate_view);
        row.getChildAt(0).performClick();
        // Clicking the single suggestion commits it after "با ", and the row then holds a single
        // entry, "با".
        assertTrue(host.text().endsWith("با " + word));
        assertEquals(1, row.getChildCount());
        assertEquals("با", ((TextView) row.getChildAt(0)).getText().toString());
        // paging on past the first batch fetches the next one from the engine (English "s" has more than 50)
        host.startField("email");
        host.type("s");
        assertEquals(51, host.candidates().size()); // the typed letters, then one batch
        // The right arrow is tapped until the list grows, at most 30 times, so a bar that never
        // fetches fails instead of looping.
        for (int i = 0; i < 30 && host.candidates().size() == 51; i++) tap(host.window().findViewById(R.id.service_candidate_right));
        assertTrue(host.candidates().size() > 51);
    }

    @Test
    public void textToolboxSelectsCutsCopiesPastesAndMovesTheCursor() {
        KeyboardHost host = new KeyboardHost("text");
        host.type("ب", "ا", "غ", "code:32", "س", "ب", "ز", "code:32");
        assertEquals("باغ سبز ", host.text());
        // The button's view id is the string resource id, so findViewById finds it by that value.
        tap(host.window().findViewById(R.string.iqqi_btn_candidateview_clipboard));
        // The keyboard now shows the toolbox, and its first keys are Home, ↑, End and ⌫.
        assertTrue(host.keys(), host.keys().startsWith("Home ↑ End ⌫ "));
        String moves = "";
        for (String key : new String[] {"Home", "End", "→", "↑", "↓", "←"}) {
            host.type(key);
            moves += host.editor.getSelectionStart() + "," + host.editor.getSelectionEnd() + " ";
        }
        // In the 8-character "باغ سبز " Home gives 0, End 8, → 7, ↑ 0, ↓ 8, and ← stays at 8.
        assertEquals("0,0 8,8 7,7 0,0 8,8 8,8 ", moves); // right-to-left: → goes back, ← stays at the end
        // After code -201 and two → presses a 2-character selection remains, and Copy puts the
        // last two characters, "ز ", on the clipboard.
        host.type("code:-201", "→", "→", "Copy");
        assertEquals(2, Math.abs(host.editor.getSelectionEnd() - host.editor.getSelectionStart()));
        ClipboardManager clipboard = (ClipboardManager) host.service.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ز ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.type("All");
        assertEquals(8, Math.abs(host.editor.getSelectionEnd() - host.editor.getSelectionStart()));
        // Cut after All empties the field and puts the whole text on the clipboard, and Paste puts
        // it back.
        host.type("Cut");
        assertEquals("", host.text());
        assertEquals("باغ سبز ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.type("Paste");
        assertEquals("باغ سبز ", host.text());
    }

    /** The texts of a table's cells, row by row. */
    private static List<String> cells(ViewGroup table) {
        List<String> out = new ArrayList<String>();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            // Every cell must be a TextView, or the cast throws.
            for (int c = 0; c < row.getChildCount(); c++) out.add(((TextView) row.getChildAt(c)).getText().toString());
        }
        return out;
    }

    /** Rows of the LoveSymbols table holding this symbol. */
    private static long loveRows(String symbol) {
        // Opens the same external-storage database read-only, and the finally block closes it even
        // if the count throws.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(SQLite.getExternalStorageDatabasePath(RuntimeEnvironment.getApplication()), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.queryNumEntries(db, "LoveSymbols", "love_symbols_symbol = ?", new String[] {symbol});
        } finally {
            db.close();
        }
    }

    @Test
    public void symbolTableAndMultiSymbolPanelCommitSymbolsAndKeepRecentOnes() {
        KeyboardHost host = new KeyboardHost("text");
        // the symbol table: the candidate bar's symbol button, a tab, a symbol
        tap(host.window().findViewById(R.string.iqqi_btn_candidateview_symbol));
        Dialog table = ShadowDialog.getLatestDialog();
        tap(table.findViewById(R.id.com_dalviria_iqqijni_symbol_tab_special));
        ViewGroup special = table.findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_special_symbol);
        assertTrue(special.isShown());
        // Index 5 of the flattened cells is row 1, column 1 when each row holds four cells, which
        // is the cell tapped next.
        String symbol = cells(special).get(5);
        tap(((ViewGroup) special.getChildAt(1)).getChildAt(1));
        assertEquals(symbol, host.text());
        assertFalse(table.isShowing());
        // Committing a symbol stores it once in LoveSymbols.
        assertEquals(1, loveRows(symbol));
        tap(host.window().findViewById(R.string.iqqi_btn_candidateview_symbol));
        table = ShadowDialog.getLatestDialog();
        // Reopened, the love table shows that symbol first.
        assertEquals(symbol, cells(table.findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_love)).get(0));
        table.cancel();
        // the multi-symbol panel: tabs in the candidate bar, paging keys, a symbol
        host.service.switchInputMethod("IQ://switchtosymbols/");
        KeyboardHost.idle();
        ViewGroup content = host.window().findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_content);
        assertTrue(content.isShown());
        assertEquals(symbol, cells(content).get(0));
        ViewGroup tabs = host.window().findViewById(R.id.service_candidate_extra_function);
        assertEquals("^_^", ((TextView) tabs.getChildAt(2)).getText().toString());
        // The third tab, labelled ^_^, fills the content with its group, starting with "(^_^)".
        tap(tabs.getChildAt(2));
        assertEquals("(^_^)", cells(content).get(0));
        ScrollView scroll = host.window().findViewById(R.id.service_symbols_group_scroll);
        // ▼ scrolls the group down and ▲ returns it to the top.
        host.type("▼");
        assertTrue(scroll.getScrollY() > 0);
        host.type("▲");
        assertEquals(0, scroll.getScrollY());
        tap(((ViewGroup) content.getChildAt(0)).getChildAt(0));
        assertEquals(symbol + "(^_^)", host.text());
        // Committing from the panel returns to the Persian letter keys and stores the symbol once.
        assertTrue(host.keys().contains("ض"));
        assertEquals(1, loveRows("(^_^)"));
        host.service.switchInputMethod("IQ://switchtosymbols/");
        KeyboardHost.idle();
        content = host.window().findViewById(R.id.com_dalviria_iqqijni_symbol_tablelayout_content);
        // The most recent symbol comes first, so "(^_^)" comes before the earlier one.
        assertEquals(Arrays.asList("(^_^)", symbol), cells(content).subList(0, 2));
    }

    /** The phrase list as the candidate bar's phrase button opens it. */
    private static ListView openPhrases(KeyboardHost host) {
        tap(host.window().findViewById(R.string.iqqi_btn_candidateview_phrase));
        // The list lives in the dialog that the phrase button opened.
        return ShadowDialog.getLatestDialog().findViewById(R.id.iqqi_edit_essay_list);
    }

    private static String phrase(ListView list, int row) {
        // getChildAt reads only laid-out rows, so the row asked for must be on screen.
        return ((TextView) list.getChildAt(row).findViewById(R.id.iqqi_edit_essay_name)).getText().toString();
    }

    @Test
    public void phrasesListShowsPhraseTableCommitsAndEdits() {
        KeyboardHost host = new KeyboardHost("text");
        ListView list = openPhrases(host);
        // On a fresh install the Phrase table's first row is "سلام".
        assertEquals("سلام", phrase(list, 0));
        // edit: EditEssayActivity opens for the row and saves it in the Phrase table
        tap(list.getChildAt(0).findViewById(R.id.iqqi_edit_essay_edit));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditEssayActivity.class.getName(), intent.getComponent().getClassName());
        // The editor's Intent carries the row's current text as the "text" extra.
        assertEquals("سلام", intent.getStringExtra("text"));
        Activity edit = Robolectric.buildActivity(EditEssayActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_edit)).setText("سلام دوست من");
        tap(edit.findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_done));
        assertTrue(edit.isFinishing());
        // The keyboard moves to a new field before the list is reopened to show the saved edit.
        host.startField("text");
        list = openPhrases(host);
        assertEquals("سلام دوست من", phrase(list, 0));
        assertEquals("Hello", phrase(list, 1));
        // touching a phrase commits it and closes the list
        tap(list, list.getChildAt(0));
        assertEquals("سلام دوست من", host.text());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

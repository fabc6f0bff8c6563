/*
 * Builds the app's settings, purchase, album, cropping, phrase-editor, web and boot screens as
 * Robolectric activities from the Intents the app sends, and checks what each does to a keyboard
 * that KeyboardHost drives. The tests cover a custom background that stays locked until bought,
 * phrases edited in the editor and shown in the keyboard's list, a local backup and restore of
 * learned words and phrases, the purchase rows, the web pages' URLs and the boot receiver. Before
 * each test the static SettingProvider instance is cleared and the install reset. After each test
 * paying is switched off and, when a keyboard was started, its inventory check runs again so the
 * bought flag in RegisterItems drops back. Helpers reach private fields by reflection and call
 * KeyboardHost.idle after each step so that work posted to the main looper has run.
 */
package com.dalviria.iqqijni.persian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.dalviria.iqqijni.persian.InApp.InappService;
import com.dalviria.iqqijni.persian.feature.BootCompletedReceiver;
import com.dalviria.iqqijni.persian.feature.EditEssayActivity;
import com.dalviria.iqqijni.persian.globalconfig.RegisterItems;
import com.dalviria.iqqijni.persian.preference.OpenAlbumActivity;
import com.dalviria.iqqijni.persian.preference.PurchaseItem;
import com.dalviria.iqqijni.persian.preference.SettingActivity;
import com.dalviria.iqqijni.persian.preference.SettingProvider;
import com.dalviria.iqqijni.persian.preference.SplitImageActivity;

import org.junit.After;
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

import iqt.iqqi.inputmethod.Resource.SQLite;
import iqt.iqqi.inputmethod.Resource.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The screens the settings and the keyboard open, each started by the Intent the app sends. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreScreensTest {
    /**
     * The shadow of this Application records the activities started from it and the receivers
     * registered with it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so host stays null in tests that never start a
     * keyboard.
     */
    private KeyboardHost host;

    /** SettingProvider keeps the preferences of the first Context it saw: each test has a new one. */
    @Before
    public void freshApp() throws Exception {
        // The first null is the target, as for any static field; the second clears the singleton.
        declared(SettingProvider.class, "mInstance").set(null, null);
        KeyboardHost.freshInstall();
    }

    /** The store stand-in goes back to unpaid and the keyboard's own inventory check locks what it unlocked. */
    @After
    public void unpaid() throws Exception {
        BillingService.setPaid(false);
        // checkInventory needs the keyboard's IMEService, so it is skipped when no keyboard was
        // started.
        if (host != null) checkInventory(host.service);
    }

    @Test
    public void customBackgroundIsLockedUnpaidAndOnceBoughtThePictureAndColourReachTheKeyboard() throws Exception {
        host = new KeyboardHost("text");
        // The skin list's entry values for the picture and colour backgrounds, read from resources
        // so the checks follow the strings.
        String image = app.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Image_value);
        String colour = app.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect_Color_value);
        Uri picture = Uri.fromFile(twoColourPng());
        // A data-only Intent, the form a picker returns; both the settings screen and the album
        // screen receive it as their result.
        Intent picked = new Intent().setData(picture);

        // Locked: the skin list offers neither entry, and a picked portrait picture is not taken.
        SettingActivity settings = open(SettingActivity.class, null);
        // The entry values are compared, not the labels, so the displayed text does not matter.
        List<CharSequence> values = Arrays.asList(skin(settings).getEntryValues());
        assertFalse(values.contains(image) || values.contains(colour));
        // This is the same code 10 that pickInAlbum passes to the album screen; while the feature
        // is locked, the result starts no cropping screen.
        settings.onActivityResult(10, Activity.RESULT_OK, picked);
        assertNull(startedSplit());
        // pickInAlbum returns null when the album screen starts no cropping screen.
        assertNull(pickInAlbum(picked));
        assertFalse(RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE);

        // Bought through the purchase screen with the store stand-in paid.
        BillingService.setPaid(true);
        // The flag check that follows shows that row 1 of the purchase list is the item that
        // unlocks custom backgrounds.
        buy(open(PurchaseItem.class, null), 1);
        assertTrue(RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE);
        // Once bought, the album screen passes the picked picture on to the cropping screen.
        assertNotNull(pickInAlbum(picked));

        // Image: portrait, the picker's picture, a rectangle dragged over its blue half, Done.
        settings = open(SettingActivity.class, null);
        choose(skin(settings), image);
        // This takes item 0 of the dialog that the Image entry opens, after which the settings
        // screen starts a picker for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // receiveResult sends the picked Intent back through onActivityResult, with the request
        // code the screen used.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent split = startedSplit();
        // setup() takes the activity through create, start and resume, and idle lets posted layout
        // run before the drag.
        SplitImageActivity crop = Robolectric.buildActivity(SplitImageActivity.class, split).setup().get();
        KeyboardHost.idle();
        // The dragged rectangle spans x 110 to 190 and y 10 to 90, and the pixel checks below
        // expect only blue; in the picture, blue starts at x 100.
        drag(crop.findViewById(R.id.com_dalviria_iqqijni_background_touchView), 110, 10, 190, 90);
        crop.findViewById(R.id.com_dalviria_iqqijni_background_btnStoreImage).performClick();
        // The saving work runs on AsyncTask's serial executor, so an empty task queued after it
        // completes only once that work is done.
        java.util.concurrent.FutureTask<Void> stored = new java.util.concurrent.FutureTask<Void>(() -> null);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(stored); // runs once the saving task is done
        // The 10 s timeout makes the test fail instead of hanging if the save never finishes.
        stored.get(10, java.util.concurrent.TimeUnit.SECONDS);
        // A new field makes the keyboard read the stored background.
        host.startField("text");
        Bitmap drawn = ((BitmapDrawable) host.keyboardView().getBackground()).getBitmap();
        // Both pixels, one in from each edge at mid-height, must be strongly blue and weakly red,
        // so no red from the left half reached either side.
        for (int x : new int[] {1, drawn.getWidth() - 2}) {
            int c = drawn.getPixel(x, drawn.getHeight() / 2);
            // The pixel's hex value is the failure message.
            assertTrue(Integer.toHexString(c), Color.blue(c) > 200 && Color.red(c) < 60);
        }

        // Colour: green picked on the hue bar, OK; the keyboard is drawn in it.
        choose(skin(settings), colour);
        // The colour entry opens an AlertDialog whose custom view holds the hue bars.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        View bars = shadowOf(picker).getView();
        // This is a 50 ms touch at a third of the bars' width and a sixth of their height, the
        // point the next check expects to give pure green.
        KeyboardHost.touch(bars, bars.getWidth() * 2 / 6f, bars.getHeight() / 6f, 50);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KeyboardHost.idle();
        host.startField("text");
        // The background is now a plain ColorDrawable in place of the earlier BitmapDrawable.
        assertEquals(Color.GREEN, ((ColorDrawable) host.keyboardView().getBackground()).getColor());

        BillingService.setPaid(false);
        // The relock is checked inside the test itself, not only in unpaid().
        checkInventory(host.service);
        assertFalse(RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE);
    }

    @Test
    public void phraseEditorAddsAndEditsAPhraseTheKeyboardListsAndAnEmptyOneShowsTheTip() throws Exception {
        host = new KeyboardHost("text");
        // Row 1 of the keyboard's phrase list is edited in EditEssayActivity; phraseRows reads the
        // database and shownPhrase reads the list.
        editPhrase(1, "روز خوب");
        assertEquals(Arrays.asList("روز خوب"), phraseRows(1));
        assertEquals("روز خوب", shownPhrase(1).getText().toString());
        editPhrase(1, "شب خوش");
        assertEquals(Arrays.asList("شب خوش"), phraseRows(1));
        assertEquals("شب خوش", shownPhrase(1).getText().toString());
        // An empty text goes through the delete-all button, but the row stays in the table with an
        // empty value.
        editPhrase(1, "");
        assertEquals(Arrays.asList(""), phraseRows(1));
        TextView empty = shownPhrase(1);
        assertEquals("", empty.getText().toString());
        // An empty row shows the add-word tip as the hint of its text view.
        assertEquals(app.getString(R.string.iqqi_edit_essay_tips_addword), empty.getHint().toString());
    }

    @Test
    public void localBackupKeepsLearnedWordsAndPhrasesAndRestoreBringsThemBack() throws Exception {
        host = new KeyboardHost("text");
        // Choosing the candidate makes the engine learn the word, which is written to
        // iqqi_learned.txt under KeyboardHost.DATA.
        host.type("ب", "ا", "cand:باز");
        editPhrase(0, "روز خوب");
        File learned = new File(KeyboardHost.DATA, "iqqi_learned.txt");
        String words = new String(Files.readAllBytes(learned.toPath()), "UTF-8");
        assertTrue(words.contains("باز"));

        SettingActivity settings = open(SettingActivity.class, null);
        Preference backup = settings.findPreference(app.getString(R.string.com_dalviria_iqqijni_key_db_backup_local));
        Preference restore = settings.findPreference(app.getString(R.string.com_dalviria_iqqijni_key_db_restore_local));
        // Before any backup there is nothing to restore, so the restore row starts disabled.
        assertFalse(restore.isEnabled());
        tapAndWait(settings, backup);
        assertTrue(restore.isEnabled());

        // Clearing the user database deletes the learned-word file, and the phrase is changed so
        // that the restore must bring back the old one.
        IMEController.clearUserDB();
        editPhrase(0, "شب خوش");
        assertFalse(learned.exists());
        tapAndWait(settings, restore);
        // The restore returns the file's exact text and sets row 0 back to the backed-up phrase,
        // in both the table and the keyboard's list.
        assertEquals(words, new String(Files.readAllBytes(learned.toPath()), "UTF-8"));
        assertEquals(Arrays.asList("روز خوب"), phraseRows(0));
        assertEquals("روز خوب", shownPhrase(0).getText().toString());
    }

    @Test
    public void purchaseScreenListsTheItemsAndUnpaidOwnsAndUnlocksNothing() {
        // This screen is opened without any keyboard, so host stays null.
        PurchaseItem screen = open(PurchaseItem.class, null);
        ListAdapter items = ((ListView) screen.findViewById(R.id.com_dalviria_iqqijni_inapp_listView)).getAdapter();
        String[] titles = app.getResources().getStringArray(R.array.list_inapp_items_title);
        String notOwned = app.getString(R.string.com_dalviria_iqqijni_title_inapp_billing_Item_btn_not_exsiting);
        // There is one list row per title in list_inapp_items_title, each named by its title and
        // shown as not owned.
        assertEquals(titles.length, items.getCount());
        for (int i = 0; i < titles.length; i++) {
            // Each adapter item is a map keyed by item_name and item_state.
            Map<?, ?> row = (Map<?, ?>) items.getItem(i);
            assertEquals(titles[i], row.get("item_name"));
            assertEquals(notOwned, row.get("item_state"));
        }
        // These are the four RegisterItems flags before the taps; tapping every row while unpaid
        // must leave all four unchanged.
        boolean[] before = flags();
        for (int i = 0; i < titles.length; i++) buy(open(PurchaseItem.class, null), i);
        assertArrayEquals(before, flags());
        // After the unpaid taps a dialog is still showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void webPagesLoadTheirUrlWithoutNetwork() {
        // WebViewActivity loads the URL set on it statically, while MarketingWebViewActivity loads
        // its own fixed address.
        WebViewActivity.setWebViewUrl("http://example.org/word");
        assertEquals("http://example.org/word", loaded(open(WebViewActivity.class, null)));
        assertEquals("http://www.vendor.example/", loaded(open(MarketingWebViewActivity.class, null)));
    }

    @Test
    public void bootCompletedReachesItsReceiver() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        boolean found = false;
        // This checks that the manifest registers BootCompletedReceiver for the boot action.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(boot)) found |= r instanceof BootCompletedReceiver;
        assertTrue(found);
        // The broadcast actually runs the receiver, and the test passes as long as nothing throws.
        app.sendBroadcast(boot);
        KeyboardHost.idle();
    }

    // --- helpers ---

    private <T extends Activity> T open(Class<T> c, Intent extras) {
        // The new-task flag is the one a start from a non-activity Context needs; extras, when
        // given, are copied into the Intent.
        Intent intent = new Intent(app, c).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) intent.putExtras(extras);
        T a = Robolectric.buildActivity(c, intent).setup().get();
        KeyboardHost.idle();
        return a;
    }

    private ListPreference skin(SettingActivity s) {
        return (ListPreference) s.findPreference(app.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect));
    }

    /** What the list's dialog does with the entry the user taps. */
    private static void choose(ListPreference p, String value) {
        // This calls the change listener as the list dialog would: a false result vetoes the
        // value, and with no listener the value is set at once.
        Preference.OnPreferenceChangeListener l = p.getOnPreferenceChangeListener();
        if (l == null || l.onPreferenceChange(p, value)) p.setValue(value);
        KeyboardHost.idle();
    }

    /** A tap on the row of the given item on the purchase screen. */
    private static void buy(PurchaseItem screen, int row) {
        ListView list = screen.findViewById(R.id.com_dalviria_iqqijni_inapp_listView);
        // performItemClick is given no view, and both the position and the id are the row index.
        list.performItemClick(null, row, row);
        KeyboardHost.idle();
    }

    /** The keyboard's album screen for a portrait picture (DialogController.showCustomBackground's Intent). */
    private Intent pickInAlbum(Intent picked) {
        // This builds the album screen directly, with the request code as the string extra "10".
        Intent intent = new Intent(app, OpenAlbumActivity.class).putExtra("REQUESR_CODE", "10");
        ActivityController<OpenAlbumActivity> album = Robolectric.buildActivity(OpenAlbumActivity.class, intent).setup();
        // Setting the album screen up makes it start an ACTION_PICK activity for a result.
        Intent pick = shadowOf(album.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        startedSplit(); // drops the pick from the started list
        album.pause().stop().restart().start(); // back from the picker: Android restarts the album, then hands it the result
        shadowOf(album.get()).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertFalse("the picker opens once", next != null && Intent.ACTION_PICK.equals(next.getAction()));
        // Returns the cropping Intent if the album screen started one, or null.
        return startedSplit();
    }

    /** The cropping screen's Intent among the activities started since the last look, or null. */
    private Intent startedSplit() {
        Intent split = null;
        // getNextStartedActivity removes each Intent it returns, so the loop drains the list, the
        // last cropping Intent wins, and later calls see only newer starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(SplitImageActivity.class.getName())) split = i;
        }
        return split;
    }

    private static boolean[] flags() {
        // These are the four flags a purchase can change, in a fixed order so that arrays from two
        // calls compare element by element.
        return new boolean[] {RegisterItems.ENABLE_AD_AdMob, RegisterItems.ENABLE_INAPP_EXPIRE_CHECK,
                RegisterItems.ENABLE_HARDKEYBOARD, RegisterItems.ENABLE_KEYBOARD_BACKGROUNG_CUSTOMIZE};
    }

    /** The keyboard's own inventory check (IMEService.onInventoryListener) against the store stand-in. */
    private static void checkInventory(IMEService service) throws Exception {
        // A new InappService with the app's public key replaces the service's own, and its query
        // reports to the service's stored listener, as the keyboard's own check does.
        InappService inapp = new InappService(service, IMEController.getBase64PublicKey());
        declared(IMEService.class, "mInappService").set(service, inapp);
        inapp.queryInventoryAsync((InappService.QueryInventoryFinishedListener) KeyboardHost.field(service, "onInventoryListener"));
        KeyboardHost.idle();
    }

    private static java.lang.reflect.Field declared(Class<?> c, String name) throws Exception {
        // The field is looked up on c itself, so it must be declared there, not inherited.
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A 200x100 picture: red left half, blue right half. */
    private static File twoColourPng() throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.RED);
        // clipRect limits the second drawColor to x 100 to 200, so only the right half turns blue.
        c.clipRect(100, 0, 200, 100);
        c.drawColor(Color.BLUE);
        // The file goes in the app's cache directory, so the app can read it through a file URI.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void drag(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        // One down, one move and one up event, 50 ms apart, all in the view's own coordinates.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
        KeyboardHost.idle();
    }

    /** The keyboard's phrase list (the candidate bar's phrase button). */
    private static ListView phraseList() throws Exception {
        // showEditEssayView keeps the list's dialog in a static DialogController field, and its
        // mListView is then read by reflection.
        DialogController.showEditEssayView();
        KeyboardHost.idle();
        return (ListView) KeyboardHost.field(declared(DialogController.class, "mEdieessay").get(null), "mListView");
    }

    private static TextView shownPhrase(int row) throws Exception {
        ListView list = phraseList();
        // getView with no convertView builds the row fresh from the adapter, so it shows what the
        // adapter holds even if the list was never laid out.
        View item = list.getAdapter().getView(row, null, list);
        // The list is closed before returning, so the next phraseList call opens it anew.
        DialogController.closeEditEssay();
        return item.findViewById(iqt.iqqi.inputmethod.Resource.R.id.iqqi_edit_essay_name);
    }

    /** The row's edit button in the keyboard's phrase list, then the editor's text and Done. */
    private void editPhrase(int row, String text) throws Exception {
        ListView list = phraseList();
        // The row's edit button starts EditEssayActivity, and the test builds the editor from the
        // Intent the app recorded.
        list.getAdapter().getView(row, null, list).findViewById(iqt.iqqi.inputmethod.Resource.R.id.iqqi_edit_essay_edit).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        EditEssayActivity editor = Robolectric.buildActivity(EditEssayActivity.class, intent).setup().get();
        if (text.isEmpty()) editor.findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_delete_all).performClick();
        else ((TextView) editor.findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_edit)).setText(text);
        editor.findViewById(R.id.com_dalviria_iqqijni_edit_essay_activity_done).performClick();
        // Done must finish the editor.
        assertTrue(editor.isFinishing());
        // The keyboard moves to a new field after each edit, before its list is read again.
        host.startField("text");
    }

    /** The Phrase table's values for a row id. */
    private List<String> phraseRows(int id) {
        // This opens the Phrase table in the database at the external-storage path, the same file
        // the app writes.
        SQLite db = new SQLite("Phrase", new String[] {"phrase_view_id", "phrase_value"});
        db.openOrCreateDatabase(SQLite.getExternalStorageDatabasePath(app), null);
        // This queries phrase_value where phrase_view_id equals id, so an empty list means the row
        // is gone.
        Cursor c = db.queryData(new String[] {"phrase_value"}, new String[] {"phrase_view_id"}, new String[] {String.valueOf(id)});
        List<String> rows = new ArrayList<String>();
        while (c.moveToNext()) rows.add(c.getString(0));
        // The cursor and the database are closed, so the app can reopen the file.
        c.close();
        db.closeDB();
        return rows;
    }

    /** A tap on a settings row, then the wait for its worker and its progress dialog. */
    private static void tapAndWait(SettingActivity s, Preference p) throws InterruptedException {
        // The loop finds the preference's position in the screen's root adapter, and onItemClick
        // then taps that row as the list would.
        ListAdapter rows = s.getPreferenceScreen().getRootAdapter();
        int i = 0;
        while (rows.getItem(i) != p) i++;
        s.getPreferenceScreen().onItemClick(null, null, i, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls up to 100 times at 50 ms, about 5 s, letting the worker run and the looper dismiss
        // the dialog; if it is still showing after that, the test fails.
        for (int n = 0; n < 100 && progress.isShowing(); n++) {
            Thread.sleep(50);
            KeyboardHost.idle();
        }
        assertFalse(progress.isShowing());
    }

    private static String loaded(Activity a) {
        // The web page is the first child of the activity's content frame, and its shadow returns
        // the last URL given to loadUrl without fetching it.
        WebView web = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
}

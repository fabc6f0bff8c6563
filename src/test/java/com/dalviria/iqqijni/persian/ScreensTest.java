/*
 * Drives three app screens through Robolectric on a fixed 360x640dp xhdpi device with native
 * graphics: GuideActivity's setup guide, SettingActivity's preference list, and IMEEnableActivity
 * opened from it. PickerShadow turns InputMethodManager's picker call into a static counter, which
 * the guide test resets and reads. The settings tests find a row's position in the ListView
 * adapter from its preference key, tap it, and then check both the stored preferences and the
 * CommonConfig statics the keyboard reads. Before each test, SettingProvider's static instance is
 * cleared so the test does not reuse an earlier test's context.
 */
package com.dalviria.iqqijni.persian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.preference.IMEEnableActivity;
import com.dalviria.iqqijni.persian.preference.SettingActivity;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The setup guide, the settings screen and the input-language screen, each started as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ScreensTest.PickerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    /** Robolectric's input method manager, with the keyboard picker counted. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so tests can read it without an instance. SwitchingJobsTest uses it too, so each
         * test that checks it sets it to 0 first.
         */
        static int pickerShown;

        /**
         * Counts the call instead of opening a picker, so a test can assert how many times the
         * guide or keyboard asked for one.
         */
        @Implementation
        protected void showInputMethodPicker() {
            pickerShown++;
        }
    }

    @Before
    public void reset() throws Exception {
        // SettingProvider keeps the first test's context (and so its preferences) in a static singleton.
        Field f = SettingProvider.class.getDeclaredField("mInstance");
        // The field is private, so it is opened by reflection. Because it is static, set takes
        // null as the target object.
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Walks the guide in order. Back asks before leaving, step 2 does nothing until step 1 has
     * opened input method settings, and finish shows only once this keyboard is the default.
     */
    @Test
    public void guideOpensImeSettingsThenThePickerAndFinishesOnceThisKeyboardIsTheDefault() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowInputMethodManager imm = shadowOf(app.getSystemService(InputMethodManager.class));
        // Only other starts enabled and default. ours is built from the app's package and
        // IMEService, so its id is the one this app's keyboard has.
        InputMethodInfo other = new InputMethodInfo("com.other.ime", "com.other.ime.Ime", "Other", null);
        InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), IMEService.class.getName(), "Persian", null);
        imm.setEnabledInputMethodInfoList(Arrays.asList(other));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, other.getId());
        PickerShadow.pickerShown = 0;
        // The old value is kept so the finally block can put it back; otherwise later tests in the
        // same JVM would also bind real services.
        String was = System.setProperty("robolectric.bindRealServices", "true"); // bindService creates GuideService
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, GuideActivity.class);
            // setup() runs create, start, postCreate, resume and visible, as a launch from the
            // home screen does.
            ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, launch).setup();
            GuideActivity guide = controller.get();
            // Back is sent as a down and up pair, the way a real key press arrives.
            guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse("Back before step 2 asks first", guide.isFinishing());
            // Dismissing the confirmation with the negative button keeps the guide running for the
            // steps that follow.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            guide.findViewById(R.id.iqqi_button_step2).performClick();
            assertEquals("step 2 waits for step 1", 0, PickerShadow.pickerShown);
            guide.findViewById(R.id.iqqi_button_step1).performClick();
            // Step 1 must start the system's input method settings screen. The shadow queues
            // started intents, and this takes the next one.
            assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());

            imm.setEnabledInputMethodInfoList(Arrays.asList(other, ours)); // enabled there; back to the guide
            // This lifecycle sequence is the path back from the settings screen, so anything the
            // guide re-checks on restart or resume sees the new enabled list.
            controller.pause().stop().restart().start().resume();
            guide.findViewById(R.id.iqqi_button_step2).performClick();
            assertEquals(1, PickerShadow.pickerShown);
            assertNotNull("bound to GuideService", KeyboardHost.field(guide, "mGuideService"));

            View finish = guide.findViewById(R.id.iqqi_button_finish);
            // Lets delayed main-looper work up to 250 ms run. The finish button must stay
            // invisible while another keyboard is still the default.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals("another keyboard is the default", View.INVISIBLE, finish.getVisibility());
            // Making ours the default in secure settings and idling again is what must reveal the
            // finish button.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ours.getId());
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(View.VISIBLE, finish.getVisibility());
            finish.performClick();
            assertTrue(guide.isFinishing());
        } finally {
            // Restores the property as it was: cleared if it was unset, otherwise set back to the
            // old value.
            if (was == null) System.clearProperty("robolectric.bindRealServices");
            else System.setProperty("robolectric.bindRealServices", was);
        }
    }

    /**
     * Checks the order of the settings rows, then each preference's effect on CommonConfig and
     * SettingProvider, and ends with the height dialog.
     */
    @Test
    public void settingsStoreEachPreferenceAndTheKeyboardReadsItBack() {
        SettingActivity s = settings();
        // Expected keys in display order, with category rows included as the adapter lists them.
        // Adding, removing or hiding a preference changes this list.
        assertEquals(keys(s, R.string.com_dalviria_iqqijni_key_keyboard_personalization_settings_category,
                R.string.com_dalviria_iqqijni_key_key_skin_effect, R.string.com_dalviria_iqqijni_key_key_sounds_effect,
                R.string.com_dalviria_iqqijni_key_key_vibrate_effect, R.string.com_dalviria_iqqijni_key_key_preview_effect,
                R.string.com_dalviria_iqqijni_key_keyboard_height, R.string.com_dalviria_iqqijni_key_candidateview_word_size,
                R.string.com_dalviria_iqqijni_key_keyboard_input_settings_category, R.string.com_dalviria_iqqijni_key_input_mode,
                R.string.com_dalviria_iqqijni_key_composing_buffer_mode, R.string.com_dalviria_iqqijni_key_db_backup_restore_local,
                R.string.com_dalviria_iqqijni_key_db_backup_local, R.string.com_dalviria_iqqijni_key_db_restore_local,
                R.string.com_dalviria_iqqijni_key_about, R.string.com_dalviria_iqqijni_preference_key_admob), shownKeys(s));

        choose(s, R.string.com_dalviria_iqqijni_key_key_skin_effect, 0); // Cowboy
        // The skin is stored as a string, and valueOf must map it back to COWBOY.
        assertEquals(CommonConfig.SkinStyle.COWBOY, CommonConfig.SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE));
        choose(s, R.string.com_dalviria_iqqijni_key_key_sounds_effect, 1);
        assertEquals(1, CommonConfig.KEYBOARD_SOUND_VALUE);
        // One tap each must leave vibrate on and preview off.
        tap(s, R.string.com_dalviria_iqqijni_key_key_vibrate_effect);
        assertTrue(CommonConfig.KEYBOARD_VIBRATE);
        tap(s, R.string.com_dalviria_iqqijni_key_key_preview_effect);
        assertFalse(CommonConfig.KEYBOARD_PREVIEW);
        choose(s, R.string.com_dalviria_iqqijni_key_candidateview_word_size, 0); // huge
        String sizeKey = s.getString(R.string.com_dalviria_iqqijni_key_candidateview_word_size);
        // Index 0 must store "0.70" under the size key in both SettingProvider's map and
        // CommonConfig.USER_SETTINGS, so both copies are checked.
        assertEquals("0.70", SettingProvider.getInstance(s).getHashMap().get(sizeKey));
        assertEquals("0.70", CommonConfig.USER_SETTINGS.get(sizeKey));
        choose(s, R.string.com_dalviria_iqqijni_key_composing_buffer_mode, 1);
        assertEquals(1, CommonConfig.COMPOSING_BUFFER_MODE);

        Preference height = tap(s, R.string.com_dalviria_iqqijni_key_keyboard_height);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> bars = new ArrayList<>();
        // The dialog's seek bars are collected from its decor view, and the first one is the
        // portrait bar.
        findSeekBars(dialog.getWindow().getDecorView(), bars);
        bars.get(0).setProgress(bars.get(0).getProgress() - 10); // portrait 55% -> 45%
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        KeyboardHost.idle();
        int screen = s.getResources().getDisplayMetrics().heightPixels;
        // Keyboard and candidate heights together must equal the portrait share of the screen. For
        // example, a 1280 px screen at 45% gives (int)(1280*0.45) = 576.
        assertEquals((int) (screen * 0.45), CommonConfig.KEYBOARD_HEIGHT + CommonConfig.CANDIDATE_HEIGHT);
        assertTrue(height.getSummary().toString(), height.getSummary().toString().contains("45%"));
    }

    /**
     * The about title must be exactly the app name. The message must contain the version label
     * followed by 1.0 and must not contain the licence text.
     */
    @Test
    public void settingsAboutShowsVersionUnregisteredAndTheAdRowShowsTheAdStandIn() {
        SettingActivity s = settings();
        tap(s, R.string.com_dalviria_iqqijni_key_about);
        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(s.getString(R.string.com_dalviria_iqqijni_app_name), about.getTitle().toString()); // no " Pro"
        String message = about.getMessage().toString();
        assertTrue(message, message.contains(s.getString(R.string.service_Version) + " 1.0"));
        assertFalse(message, message.contains(s.getString(R.string.service_Reg_License)));

        Preference ad = s.findPreference(s.getString(R.string.com_dalviria_iqqijni_preference_key_admob));
        // getView builds the ad row outside the list. Its first child's first child must be a
        // TextView whose text starts with the given prefix.
        ViewGroup row = (ViewGroup) ad.getView(null, s.getListView());
        TextView banner = (TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
        assertTrue(banner.getText().toString(), banner.getText().toString().startsWith("Ad placeholder: ca-app-pub-"));
    }

    /**
     * Before the change, the first code:-555 shows q and the second shows ض. After English is
     * unticked in IMEEnableActivity, a single press lands on ض.
     */
    @Test
    public void untickingALanguageInInputModeTakesItOutOfTheLanguageKeyCycle() {
        KeyboardHost host = new KeyboardHost("text");
        host.type("code:-555");
        assertTrue(host.keys(), host.keys().contains("q"));
        host.type("code:-555");
        assertTrue(host.keys(), host.keys().contains("ض"));

        SettingActivity s = settings();
        tap(s, R.string.com_dalviria_iqqijni_key_input_mode);
        Intent opened = shadowOf(s).getNextStartedActivity();
        assertEquals(IMEEnableActivity.class.getName(), opened.getComponent().getClassName());
        // The language screen is built from the same intent the settings screen started, so it
        // gets whatever extras that intent carries.
        IMEEnableActivity languages = Robolectric.buildActivity(IMEEnableActivity.class, opened).setup().get();
        tap(languages, R.string.com_dalviria_iqqijni_key_english_input);
        host.type("code:-555");
        assertTrue("English is out of the cycle: " + host.keys(), host.keys().contains("ض"));
    }

    /**
     * Each call runs a full setup(), so every call creates a new SettingActivity.
     */
    private static SettingActivity settings() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static List<String> keys(PreferenceActivity a, int... ids) {
        List<String> keys = new ArrayList<>();
        for (int id : ids) keys.add(a.getString(id));
        return keys;
    }

    private static List<String> shownKeys(PreferenceActivity a) {
        List<String> keys = new ArrayList<>();
        ListAdapter rows = a.getListView().getAdapter();
        // Items in a PreferenceActivity list are Preferences. A key's index here is the row
        // position that tap clicks.
        for (int i = 0; i < rows.getCount(); i++) keys.add(((Preference) rows.getItem(i)).getKey());
        return keys;
    }

    /** A tap on the screen's row of the preference. */
    private static Preference tap(PreferenceActivity a, int keyId) {
        // Fails with the key's text when the row is absent, instead of clicking a wrong position.
        int i = shownKeys(a).indexOf(a.getString(keyId));
        assertTrue("not shown: " + a.getString(keyId), i >= 0);
        // The row index serves as both position and id; no row view is passed.
        a.getListView().performItemClick(null, i, i);
        KeyboardHost.idle();
        return (Preference) a.getListView().getAdapter().getItem(i);
    }

    /** Taps a list preference's row, then the item at index in its dialog. */
    private static void choose(PreferenceActivity a, int keyId, int index) {
        tap(a, keyId);
        // index is a position in the latest dialog's list, so the dialog opened by tap must be the
        // most recent one.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
        KeyboardHost.idle();
    }

    private static void findSeekBars(View v, List<SeekBar> out) {
        if (v instanceof SeekBar) out.add((SeekBar) v);
        // Depth-first, so the bars are collected in layout order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findSeekBars(((ViewGroup) v).getChildAt(i), out);
    }
}

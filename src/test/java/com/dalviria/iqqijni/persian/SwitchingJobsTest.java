/*
 * Exercises the keyboard service through KeyboardHost by typing special key codes. It covers the
 * mic key from its tip dialog to a committed recognizer result, the language key cycle as it
 * follows the system locale and the English setting, the system picker and the app's own keyboard
 * list, and the hide key with its long press. Static app state is reset before and after every
 * test. ScreensTest's PickerShadow counts picker requests. One test puts a dynamic proxy in place
 * of the system's privileged operations so that a hide request comes back to the service.
 */
package com.dalviria.iqqijni.persian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.dalviria.iqqijni.persian.preference.SettingActivity;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/** Voice input, language and keyboard switching, and the hide key, each through IMEService. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ScreensTest.PickerShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchingJobsTest {
    /**
     * The application of the test that creates this instance; JUnit builds a new instance for each
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Static state the app keeps between services: the singleton's old Context and the chosen layout (the mic layout is left to no other test). */
    @Before
    @After
    public void fresh() throws Exception {
        // Runs both before and after each test. Zeroing KbdLayout undoes the layout chosen with
        // the layout key, so the next test starts on the first layout.
        KeyboardHost.freshInstall();
        Field f = SettingProvider.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        KeyboardFramwork.BaseKbdLayoutStyle.KbdLayout = 0;
    }

    @Test
    public void micKeyOpensVoiceKeyboardListsResultsAndCommitsThePickedOne() {
        KeyboardHost host = new KeyboardHost("email");
        host.type("code:-557", "code:-557"); // the layout key: qwerty, 12-key, then the layout with the mic
        host.type("code:-556");
        // With no recognizer installed, the mic key only shows a tip dialog, and its message is
        // checked.
        assertEquals(app.getString(R.string.com_dalviria_iqqijni_tip_voice_massage),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "Recognize";
        // Registering an activity for ACTION_RECOGNIZE_SPEECH makes a recognizer look installed,
        // so the next press must show the Cancel, mic and Done row.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        host.type("code:-556");
        assertTrue(host.keys(), host.keys().startsWith("Cancel code:-556 Done"));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello world", "yellow world")));
        // Results reach the service through the latest recognizer's shadow. After idling, the
        // essay list shows one row per result, here 2.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        KeyboardHost.idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(iqt.iqqi.inputmethod.Resource.R.id.iqqi_edit_essay_list);
        assertEquals(2, list.getAdapter().getCount());
        // The picked result must become the field's whole text.
        shadowOf(list).clickFirstItemContainingText("yellow world");
        assertEquals("yellow world", host.text());
    }

    @Test
    public void languageKeyCyclesEnabledLanguagesAndTheSystemAndAppImeListsOpen() {
        KeyboardHost host = new KeyboardHost("text");
        host.type("code:-555");
        assertTrue(host.keys().contains("q"));
        host.type("code:-555");
        assertTrue(host.keys().contains("ض"));
        Configuration config = app.getResources().getConfiguration(); // the system's locale becomes English
        config.setLocale(Locale.US);
        app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
        // The broadcast and idle let the service react. Starting a new text field then shows the
        // English layout.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        KeyboardHost.idle();
        host.startField("text");
        assertTrue(host.keys().contains("q"));
        PreferenceManager.getDefaultSharedPreferences(app).edit() // as IMEEnableActivity stores it
                .putBoolean(app.getString(R.string.com_dalviria_iqqijni_key_english_input), false).commit();
        // With English off, a single press from a new field reaches ض.
        host.startField("text");
        host.type("code:-555");
        assertTrue(host.keys().contains("ض"));

        ScreensTest.PickerShadow.pickerShown = 0;
        // A long press on the same key must ask for the system picker exactly once.
        host.type("long:code:-555");
        assertEquals(1, ScreensTest.PickerShadow.pickerShown);

        InputMethodInfo ours = new InputMethodInfo(app.getPackageName(), IMEService.class.getName(), "Persian", null);
        InputMethodInfo other = new InputMethodInfo("com.other.ime", "com.other.ime.Ime", "Other", null);
        // Two keyboards are enabled, but the logo's list must hold only this app's label, so the
        // other package is not shown.
        shadowOf(app.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Arrays.asList(other, ours));
        IMEController.getCandidateViewContainer().findViewById(R.id.service_candidate_logo).performClick();
        android.app.AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {ours.getServiceInfo().applicationInfo.loadLabel(app.getPackageManager())}, shadowOf(list).getItems());

        // code:-2 must show a page marked 1/2, code:-207 moves to 2/2, and code:-2 again returns
        // to the letters.
        host.type("code:-2");
        assertTrue(host.keys(), host.keys().contains("1/2"));
        host.type("code:-207");
        assertTrue(host.keys(), host.keys().contains("2/2"));
        host.type("code:-2");
        assertTrue(host.keys().contains("ض"));
        // Hiding the window must dismiss the list dialog too.
        host.service.hideWindow();
        assertFalse("the list goes with the keyboard", list.isShowing());
    }

    @Test
    public void hideKeyHidesTheKeyboardAndItsLongPressOpensSettings() throws Exception {
        KeyboardHost host = new KeyboardHost("text");
        // The long press must start SettingActivity.
        host.type("code:-2", "long:code:-1003");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        // Without this wiring the hide request never comes back to the service. With it, one press
        // hides the input view.
        systemHidesOnRequest(host.service);
        assertTrue(host.service.isInputViewShown());
        host.type("code:-1003");
        assertFalse(host.service.isInputViewShown());
    }

    /** The system's side of requestHideSelf: it tells the input method to hide, as for the back key. */
    private static void systemHidesOnRequest(IMEService service) throws Exception {
        // The interface is internal, so it is loaded by name. The proxy returns null for every
        // call.
        Class<?> ops = Class.forName("com.android.internal.inputmethod.IInputMethodPrivilegedOperations");
        Object system = Proxy.newProxyInstance(ops.getClassLoader(), new Class<?>[] {ops}, (proxy, m, args) -> {
            if (m.getName().equals("hideMySoftInput")) {
                ((CompletableFuture<?>) args[args.length - 1]).complete(null);
                service.onCreateInputMethodInterface().hideSoftInputWithToken(0, null, (IBinder) KeyboardHost.field(service, "mToken"), null);
            }
            return null;
        });
        // mPrivOps holds the service's operations holder, and its set method swaps in the proxy.
        Object privOps = KeyboardHost.field(service, "mPrivOps");
        Method set = privOps.getClass().getMethod("set", ops);
        set.invoke(privOps, system);
    }
}

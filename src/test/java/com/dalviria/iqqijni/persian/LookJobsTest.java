package com.dalviria.iqqijni.persian;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.dalviria.iqqijni.persian.IMEView.BaseCandidateViewContainer;
import com.dalviria.iqqijni.persian.feature.KeyboardZoom;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork;
import iqt.iqqi.inputmethod.Resource.KeySound;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;

/** Keyboard height (zoom overlay), skin switch list, and key sound, vibration and preview settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /** Where the settings screen stores (the default shared preferences). */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private KeyboardHost host;

    @Before
    public void start() {
        KeyboardHost.freshInstall();
        // SettingProvider keeps the first test's Context (and its preferences) in a static singleton.
        setStatic(SettingProvider.class, "mInstance", null);
        host = new KeyboardHost("text");
        // KeyboardFramwork reads the zoom rectangle through preferences it opened once, at class load.
        setStatic(KeyboardFramwork.class, "pre", prefs);
    }

    /** KeyboardFramwork and SettingProvider keep reading these preferences after this test: leave them empty. */
    @After
    public void clearSettings() {
        prefs.edit().clear().commit();
    }

    @Test
    public void keyboardZoomStoresChosenHeightAndRebuildsKeyboardWithIt() {
        int before = host.keyboardView().getKeyboard().getHeight();
        clickBarButton("mButtonZoom");
        PopupWindow popup = (PopupWindow) getStatic(DialogController.class, "mZoomPopupwindow");
        KeyboardZoom zoom = popup.getContentView().findViewById(R.id.com_dalviria_iqqijni_mask_touch);
        // The default rectangle: the keyboard's 55% of the 1280 px screen; its top edge dragged 200 px down, then OK.
        float x = (zoom.getStrX() + zoom.getEndX()) / 2, top = zoom.getStrY();
        assertEquals(1280 - 704, top, 1);
        drag(zoom, x, top + 2, top + 202);
        float width = zoom.getEndX() - zoom.getStrX();
        ((ViewGroup) zoom.getChildAt(0)).getChildAt(2).performClick();
        KeyboardHost.idle();
        assertFalse(popup.isShowing());
        int percent = (int) ((1280 - top - 200) / 1280 * 100);
        assertEquals(percent, prefs.getInt(app.getString(R.string.com_dalviria_iqqijni_para_keyboard_height_portrait), -1));
        // Rebuilt: keys (the keyboard less its candidate bar, a fixed share of it) shrink in that proportion,
        // and the keyboard takes the rectangle's width, which kept the keyboard's proportion.
        assertEquals(before * percent / 55.0, host.keyboardView().getKeyboard().getHeight(), 3);
        assertEquals(width, host.keyboardView().getKeyboard().getMinWidth(), 10);
    }

    @Test
    public void skinSwitchListAppliesChosenSkin() {
        int before = keyPixel(host.keyboardView());
        clickBarButton("mButtonSkinChange");
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Rose pink", list.getItems()[1].toString());
        list.clickOnItem(1);
        KeyboardHost.idle();
        assertEquals("1", prefs.getString(app.getString(R.string.com_dalviria_iqqijni_key_key_skin_effect), null));
        assertNotEquals(before, keyPixel(host.keyboardView()));
    }

    @Test
    public void keySoundVibrationAndPreviewFollowTheSettings() {
        SoundPool pool = (SoundPool) getStatic(KeySound.class, "mSoundPool");
        int keySound = iqt.iqqi.inputmethod.Resource.R.raw.iqqi_keysound;
        shadowOf(pool).notifyResourceLoaded(keySound, true); // the pool finishes loading, as a device's does later
        // The device's system sound is on (a muted system stream silences key sounds).
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_SYSTEM, 5, 0);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        for (boolean on : new boolean[] { true, false }) {
            prefs.edit().putString(app.getString(R.string.com_dalviria_iqqijni_key_key_sounds_effect), on ? "1" : "0")
                    .putBoolean(app.getString(R.string.com_dalviria_iqqijni_key_key_vibrate_effect), on)
                    .putBoolean(app.getString(R.string.com_dalviria_iqqijni_key_key_preview_effect), !on).commit();
            shadowOf(pool).clearPlayed();
            ShadowVibrator.reset();
            host.startField("text"); // the next field reads the settings
            host.type("ب");
            assertEquals(on, shadowOf(pool).wasResourcePlayed(keySound));
            assertEquals(on ? 25 : 0, shadowOf(vibrator).getMilliseconds());
            assertEquals(!on, host.keyboardView().isPreviewEnabled());
        }
    }

    /** The candidate bar's own click handler, for a function button this product leaves out of the bar. */
    private static void clickBarButton(String name) {
        View bar = IMEController.getCandidateViewContainer();
        if (KeyboardHost.field(bar, name) == null) setField(bar, BaseCandidateViewContainer.class, name, new ImageButton(bar.getContext()));
        ((View.OnClickListener) KeyboardHost.field(bar, "mOnClickListener")).onClick((View) KeyboardHost.field(bar, name));
        KeyboardHost.idle();
    }

    private static void drag(View view, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** The keyboard as drawn: a pixel of the first key's face, below its top edge. */
    private static int keyPixel(KeyboardView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Keyboard.Key key = view.getKeyboard().getKeys().get(0);
        return bitmap.getPixel(key.x + key.width / 2 + view.getPaddingLeft(), key.y + 3 + view.getPaddingTop());
    }

    private static Object getStatic(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) {
        setField(null, c, name, value);
    }

    private static void setField(Object target, Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}

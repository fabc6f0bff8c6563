package com.dalviria.iqqijni.persian;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The host's part, as Android does it: starts IMEService through its lifecycle for an editor of a
 * given kind, touches keys and candidates the way a finger does, and reads back the editor and the
 * candidate bar. Used by the tests and by the start command (Start).
 */
public class KeyboardHost {
    public final ServiceController<IMEService> controller;
    public final IMEService service;
    public final EditText editor;

    /** The app's data directory, as the code names it. */
    public static final File DATA = new File("/data/data/com.dalviria.iqqijni.persian");

    /** A fresh install: the engine's learned words and keys are gone. */
    public static void freshInstall() {
        File[] files = DATA.listFiles();
        if (files != null) for (File f : files) if (f.isFile()) f.delete();
    }

    /** kind: text, email, url, number, date, phone, password. */
    public static int inputType(String kind) {
        switch (kind) {
            case "email": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case "url": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case "password": return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case "number": return InputType.TYPE_CLASS_NUMBER;
            case "date": return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
            case "phone": return InputType.TYPE_CLASS_PHONE;
            default: return InputType.TYPE_CLASS_TEXT;
        }
    }

    public KeyboardHost(String kind) {
        controller = Robolectric.buildService(IMEService.class).create();
        service = controller.get();
        editor = new EditText(RuntimeEnvironment.getApplication());
        // The editor sits in an app's focused window, so key events the IME sends reach it.
        org.robolectric.android.controller.ActivityController<android.app.Activity> app =
                Robolectric.buildActivity(android.app.Activity.class).setup();
        app.get().setContentView(editor);
        editor.requestFocus();
        app.windowFocusChanged(true);
        attachWindowToken(service);
        startField(kind);
    }

    /** What the system does in attachToken: the input window gets its token (no display areas here). */
    private static void attachWindowToken(IMEService service) {
        try {
            android.os.IBinder token = new android.os.Binder();
            Object window = field(service, "mWindow");
            java.lang.reflect.Method setToken = window.getClass().getDeclaredMethod("setToken", android.os.IBinder.class);
            setToken.setAccessible(true);
            setToken.invoke(window, token);
            Field f = android.inputmethodservice.InputMethodService.class.getDeclaredField("mToken");
            f.setAccessible(true);
            f.set(service, token);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** What the system's showSoftInput does: the service is asked to show its input, then its window shows. */
    public void showSoftInput() {
        try {
            java.lang.reflect.Method ask = android.inputmethodservice.InputMethodService.class
                    .getDeclaredMethod("dispatchOnShowInputRequested", int.class, boolean.class);
            ask.setAccessible(true);
            if ((Boolean) ask.invoke(service, InputMethod.SHOW_EXPLICIT, false)) service.showWindow(true);
            // The window frames the candidate area by the visibility the service asked for while its
            // views were being made (on a device, the next show of the window does this).
            service.setExtractViewShown(false);
            service.setExtractViewShown(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Focuses the editor as a field of the given kind: onStartInput, then onStartInputView. */
    public void startField(String kind) {
        startField(inputType(kind));
    }

    public void startField(int inputType) {
        editor.setInputType(inputType);
        EditorInfo info = new EditorInfo();
        InputConnection ic = editor.onCreateInputConnection(info);
        info.packageName = "com.example.editor";
        service.onCreateInputMethodInterface().startInput(ic, info);
        showSoftInput();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public KeyboardView keyboardView() {
        return IMEController.getKeyboardView();
    }

    /** Lets the input window lay its views out, so keys and candidates have their places. */
    public void layout() {
        idle();
    }

    /** The input window's root view. */
    public View window() {
        View root = IMEController.getInputViewContainer();
        while (root.getParent() instanceof View) root = (View) root.getParent();
        return root;
    }

    public Keyboard.Key findKey(String token) {
        Keyboard keyboard = keyboardView().getKeyboard();
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (token.startsWith("code:")) {
                if (key.codes[0] == Integer.parseInt(token.substring(5))) return key;
            } else if (key.label != null && token.contentEquals(key.label)) {
                return key;
            }
        }
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (token.length() == 1 && key.codes[0] == token.charAt(0)) return key;
        }
        throw new IllegalArgumentException("no key " + token + " on " + keys());
    }

    public String keys() {
        StringBuilder sb = new StringBuilder();
        for (Keyboard.Key key : keyboardView().getKeyboard().getKeys()) {
            sb.append(key.label != null ? key.label : ("code:" + key.codes[0])).append(' ');
        }
        return sb.toString().trim();
    }

    /** A touch down and up at the key's place; held past the long-press time when asked. */
    public void press(String token, boolean longPress) {
        layout();
        KeyboardView view = keyboardView();
        Keyboard.Key key = findKey(token);
        float x = key.x + key.width / 2f + view.getPaddingLeft();
        float y = key.y + key.height / 2f + view.getPaddingTop();
        touch(view, x, y, longPress ? 1000 : 50);
    }

    public static void touch(View view, float x, float y, long holdMs) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        frame(view);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMs));
        long up = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Presses each token: a key label, code:N, long:TOKEN (long press) or cand:TEXT (a candidate). */
    public void type(String... tokens) {
        for (String t : tokens) {
            if (t.startsWith("cand:")) touchCandidate(t.substring(5));
            else if (t.startsWith("long:")) press(t.substring(5), true);
            else press(t, false);
        }
    }

    /** Draws the view as the screen's next frame would. */
    public static void frame(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    public View candidateView() {
        return (View) IMEController.getCandidateView();
    }

    @SuppressWarnings("unchecked")
    public List<CharSequence> candidates() {
        return (List<CharSequence>) field(candidateView(), "mSuggestions");
    }

    public void touchCandidate(String text) {
        layout();
        View view = candidateView();
        frame(view);
        List<CharSequence> words = candidates();
        int i = 0;
        while (i < words.size() && !words.get(i).toString().equals(text)) i++;
        if (i == words.size()) throw new IllegalArgumentException("no candidate " + text + " in " + words);
        int[] x = (int[]) field(view, "mWordX");
        int[] w = (int[]) field(view, "mWordWidth");
        float at = x[i] + w[i] / 2f - view.getScrollX();
        touch(view, IMEController.needReverseCandidateOnThisIME() ? view.getWidth() - at : at, view.getHeight() / 2f, 50);
    }

    public String text() {
        return editor.getText().toString();
    }

    public String report() {
        return "editor: [" + text() + "]  candidates: " + candidates();
    }

    /** Saves a view as drawn (needs native graphics) as a PNG. */
    public static void savePng(View view, File file) throws Exception {
        idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static Object field(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}

package com.dalviria.iqqijni.persian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command: boots the app in Robolectric and either starts the keyboard (IMEService) for
 * an editor and types the given keys, or opens one of the app's screens. System properties:
 * field (text, email, url, number, date, phone, password), keys (space-separated: a key label,
 * code:N, long:KEY for a long press, cand:TEXT to touch a candidate), settings (key=value,...
 * stored in the app's default preferences as the settings screen stores them), screen (an
 * Activity class name of the app, instead of the keyboard), png (where the picture goes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The licence and cloud servers' addresses point at this machine, where nothing answers.
        System.setProperty("iqqi.license.server", "http://127.0.0.1:9");
        System.setProperty("iqqi.cloud.server", "http://127.0.0.1:9");
        Context app = RuntimeEnvironment.getApplication();
        storeSettings(app, System.getProperty("settings", ""));
        File png = new File(System.getProperty("png", "target/start.png"));
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            System.setProperty("robolectric.bindRealServices", "true"); // the app's own services run when bound
            openScreen(app, screen, png);
            return;
        }
        KeyboardHost host = new KeyboardHost(System.getProperty("field", "text"));
        System.out.println("keys: " + host.keys());
        System.out.println(host.report());
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (key.isEmpty()) continue;
            host.type(key);
            System.out.println("after " + key + ": " + host.report());
        }
        KeyboardHost.savePng(host.window(), png);
        System.out.println("saved " + png.getAbsolutePath());
    }

    /** Values are stored as the settings screen stores them: true/false as booleans, the rest as strings. */
    static void storeSettings(Context app, String settings) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
        for (String pair : settings.split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq).trim(), value = pair.substring(eq + 1).trim();
            if (value.equals("true") || value.equals("false")) editor.putBoolean(key, Boolean.parseBoolean(value));
            else editor.putString(key, value);
        }
        editor.commit();
    }

    /** extras (name=value,...; name:int=N for an int, name:uri=PATH for a file Uri) go on the screen's Intent, as the app sends them. */
    static void openScreen(Context app, String screen, File png) throws Exception {
        Class<?> c = Class.forName(screen.contains(".") ? screen : findActivity(app, screen));
        Intent intent = new Intent(app, c);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String name = pair.substring(0, eq).trim(), value = pair.substring(eq + 1).trim();
            if (name.endsWith(":int")) intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
            else if (name.endsWith(":uri")) intent.putExtra(name.substring(0, name.length() - 4), android.net.Uri.fromFile(new File(value)));
            else intent.putExtra(name, value);
        }
        Activity activity = (Activity) Robolectric.buildActivity(c.asSubclass(Activity.class), intent).setup().get();
        KeyboardHost.idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + c.getName() + ": " + activity.getTitle());
        printTexts(root);
        KeyboardHost.savePng(root, png);
        System.out.println("saved " + png.getAbsolutePath());
    }

    static String findActivity(Context app, String simpleName) throws Exception {
        for (android.content.pm.ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            if (a.name.endsWith("." + simpleName)) return a.name;
        }
        throw new IllegalArgumentException("no activity " + simpleName);
    }

    static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}

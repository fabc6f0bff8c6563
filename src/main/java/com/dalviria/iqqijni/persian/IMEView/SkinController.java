/*
 * Applies the app's keyboard skin to a KeyboardViewFramework by writing private fields of the
 * platform android.inputmethodservice.KeyboardView through reflection. The constructor resolves
 * the Field handles once and keeps them as shared state. setCurrentSkinOnKeyboardView then chooses
 * a skin from CommonConfig flags and CommonConfig.KEYBOARD_SKIN_VALUE. It writes text sizes, key
 * background, text color, popup layout and shadow radius, and hands the key preview popup to
 * setKeyPreviewLayout. Every path that finishes without an exception ends with
 * IMEServiceInfo.setKeyboardView. The passed view must be a KeyboardView instance; otherwise
 * Field.set throws IllegalArgumentException, which is caught and printed.
 */
package com.dalviria.iqqijni.persian.IMEView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalviria.iqqijni.persian.R;
import com.dalviria.iqqijni.persian.feature.ExternalSkinInfo;
import com.dalviria.iqqijni.persian.preference.SettingProvider;

import iqt.iqqi.inputmethod.Resource.AdjustDrawable;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardViewFramework;
import iqt.iqqi.inputmethod.Resource.Config.CommonConfig;
import iqt.iqqi.inputmethod.Resource.IMEServiceInfo;
import iqt.iqqi.inputmethod.Resource.IQQIPathOperator;
import iqt.iqqi.inputmethod.Resource.iqlog;

import java.io.File;
import java.lang.reflect.Field;

/**
 * オリジナルのSkinを適用するクラス.
 * 各KeyboardViewクラスのフィールド情報に対して、オリジナルの設定値を適用する.
 */
public class SkinController {
    /**
     * Log tag, used only by the iqlog call at the start of setCurrentSkinOnKeyboardView.
     */
    private final String TAG = SkinController.class.getSimpleName();

    /** コンテキスト. */
    private Context mContext;

    /** ReflectionMemo フィールド : KeyboardView の mKeyTextSize. */
    private Field mKeyTextSize;
    /** ReflectionMemo フィールド : KeyboardView の mLabelTextSize. */
    private Field mLabelTextSize;
    /** ReflectionMemo フィールド : KeyboardView の mKeyTextColor. */
    private Field mKeyTextColor;
    /** ReflectionMemo フィールド : KeyboardView の mKeyBackground. */
    private Field mKeyBackground;

    /** ReflectionMemo フィールド : KeyboardView の mPreviewHeight. */
    private Field mKeyPreviewHeight;
    /** ReflectionMemo フィールド : KeyboardView の mPreviewText. */
    private Field mKeyPreviewTextView;
    /** ReflectionMemo フィールド : KeyboardView の mPreviewTextSizeLarge. */
    private Field mKeyPreviewTextSizeLarge;
    /** ReflectionMemo フィールド : KeyboardView の mPreviewPopup. */
    private Field mPreviewPopup;
    /** ReflectionMemo フィールド : KeyboardView の mPopupLayout. */
    private Field mPopupLayout;
    /** ReflectionMemo フィールド : KeyboardView の mShadowRadius. */
    private Field mShadowRadius;

    /**
     * コンストラクタ.
     * @param context
     *            コンテキスト
     */
    public SkinController(Context context) {
        // The context is kept for inflating preview layouts, reading resources and orientation,
        // building PopupWindows and opening default SharedPreferences in the methods below.
        mContext = context;

        /*
         * KeyboardView の各フィールドに対するリフレクション情報（Field オブジェクト）の取得.
         */
        try {
            // The class is looked up by its fully qualified platform name, so the private fields
            // resolved below are the framework's own KeyboardView fields, not fields of any
            // subclass.
            Class<?> cls = Class.forName("android.inputmethodservice.KeyboardView");
            try {
                // These lookups run in this order inside one try. If a name is not found, that
                // field and every field after it stay null, and setCurrentSkinOnKeyboardView then
                // applies no skin.
                mKeyTextSize = cls.getDeclaredField("mKeyTextSize");
                mKeyTextSize.setAccessible(true);

                mLabelTextSize = cls.getDeclaredField("mLabelTextSize");
                mLabelTextSize.setAccessible(true);

                mKeyTextColor = cls.getDeclaredField("mKeyTextColor");
                mKeyTextColor.setAccessible(true);

                mKeyBackground = cls.getDeclaredField("mKeyBackground");
                mKeyBackground.setAccessible(true);

                mKeyPreviewHeight = cls.getDeclaredField("mPreviewHeight");
                mKeyPreviewHeight.setAccessible(true);

                mKeyPreviewTextView = cls.getDeclaredField("mPreviewText");
                mKeyPreviewTextView.setAccessible(true);

                mKeyPreviewTextSizeLarge = cls.getDeclaredField("mPreviewTextSizeLarge");
                mKeyPreviewTextSizeLarge.setAccessible(true);

                mPreviewPopup = cls.getDeclaredField("mPreviewPopup");
                mPreviewPopup.setAccessible(true);

                mPopupLayout = cls.getDeclaredField("mPopupLayout");
                mPopupLayout.setAccessible(true);

                mShadowRadius = cls.getDeclaredField("mShadowRadius");
                mShadowRadius.setAccessible(true);
            } catch (NoSuchFieldException e) {
                // A missing field is only printed. The object is still built, and the remaining
                // handles stay null; callers detect this through the null check on mShadowRadius.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            // If the platform class itself is absent, every handle stays null and skinning is
            // skipped in the same way.
            e.printStackTrace();
        }
    }

    /**
     * KeyboardViewのキーポップアップのレイアウトを変更.
     * @param keyboardView
     *         KeyboardViewFramework オブジェクト
     * @param viewId
     *         View Id
     * @param height
     *         ポップアップの高さ(dip)
     */
    private void setKeyPreviewLayout(KeyboardViewFramework keyboardView, int viewId, int height) {
        // Inflates a preview TextView, converts the dip height to pixels, and swaps it together
        // with a new PopupWindow into the view's preview fields. The new popup replaces whatever
        // popup the view held before.
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means the layout's own root must be a TextView, or the
            // cast throws ClassCastException, which no catch here handles.
            TextView textView = (TextView)layoutInflater.inflate(viewId, null);

            // Uses the system display density, not the context's. Example: 80 dip at density 2.0
            // gives 160 px, and 100 dip at density 1.5 gives 150 px; the cast truncates any
            // fraction.
            int realHeight = (int)(height * Resources.getSystem().getDisplayMetrics().density);

            try {
                mKeyPreviewTextView.set(keyboardView, textView);
                // getTextSize returns pixels as a float, so the large preview text size follows
                // whatever size the inflated layout declares, truncated to an int.
                mKeyPreviewTextSizeLarge.set(keyboardView, (int)textView.getTextSize());
                mKeyPreviewHeight.set(keyboardView, realHeight);

                // The popup is built only after the three field writes above succeed. If one of
                // them fails, the view may keep the new TextView while still holding its old
                // popup.
                PopupWindow mKeyPreviewPopup = new PopupWindow(mContext);
                mKeyPreviewPopup.setContentView(textView);
                // With a null background, only the inflated TextView's own drawable shows around
                // the preview. The popup is made non-touchable so it does not take key presses
                // away from the keyboard.
                mKeyPreviewPopup.setBackgroundDrawable(null);
                mKeyPreviewPopup.setTouchable(false);
                mPreviewPopup.set(keyboardView, mKeyPreviewPopup);
            } catch (IllegalArgumentException e) {
                // Reflection failures are printed and swallowed, so the caller carries on as
                // though the preview had been set.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
    }

    /**
     * アプリ内の独自実装の KeyboardView Class に対して、オリジナルのリソースを適用する.
     * @param keyboardView
     *         KeyboardViewFramework クラス
     */
    public void setCurrentSkinOnKeyboardView(KeyboardViewFramework keyboardView) {
        // Before the try, the default candidate height string is parsed; a value that is not a
        // decimal integer makes Integer.parseInt throw NumberFormatException, which escapes to the
        // caller because it is outside the try.
        iqlog.i(TAG, "setCurrentSkinOnKeyboardView()");

        // mShadowRadius is looked up last, so it is null whenever any field lookup failed. In that
        // case no skin is applied and the view is only registered.
        if (mShadowRadius == null) {
            // The view is still registered with IMEServiceInfo so the rest of the IME can reach
            // it, even though it keeps the framework's default look.
            IMEServiceInfo.setKeyboardView(keyboardView);
            return;
        }

        /** 候補ビューのデフォルトの高さを取得. */
        int height = Integer.parseInt(SettingProvider.getInstance(mContext).getHashMap().get("candidate_view_default_height"));

        // Key text is 42% and label text 35% of the candidate height, both truncated. For example,
        // height 90 gives a key size of 37 (from 37.8) and a label size of 31 (from 31.5). Any
        // exception caught at the end of this try skips the final IMEServiceInfo.setKeyboardView
        // call.
        try {
            /* Keyの文字サイズ. */
            mKeyTextSize.set(keyboardView, (int)(height * 0.42));
            /* Labelの文字サイズ. */
            mLabelTextSize.set(keyboardView, (int)(height * 0.35));

            /*
             * キーボードカスタマイズ版のリソースセットアップ.(カスタマイズ版があれば・・)
             */
            if (CommonConfig.SUPPORT_KEYBOARD_CUSTOME_ONLY) {
                // The custom-only flags are checked before KEYBOARD_SKIN_VALUE, so when either
                // vendor flag is set, the chosen skin value is ignored entirely.
                if (CommonConfig.SUPPORT_LENOVO) {
                    mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_lenovo));
                    mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_lenovo_key_text_color));
                    mPopupLayout.set(keyboardView, R.layout.iqqi_kbd_lenovo_popup_keyboard);
                    mShadowRadius.set(keyboardView, 0.0f);

                    setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);
                    // Background is set after the preview layout here; each vendor branch returns
                    // early and never reaches the shared setup before the switch.
                    keyboardView.setBackgroundResource(R.color.iqqi_keyboard_background);

                    /* KeyboardViewの設定. */
                    IMEServiceInfo.setKeyboardView(keyboardView);

                    // Returning here skips the generic popup layout, shadow and background reset
                    // further down, so this branch must set all of them itself, as it does.
                    return;
                } else if (CommonConfig.SUPPORT_HISENSE) {
                    mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_hisense));
                    mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_hisense_key_text_color));
                    mPopupLayout.set(keyboardView, R.layout.iqqi_kbd_popup_keyboard);
                    mShadowRadius.set(keyboardView, 0.0f);

                    setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);
                    keyboardView.setBackgroundResource(R.color.iqqi_keyboard_background);

                    /* KeyboardViewの設定. */
                    IMEServiceInfo.setKeyboardView(keyboardView);

                    return;
                }
            }

            /*
             * リモートモードのリソースブレーク対応.
             */
            if (CommonConfig.KEYBOARD_SKIN_VALUE == 9999) {
                // Value 9999 selects remote mode. This branch and the negative-value branch below
                // do not write mPopupLayout, so the view keeps whatever popup layout it had
                // before.
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_translucent));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));
                mShadowRadius.set(keyboardView, 3.0f);

                /* キー選択時のポップアップ設定. */
                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                /* リモートモード 背景設定. */
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // The container from IMEServiceInfo is cast to BaseKeyboardViewContainer,
                    // which supplies ready-made landscape and portrait drawables. A container of
                    // another type throws ClassCastException, which is not caught here.
                    Drawable drawable_land = ((BaseKeyboardViewContainer)IMEServiceInfo.getKeyboardViewContainer()).getRemoteModeLandscape();
                    keyboardView.setBackgroundDrawable(drawable_land);
                } else {
                    Drawable drawable_port = ((BaseKeyboardViewContainer)IMEServiceInfo.getKeyboardViewContainer()).getRemoteModePortrait();
                    keyboardView.setBackgroundDrawable(drawable_port);
                }

                /* KeyboardViewの設定. */
                IMEServiceInfo.setKeyboardView(keyboardView);

                /* リモートモードのリソースブレークは、この時点で終了. */
                return;
            } else

            /*
             * 外部スキンのリソースブレーク対応.
             */
            if (CommonConfig.KEYBOARD_SKIN_VALUE < 0) {
                // Negative skin values mean an external skin. Key setup matches remote mode, and
                // only the background source differs.
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_translucent));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));
                mShadowRadius.set(keyboardView, 3.0f);

                /* キー選択時のポップアップ設定. */
                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                /* 外部スキン 背景設定. */
                String currentExternalName = ExternalSkinInfo.getCurrentSkinName();
                // With no current external skin name, the fixed fallback drawable is used instead
                // of a file.
                if (currentExternalName != null) {
                    //カレントのキーボード背景画像を取得.
                    String pathName = mContext.getString(R.string.com_dalviria_iqqijni_para_background_pathImage);

                    // fileName is chosen by orientation so that landscape and portrait each read
                    // their own image from the external skin's folder.
                    String fileName = null;

                    IQQIPathOperator pathOperator = new IQQIPathOperator();

                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The path is built from the external storage root, the configured
                        // background path string, the skin-effect title string, the package name,
                        // the literal External, the skin name and the orientation folder.
                        fileName = pathOperator.getFilePath(Environment.getExternalStorageDirectory().toString(),
                                pathName,
                                mContext.getString(R.string.com_dalviria_iqqijni_title_key_skin_effect),
                                "com.dalviria.iqqijni.persian",
                                "External",
                                currentExternalName,
                                "Landscape");
                    } else {
                        fileName = pathOperator.getFilePath(Environment.getExternalStorageDirectory().toString(),
                                pathName,
                                mContext.getString(R.string.com_dalviria_iqqijni_title_key_skin_effect),
                                "com.dalviria.iqqijni.persian",
                                "External",
                                currentExternalName,
                                "Portrait");
                    }

                    // Only existence is checked. Drawable.createFromPath returns null for a file
                    // it cannot decode, and passing that null leaves the view with no background.
                    File file = new File(fileName);

                    if (file.exists()) {
                        keyboardView.setBackgroundDrawable(Drawable.createFromPath(fileName));
                    } else {
                        keyboardView.setBackgroundResource(R.drawable.iqqi_special_topic_going_landscape);
                    }
                } else {
                    // The same fallback resource is used for both orientations, both here and when
                    // the file is missing.
                    keyboardView.setBackgroundResource(R.drawable.iqqi_special_topic_going_landscape);
                }

                /* KeyboardViewの設定. */
                IMEServiceInfo.setKeyboardView(keyboardView);

                /* 外部スキンのリソースブレークは、この時点で終了. */
                return;
            } else {
                // Reached only for non-negative values other than 9999. These lines set the
                // defaults that every built-in style starts from, and the switch below overrides
                // them case by case.
                mPopupLayout.set(keyboardView, R.layout.iqqi_kbd_popup_keyboard);

                // Most built-in styles keep this zero shadow. USER_IMAGE and USER_COLOR set it
                // back to 3.0 in their cases.
                mShadowRadius.set(keyboardView, 0.0f);
                // Cases that set no background of their own, such as BLACK or PINK, keep this
                // color background.
                keyboardView.setBackgroundResource(R.color.iqqi_keyboard_background);
            }

            /*
             * 内部スキンのリソースブレーク対応.
             */
            switch (CommonConfig.SkinStyle.valueOf(CommonConfig.KEYBOARD_SKIN_VALUE)) {
            // Each case sets a key background drawable and text color, then the preview layout.
            // The skin value is mapped to a style with SkinStyle.valueOf.
            case BLACK:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                break;

            // Same as BLACK except for the key background drawable.
            case PINK:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_pink));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                break;

            case BLUE:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_blue));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                break;

            case GRAY:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_gray));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                break;

            // This case, HALLOWEEN and MIDDLE_EASTERN pick a background image by orientation and
            // wrap the bitmap returned by AdjustDrawable.adjusResourceDrawable in a
            // BitmapDrawable.
            case TAIPEI_101:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_translucent));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                /* 特設ステージ 背景設定. */
                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    keyboardView.setBackgroundDrawable(
                            new BitmapDrawable(AdjustDrawable.adjusResourceDrawable(R.drawable.iqqi_special_topic_taipei_landscape)));
                } else {
                    keyboardView.setBackgroundDrawable(
                            new BitmapDrawable(AdjustDrawable.adjusResourceDrawable(R.drawable.iqqi_special_topic_taipei_portrait)));
                }

                break;

            // This style uses its own preview layout with a taller preview of 100 dip instead of
            // 80.
            case HALLOWEEN:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_translucent));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                /* キー選択時のポップアップ設定. */
                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview_halloween, 100);

                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    keyboardView.setBackgroundDrawable(
                            new BitmapDrawable(AdjustDrawable.adjusResourceDrawable(R.drawable.iqqi_special_topic_halloween_landscape)));
                } else {
                    keyboardView.setBackgroundDrawable(
                            new BitmapDrawable(AdjustDrawable.adjusResourceDrawable(R.drawable.iqqi_special_topic_halloween_portrait)));
                }

                break;

            case MIDDLE_EASTERN:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_translucent));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    keyboardView.setBackgroundDrawable(
                            new BitmapDrawable(AdjustDrawable.adjusResourceDrawable(R.drawable.iqqi_special_topic_middle_eastern_landscape)));
                } else {
                    keyboardView.setBackgroundDrawable(
                            new BitmapDrawable(AdjustDrawable.adjusResourceDrawable(R.drawable.iqqi_special_topic_middle_eastern_portrait)));
                }

                break;

            // This style uses its own text color and replaces the color background with a drawable
            // resource.
            case XIAOMI:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_xiaomi));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_xiaomi_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                keyboardView.setBackgroundResource(R.drawable.iqqi_background_xiaomi);

                break;

            // Overrides the popup layout set before the switch, but keeps the zero shadow and the
            // color background.
            case LENOVO:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_lenovo));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_lenovo_key_text_color));
                mPopupLayout.set(keyboardView, R.layout.iqqi_kbd_lenovo_popup_keyboard);

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                break;

            // A user-chosen image: the path is built from the background-image preference strings,
            // with a separate file name for each orientation.
            case USER_IMAGE:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_translucent));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));
                mShadowRadius.set(keyboardView, 3.0f);

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                //カレントのキーボード背景画像を取得.
                String pathName = mContext.getString(R.string.com_dalviria_iqqijni_para_background_pathImage);

                String fileName = null;

                IQQIPathOperator pathOperator = new IQQIPathOperator();

                if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Unlike the external-skin path, no skin name or orientation folder is passed;
                    // the orientation is carried by the file-name string resource.
                    fileName = pathOperator.getFilePath(Environment.getExternalStorageDirectory().toString(),
                            pathName,
                            mContext.getString(R.string.iqqi_preference_para_skin_backgroud),
                            "com.dalviria.iqqijni.persian",
                            mContext.getString(R.string.com_dalviria_iqqijni_key_background_image_landscape));
                } else {
                    fileName = pathOperator.getFilePath(Environment.getExternalStorageDirectory().toString(),
                            pathName,
                            mContext.getString(R.string.iqqi_preference_para_skin_backgroud),
                            "com.dalviria.iqqijni.persian",
                            mContext.getString(R.string.com_dalviria_iqqijni_key_background_image_portrait));
                }

                File userFile = new File(fileName);

                // As with external skins, a missing file falls back to the fixed drawable. A file
                // that exists but cannot be decoded gives a null background.
                if (userFile.exists()) {
                    keyboardView.setBackgroundDrawable(Drawable.createFromPath(fileName.toString()));
                } else {
                    keyboardView.setBackgroundResource(R.drawable.iqqi_special_topic_going_landscape);
                }

                break;

            // A user-chosen color is shown through a transparent key background, so the view's
            // background color is what shows behind the keys.
            case USER_COLOR:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_transparent));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));
                mShadowRadius.set(keyboardView, 3.0f);

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                // The color is read from default SharedPreferences as an int. White is used when
                // nothing has been stored under the key.
                int backgroudColor = sharedPreferences.getInt(mContext.getString(R.string.com_dalviria_iqqijni_key_background_color), Color.WHITE);
                keyboardView.setBackgroundColor(backgroudColor);

                break;

            // This style and the ones below it each pair their own key background with a specific
            // preview layout and height.
            case COWBOY:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_cowboy));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview_cowboy, 80);

                break;

            case ANDROID_L:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_android_l));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview_android_l, 80);

                keyboardView.setBackgroundResource(R.drawable.iqqi_btn_android_l_normal);

                break;

            case YELLOW:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_yellow));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                break;

            case ROYAL_BLUE:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_royalblue));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                break;

            case PURPLE:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_purple));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview_valentine, 100);

                break;

            case AWFUL:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_halloween));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                // This preview is 300 dip tall, far taller than the 80 or 100 used elsewhere, so
                // it takes up much more of the screen.
                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview_halloween_awful, 300);

                break;

            // This style uses the portrait background resource in both orientations.
            case SPCEIAL_TOPIC:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground_translucent));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 100);

                keyboardView.setBackgroundResource(R.drawable.iqqi_special_topic_going_portrait);

                break;

            // Styles without a case of their own fall back to the same setup as BLACK.
            default:
                mKeyBackground.set(keyboardView, mContext.getResources().getDrawable(R.xml.iqqi_btn_keybackground));
                mKeyTextColor.set(keyboardView, mContext.getResources().getColor(R.color.iqqi_keyboard_key_text_color));

                setKeyPreviewLayout(keyboardView, R.layout.iqqi_kbd_keypreview, 80);

                break;
            }

            /* KeyboardViewの設定. */
            IMEServiceInfo.setKeyboardView(keyboardView);
        } catch (IllegalArgumentException e) {
            // Any of these exceptions ends skinning part way, with some fields already written,
            // and the view is not passed to IMEServiceInfo.setKeyboardView.
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

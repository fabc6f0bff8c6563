/*
 * Builds keyboard XMLs with android.inputmethodservice.Keyboard and checks what the key listeners
 * rely on. has collects the primary code of each key and asserts per-key rules: an enter icon, an
 * icon-only shift key and labels on the 12-key letter keys. It also requires every expected code
 * and allows at most one space key. The main test asks the English and Persian switchers for the
 * XML of each layout style in three modes, then checks fixed XML ids for smart-TV, symbol,
 * toolbox, phone and voice pages. The layout style is a static setting, so it is set back to 0 in
 * finally.
 */
package iqt.iqqi.inputmethod.Resource;

import static org.junit.Assert.*;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import iqt.iqqi.inputmethod.Resource.BaseClass.KeyboardFramwork.BaseKbdLayoutStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Every keyboard XML loads through android.inputmethodservice.Keyboard, by the ids of the library's
 * own R classes and the layouts the switchers resolve, and carries the codes its listener switches on.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardsTest {
  private final Context ctx = RuntimeEnvironment.getApplication();

  /**
   * Concatenates the arrays in order and keeps duplicates, which does no harm because has only
   * tests membership.
   */
  private static int[] join(int[]... parts) {
    return java.util.Arrays.stream(parts).flatMapToInt(java.util.Arrays::stream).toArray();
  }

  /**
   * Codes 48 to 57, the characters '0' to '9'.
   */
  private static final int[] DIGITS = IntStream.rangeClosed('0', '9').toArray();
  private static final int[] EN_ALPHA = join(IntStream.rangeClosed('a', 'z').toArray(), DIGITS,
      new int[] {-1, -5, -2, -555, -557, 32, 10, 46});
  /**
   * One code point per letter of the string, so each of these letters must have a key.
   */
  private static final int[] FA_ALPHA = join("ضصثقفغعهخحجشسیبلاتنمکگظطژزرذدپوچ".codePoints().toArray(),
      new int[] {-5, -2, -555, 32, 10, 46});
  /**
   * 97, 100, 103, 106, 109, 112, 116 and 119 are 'a', 'd', 'g', 'j', 'm', 'p', 't' and 'w'; has
   * finds the 12-key letter keys by these codes.
   */
  private static final int[] TWELVE = {-120, 97, 100, 103, 106, 109, 112, 116, 119, -121, -123, -122, -5, 32, 10};
  private static final int[] SYMBOLS = {-207, -2, -1003, -5, 32, 10, 44, 46};

  /** Loads the keyboard in the mode and checks the codes; returns them. */
  private List<Integer> has(int xml, int mode, int... expected) {
    String name = ctx.getResources().getResourceEntryName(xml);
    List<Integer> codes = new ArrayList<>();
    for (Keyboard.Key k : new Keyboard(ctx, xml, mode).getKeys()) {
      // Only codes[0] is recorded, so a key is matched by its first code and its extra codes do
      // not count.
      codes.add(k.codes[0]);
      // setImeOptions clears the enter key's label, so it shows its icon only
      if (k.codes[0] == 10) assertNotNull(name + " enter icon", k.icon);
      // a long press on a label-less shift key locks caps (BaseKeyboardView)
      if (k.codes[0] == -1) assertTrue(name + " shift", k.label == null && k.icon != null);
      // _12KEY_ToUpperCase/ToLowerCase relabel these keys
      if (IntStream.of(97, 100, 103, 106, 109, 112, 116, 119).anyMatch(c -> c == k.codes[0]))
        assertNotNull(name + " label of " + k.codes[0], k.label);
    }
    for (int c : expected) assertTrue(name + " (mode " + mode + ") lacks " + c, codes.contains(c));
    // A page with no space key passes this check too.
    assertTrue(name + ": one space key per mode", Collections.frequency(codes, 32) <= 1);
    return codes;
  }

  @Test
  public void everyKeyboardLoadsWithTheCodesItsListenerHandles() {
    InputMethodService ims = Robolectric.buildService(InputMethodService.class).get();
    // The anonymous subclass exposes getXmlLayout through at, which sets the static layout style
    // first.
    var en = new iqt.iqqi.inputmethod.En.KeyboardSwitcher(ims) {
      int at(int style) { BaseKbdLayoutStyle.setKbdLayout(style); return getXmlLayout(); }
    };
    var fa = new iqt.iqqi.inputmethod.Persian.KeyboardSwitcher(ims);
    // The mode order matches m below, so index 1 is the URL mode.
    int[] enModes = {en.KEYBOARDMODE_NORMAL, en.KEYBOARDMODE_URL, en.KEYBOARDMODE_IM};
    int[] faModes = {fa.KEYBOARDMODE_NORMAL, fa.KEYBOARDMODE_URL, fa.KEYBOARDMODE_IM};
    try {
      // the layout each layout style resolves to in the default configuration
      for (int style = 0; style < BaseKbdLayoutStyle.TotalLayout; style++) {
        int enXml = en.at(style);
        // Set again before the Persian lookup, so it resolves the same style as the English one.
        BaseKbdLayoutStyle.setKbdLayout(style);
        int faXml = fa.getXmlLayout();
        for (int m = 0; m < 3; m++) {
          // The 12-key style must carry TWELVE on both sides, plus -557 on the English pad.
          if (style == BaseKbdLayoutStyle._12KEY) {
            has(enXml, enModes[m], join(TWELVE, new int[] {-557}));
            has(faXml, faModes[m], TWELVE);
          } else {
            List<Integer> c = has(enXml, enModes[m], EN_ALPHA);
            // The URL mode must have '/' and the other two modes ','; below, style MIC needs -556
            // where the other styles need -130.
            assertTrue(c.contains(m == 1 ? (int) '/' : (int) ','));
            assertTrue(c.contains(style == BaseKbdLayoutStyle.MIC ? -556 : -130));
            has(faXml, faModes[m], FA_ALPHA);
          }
        }
      }
    } finally {
      // Puts the style back to 0 even after a failed assertion, so later tests start from the
      // default layout.
      BaseKbdLayoutStyle.setKbdLayout(0);
    }
    // smart-TV variants of the English layout
    for (int xml : new int[] {iqt.iqqi.inputmethod.En.R.xml.en_kbd_qwerty_pure_num,
        iqt.iqqi.inputmethod.En.R.xml.en_kbd_qwerty_pure_num_switch,
        iqt.iqqi.inputmethod.En.R.xml.en_kbd_qwerty_pure_num_switch_abc,
        iqt.iqqi.inputmethod.En.R.xml.en_kbd_mic_pure_num}) {
      has(xml, en.KEYBOARDMODE_NORMAL, EN_ALPHA);
    }
    // shared pages (symbol pages and the toolbox load without a mode)
    has(R.xml.iqqi_kbd_symbols, 0, join(SYMBOLS, DIGITS, new int[] {'@', '#', '!', '?'}));
    has(R.xml.iqqi_kbd_symbols_shift, 0, SYMBOLS);
    has(iqt.iqqi.inputmethod.Persian.R.xml.iqqi_kbd_symbols_persian, 0, join(SYMBOLS, new int[] {0x0512A330, '؟'}));
    has(R.xml.iqqi_kbd_12key_symbols, 0, join(DIGITS, new int[] {'&', '@', -121, -5, 32, 10}));
    has(R.xml.iqqi_kbd_text_toolbox, 0, -200, -201, -202, -203, -204, -205, -206, 19, 20, 21, 22, -554, -5);
    has(R.xml.iqqi_kbd_multisymbols, 0, -995, -996, -994, -554, -5);
    // phone pads
    int[] phone = join(DIGITS, new int[] {-5, -2, 10, 32, -333});
    int[] phoneSymbols = {'*', '#', '+', '(', ')', '/', 'N', ',', -444, -666, -222, -2, -5, 10, 32};
    // The phone pad must also have -222, which its pure-number variant is not required to have.
    has(iqt.iqqi.inputmethod.Phone.R.xml.phone_kbd_phone, 0, join(phone, new int[] {-222}));
    has(iqt.iqqi.inputmethod.Phone.R.xml.phone_kbd_phone_pure_num, 0, phone);
    has(iqt.iqqi.inputmethod.Phone.R.xml.phone_kbd_phone_symbols, 0, phoneSymbols);
    has(iqt.iqqi.inputmethod.Phone.R.xml.phone_kbd_phone_symbols_pure_num, 0, phoneSymbols);
    // voice pads
    int mic = iqt.iqqi.inputmethod.EXT_MIC.KeyboardSwitcher.KEYBOARDMODE_NORMAL;
    has(iqt.iqqi.inputmethod.EXT_MIC.R.xml.ext_mic_kbd_qwerty, mic, -558, -556, -557, -5, 32, 10);
    has(iqt.iqqi.inputmethod.EXT_MIC.R.xml.ext_mic_kbd_qwerty_one_button, mic, -557);
  }
}
